#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs, runs Debian's aapt on the app's
and the AARs' resources, writes R for the app and each library package, and Robolectric's
test_config.properties.  Usage: python3 build/resources.py <build directory>"""
import os, re, shutil, subprocess, sys, zipfile

out = os.path.abspath(sys.argv[1])
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
main = os.path.join(root, 'src', 'main')
unpacked = os.path.join(out, 'aar')
gen = os.path.join(out, 'generated-sources', 'r')
for d in (unpacked, gen):
    shutil.rmtree(d, ignore_errors=True)


def unpack_classes(aar, into):
    """Unzips an AAR's classes.jar and libs/*.jar into a classes folder."""
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with zipfile.ZipFile(z.open(name)) as jar:
                    jar.extractall(into, [n for n in jar.namelist() if not n.startswith('META-INF/')])


def fix_res(res):
    """Rewrites the AAPT2-era forms that aapt v1 rejects."""
    for dirpath, _, names in os.walk(res):
        for n in names:
            if not n.endswith('.xml'):
                continue
            path = os.path.join(dirpath, n)
            text = open(path, encoding='utf-8').read()
            new = text
            if os.path.basename(dirpath).startswith('values'):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
                new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
            else:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


libraries = []  # (package, R.txt path)
res_dirs = []
main_aars = set(os.listdir(os.path.join(out, 'aars')))
for name in sorted(main_aars):
    aar = os.path.join(out, 'aars', name)
    unpack_classes(aar, os.path.join(out, 'classes'))
    dest = os.path.join(unpacked, name[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest, [n for n in z.namelist() if n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml')])
    package = re.search(r'package="([^"]+)"', open(os.path.join(dest, 'AndroidManifest.xml')).read()).group(1)
    if os.path.isdir(os.path.join(dest, 'res')):
        fix_res(os.path.join(dest, 'res'))
        res_dirs.append(os.path.join(dest, 'res'))
    if os.path.exists(os.path.join(dest, 'R.txt')):
        libraries.append((package, os.path.join(dest, 'R.txt')))
test_aars = os.path.join(out, 'test-aars')
for name in sorted(os.listdir(test_aars)) if os.path.isdir(test_aars) else []:
    if name not in main_aars:
        unpack_classes(os.path.join(test_aars, name), os.path.join(out, 'test-classes'))

symbols = os.path.join(out, 'r-symbols')
os.makedirs(symbols, exist_ok=True)
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(main, 'AndroidManifest.xml'),
       '-S', os.path.join(main, 'res')]
for r in res_dirs:
    cmd += ['-S', r]
if os.path.isdir(os.path.join(main, 'assets')):
    cmd += ['-A', os.path.join(main, 'assets')]
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen,
        '--output-text-symbols', symbols, '-F', os.path.join(out, 'resources.ap_')]
subprocess.run(cmd, check=True)

# The AARs' classes.jar hold no R: each library package gets one, with the app's values.
values = {}
for line in open(os.path.join(symbols, 'R.txt'), encoding='utf-8'):
    kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
    values[(rtype, name)] = (kind, value)
by_package = {}
for package, rtxt in libraries:
    entries = by_package.setdefault(package, {})
    for line in open(rtxt, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in values:
            entries.setdefault(parts[1], set()).add(parts[2])
for package, entries in by_package.items():
    if package == 'com.renranor.renranor':
        continue
    lines = ['package %s;' % package, 'public final class R {']
    for rtype in sorted(entries):
        lines.append('  public static final class %s {' % rtype)
        for name in sorted(entries[rtype]):
            kind, value = values[(rtype, name)]
            lines.append('    public static final %s %s = %s;' % (kind, name, value.replace('{', 'new int[] {') if kind == 'int[]' else value))
        lines.append('  }')
    lines.append('}')
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, 'R.java'), 'w').write('\n'.join(lines) + '\n')

config = os.path.join(out, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.renranor.renranor\n'
            % (os.path.join(main, 'AndroidManifest.xml'), os.path.join(out, 'resources.ap_')))
