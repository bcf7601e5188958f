# A small working replacement of the renranor app's backend, which cannot be had (Python 3 standard library only).
# The codes it would text to a phone are kept in an outbox instead, read at GET /sms/<number> (the phone's stand-in).
import base64
import json
import os
import random
import re
import shutil
import signal
import sys
import tempfile
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
    SEED = json.load(f)
with open(os.path.join(HERE, 'placeholder.png'), 'rb') as f:
    PLACEHOLDER = f.read()
S = SEED['settings']
UPLOADS = tempfile.mkdtemp(prefix='renranor-uploads-')
LOCK = threading.Lock()

REJECTED = "\u098f\u0987 \u0995\u09c1\u09aa\u09a8\u099f\u09bf \u09aa\u09cd\u09b0\u09af\u09cb\u099c\u09cd\u09af \u09a8\u09af\u09bc"
LOGIN_BN = "\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09b2\u0997\u0987\u09a8 \u09b9\u09af\u09bc\u09c7\u099b\u09c7"
INACTIVE_BN = "\u0986\u09aa\u09a8\u09be\u09b0 \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f\u099f\u09bf \u09af\u09be\u099a\u09be\u0987 \u0995\u09b0\u09c1\u09a8"
COUPON_BN = "\u0985\u09ad\u09bf\u09a8\u09a8\u09cd\u09a6\u09a8! \u0986\u09aa\u09a8\u09bf \u0995\u09af\u09bc\u09c7\u09a8 \u09aa\u09c7\u09af\u09bc\u09c7\u099b\u09c7\u09a8:"

PARENTS = SEED['categories']
TOPICS = {t['id']: dict(t, parent_id=c['id']) for c in PARENTS for t in c['subCategory']}
LEVELS = {l['id']: dict(l, topic_id=t['id']) for t in TOPICS.values() for l in t['levels']}
DISTRICTS = {d['id']: d for d in SEED['districts']}
USERS = {u['id']: dict(u, code=None, reset=None) for u in SEED['users']}
LOGS = []       # plays: {id, user, level, topic, score, q_total, time, date}
COINLOG = []    # levels bought: {user, level, coin, date}
RATINGS = {}    # (user, level) -> {rating, review, user_name}
USED = set()    # (coupon code, user)
BONUSED = set()  # (user, level) that already got the bonus
SMS = {}        # number -> last code texted to it (the phone stands in as this outbox, read at GET /sms/<number>)
NEXT = {'user': max(USERS, default=0) + 1, 'log': 1}


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def num(v, default=0):
    try:
        return int(str(v).strip())
    except (TypeError, ValueError):
        return default


def bn(n):  # a number in Bengali digits
    return ''.join(chr(0x9e6 + int(c)) if c.isdigit() else c for c in str(n))


def mmss(sec):
    return '%02d:%02d' % divmod(sec, 60)


def code4():
    return random.randint(1000, 9999)


def safe(name):
    name = os.path.basename(name or '')
    return name if re.fullmatch(r'[A-Za-z0-9._-]{1,80}', name) and not name.startswith('.') else ''


def user(p):
    return USERS.get(num(p.get('user_id')))


def by_number(n):
    n = (n or '').strip()
    return next((u for u in USERS.values() if n and u['contact_no'] in (n, '88' + n)), None)


def by_email(e):
    e = (e or '').strip().lower()
    return next((u for u in USERS.values() if e and (u['email'] or '').lower() == e), None)


def full_name(u):
    return ' '.join(x for x in (u['first_name'], u['last_name']) if x)


def referral(u):
    return 'https://app.example/ref/RN%04d' % u['id']


def plays(**kw):
    return [l for l in LOGS if all(l[k] == v for k, v in kw.items())]


def q_total(level):
    return min(S['questions_per_lesson'], len(level['questions']))


def ordered(topic):
    return sorted(topic['levels'], key=lambda l: l['order_no'])


def profile(u):
    d = DISTRICTS.get(u.get('district_id'))
    return {'first_name': u['first_name'], 'last_name': u['last_name'], 'contact_no': u['contact_no'],
            'email': u['email'], 'photo': u.get('photo'), 'district_name': d['bn_name'] if d else None,
            'district_id': d['id'] if d else 0, 'gender': u.get('gender'), 'coin': u['coin'],
            'total_level': len({l['level'] for l in plays(user=u['id'])}), 'referalLink': referral(u)}


def topic_row(t, **extra):
    return dict({'id': t['id'], 'name': t['name'], 'photo': t['photo'], 'slug': t['slug'],
                 'parent_id': t['parent_id'], 'category_mode': t['category_mode']}, **extra)


# ---- endpoints: fn(params, path rest, request) -> dict (JSON), str (text) or (status, body)

def settings(p, arg, r):
    keys = ('lesson_show_in_frontend', 'questions_per_lesson', 'unlockLesson_coin', 'faq', 'terms', 'contact')
    return {'settings': {k: S[k] for k in keys}}


def home(p, arg, r):
    last, count = {}, {}
    for l in LOGS:
        last[l['topic']] = l['id']
        count[l['topic']] = count.get(l['topic'], 0) + 1
    recent = sorted(last, key=last.get, reverse=True) if LOGS else list(TOPICS)
    most = sorted(count, key=lambda t: -count[t]) if LOGS else list(TOPICS)
    return {'categories': [{'id': c['id'], 'name': c['name'], 'photo': c['photo'], 'slug': c['slug'],
                            'platform': c['platform']} for c in PARENTS],
            'mostRecent': [topic_row(TOPICS[t]) for t in recent],
            'mostParticipated': [topic_row(TOPICS[t], totalPlay=count.get(t, 0)) for t in most]}


def category_list(p, arg, r):
    return {'subCat': [{'category_id': c['id'], 'category_name': c['name'], 'platform': c['platform'],
                        'subCategory': [{'name': t['name'], 'secondary_lang_name': t['secondary_lang_name'],
                                         'photo': t['photo'], 'slug': t['slug'], 'category_mode': t['category_mode']}
                                        for t in c['subCategory']]} for c in PARENTS]}


def category(p, arg, r):
    c = next((c for c in PARENTS if c['slug'] == arg), None)
    if not c:
        return 404, {'message': 'Category not found'}
    return {'subCategory': [{'id': t['id'], 'name': t['name'], 'photo': t['photo'], 'slug': t['slug']}
                            for t in c['subCategory']]}


def user_list(p, arg, r):  # only the users holding the asked email or number
    found = [u for u in (by_email(p.get('email')), by_number(p.get('contact_no'))) if u]
    return {'users': [{'email': u['email'], 'contact_no': u['contact_no']} for u in found]}


def years(p, arg, r):
    first, last = SEED['first_year'], time.localtime().tm_year
    return {'years': {str(y): bn(y) for y in range(first, last + 1)}, 'sizeOfArray': last - first + 1}


def district_list(p, arg, r):
    return {'districtList': SEED['districts']}


def submit_regi(p, arg, r):
    email, no, pw = (p.get('email') or '').strip(), (p.get('contact_no') or '').strip(), p.get('password')
    no = None if no in ('', '88') else no
    fail = lambda m: {'message': m, 'token': '0', 'code': ''}
    if not email or not pw:
        return fail('The email and password fields are required.')
    if by_email(email):
        return fail('The email has already been taken.')
    if no and by_number(no):
        return fail('The contact no has already been taken.')
    u = {'id': NEXT['user'], 'first_name': p.get('first_name') or '', 'last_name': p.get('last_name') or '',
         'email': email, 'contact_no': no, 'password': pw, 'gender': None, 'district_id': None, 'photo': None,
         'coin': S['registrationCoin'], 'status': 'inactive' if no else 'active', 'code': code4() if no else None,
         'reset': None}
    USERS[u['id']] = u
    NEXT['user'] += 1
    if no:
        SMS[no] = u['code']
    return {'message': 'Success', 'token': '1' if no else '0'}


def verify_code(p, arg, r):  # the registration code activates; a recovery code is kept for doRecoverPassword
    u, code = by_number(p.get('number')), (p.get('code') or '').strip()
    if not u or code not in (str(u['code']), str(u['reset'])):
        return {'response': 'Invalid code'}
    if code == str(u['code']):
        u['status'], u['code'] = 'active', None
    return {'response': 'success'}


def front_login(p, arg, r):
    x = p.get('email')
    u = by_email(x) or by_number(x)
    if not u or u['password'] != p.get('password'):
        return {'response': 'Invalid email/number or password'}
    out = {'phone': u['contact_no'], 'email': u['email'], 'user_id': u['id']}
    if u['status'] != 'active':
        return dict(out, responseEnglish='Account Not Verified', responseBangla=INACTIVE_BN, status='inactive')
    return dict(out, responseEnglish='Successfully Login', responseBangla=LOGIN_BN, status='active', code=0)


def forget_password(p, arg, r):
    u = by_number(p.get('number'))
    if not u:
        return {'message': 'No user with this number'}
    u['reset'] = SMS[u['contact_no']] = code4()
    return {'response': 'success'}


def do_recover_password(p, arg, r):
    u = by_number(p.get('number'))
    if not u or not u['reset'] or str(u['reset']) != (p.get('code') or '').strip() or not p.get('password'):
        return {'message': 'No password recovery was asked for this number and code'}
    u['password'], u['reset'] = p['password'], None
    return {'success': 'Password changed successfully'}


def password_reset(p, arg, r):
    u = user(p)
    if not u:
        return {'message': 'User not found'}
    if u['password'] != p.get('current'):
        return {'message': 'Current Password Does Not Match.'}
    if not p.get('password'):
        return {'message': 'The password field is required.'}
    u['password'] = p['password']
    return {'message': 'Password Changed Successfully.'}


def user_profile(p, arg, r):
    u = user(p)
    return {'user': profile(u)} if u else {'message': 'User not found'}


def update_profile(p, arg, r):
    u = user(p)
    if not u:
        return {'message': 'User not found'}
    email, no = (p.get('email') or u['email']).strip(), (p.get('contact_no') or '').strip()
    no = None if no in ('', '88') else no
    for o in USERS.values():
        if o is not u and (o['email'] or '').lower() == email.lower():
            return {'message': 'The email has already been taken.'}
        if o is not u and no and o['contact_no'] == no:
            return {'message': 'The contact no has already been taken.'}
    if p.get('photo'):
        name = safe(p.get('image_name')) or 'user%d.jpg' % u['id']
        if not save('user', name, p['photo']):
            return {'message': 'The photo is not valid.'}
        u['photo'] = name
    u.update(first_name=p.get('first_name') or u['first_name'], last_name=p.get('last_name') or u['last_name'],
             email=email, contact_no=no, gender=p.get('gender') or u['gender'],
             district_id=num(p.get('district_id')) if num(p.get('district_id')) in DISTRICTS else u['district_id'])
    return {'message': 'User Profile Update Successfully'}


def unsubscribe(p, arg, r):
    u = by_email(p.get('email'))
    if not u:
        return {'response': 'User not found'}
    del USERS[u['id']]
    LOGS[:] = [l for l in LOGS if l['user'] != u['id']]
    COINLOG[:] = [c for c in COINLOG if c['user'] != u['id']]
    for k in [k for k in RATINGS if k[0] == u['id']]:
        del RATINGS[k]
    return {'response': 'successfully unsubscribed'}


def coinshop(p, arg, r):
    ref = p.get('referalLink')
    packs = [dict(c) for c in SEED['coinShop']]
    for c in packs:
        if c['amount'] == 0 and ref and ref != 'null':
            c['url'] = 'https://app.example/ref/' + ref
    return {'coinShop': packs}


def coupon_popup(p, arg, r):
    u, offer = user(p), SEED.get('couponOffer')
    if u and offer and (offer['code'], u['id']) not in USED:
        return {'image': offer['image']}
    return {'message': 'No open offer'}


def coupon_submit(p, arg, r):
    u = user(p)
    if not u:
        return {'message': 'User not found'}
    code = (p.get('code') or '').strip().upper()
    c = next((c for c in SEED['coupons'] if c['code'].upper() == code), None)
    if not c or (c['code'], u['id']) in USED:
        return {'message': REJECTED}
    USED.add((c['code'], u['id']))
    u['coin'] += c['coin']
    return {'message': COUPON_BN + ' ' + bn(c['coin'])}


def topic(p, arg, r):
    t = next((t for t in TOPICS.values() if t['slug'] == arg), None)
    if not t:
        return 404, {'message': 'Topic not found', 'lesson': []}
    u = user(p)
    uid = u['id'] if u else 0
    levels = ordered(t)[:S['lesson_show_in_frontend']]
    out = []
    for l in levels:
        every = plays(level=l['id'])
        own = [x for x in every if x['user'] == uid]
        rated = [v['rating'] for k, v in RATINGS.items() if k[1] == l['id'] and v['rating'] > 0]
        out.append({'id': l['id'], 'rating': round(sum(rated) / len(rated)) if rated else 0,
                    'coin': u['coin'] if u else 0,
                    'coinLog': sum(c['coin'] for c in COINLOG if c['user'] == uid and c['level'] == l['id']),
                    'free_quantity': t['free_quantity'], 'name': l['name'], 'order_no': l['order_no'],
                    'total_play': len(every), 'fastestTime': mmss(min(x['time'] for x in every)) if every else None,
                    'maxscore': max((x['score'] for x in every), default=0),
                    'ownTotalPerticipated': len(own), 'ownmaxScore': max((x['score'] for x in own), default=0),
                    'ownfastestTime': mmss(min(x['time'] for x in own)) if own else None,
                    'palyAgain': max(len(own) - 1, 0), 'activeLesson': len(levels),
                    'activeQuestionsOnLesson': len(l['questions']), 'lessonScore': q_total(l),
                    'level_type': l['level_type']})
    return {'lesson': out}


def coin_update_per_level(p, arg, r):
    u, l = user(p), LEVELS.get(num(p.get('level_id')))
    if not u or not l:
        return 404, 'Unknown user or level'
    t = TOPICS[l['topic_id']]
    if [x['id'] for x in ordered(t)].index(l['id']) < t['free_quantity']:
        return 'This level is free'
    if any(c['user'] == u['id'] and c['level'] == l['id'] for c in COINLOG):
        return 'Level already unlocked'
    price = S['unlockLesson_coin']
    if u['coin'] < price:
        return 'Not enough coins'
    u['coin'] -= price
    COINLOG.append({'user': u['id'], 'level': l['id'], 'coin': price, 'date': now()})
    return 'Level unlocked'


def playquiz(p, arg, r):
    l = LEVELS.get(num(arg))
    if not l:
        return 404, {'message': 'Level not found'}
    qs = [{'id': q['id'], 'question': q['question'], 'option_1': q['options'][0], 'option_2': q['options'][1],
           'option_3': q['options'][2], 'option_4': q['options'][3], 'correct_answer': str(q['correct_answer']),
           'answerType': q.get('answerType', 1), 'question_type': q['question_type'],
           'media': {'name': q['media']} if q.get('media') else None} for q in l['questions']]
    random.shuffle(qs)
    return {'totalQuestions': q_total(l), 'questions': qs}


def rating_view(p, arg, r):
    u = user(p)
    mine = RATINGS.get((u['id'] if u else 0, num(p.get('level_id'))))
    return {'settings': {'congratsMessage': S['congratsMessage'], 'condolenceMessage': S['condolenceMessage'],
                         'bravoMessage': S['bravoMessage'], 'minimumScore': str(S['minimumScore']),
                         'name': full_name(u) if u else '', 'rating': mine['rating'] if mine else 0}}


def score_submit(p, arg, r):
    u, l = user(p), LEVELS.get(num(p.get('quiz_id')))
    score, total = num(p.get('score'), -1), num(p.get('q_total'))
    if not u or not l or total <= 0 or not 0 <= score <= total:
        return {'message': 'Invalid score', 'bonus': 'no', 'bonusCoin': 0}
    LOGS.append({'id': NEXT['log'], 'user': u['id'], 'level': l['id'], 'topic': l['topic_id'], 'score': score,
                 'q_total': total, 'time': max(num(p.get('counter_time')), 0), 'date': now()})
    NEXT['log'] += 1
    bonus = 0
    if score >= S['minimumScore'] and (u['id'], l['id']) not in BONUSED:
        bonus = S['bonusCoin']
        u['coin'] += bonus
        BONUSED.add((u['id'], l['id']))
    return {'bonus': 'yes' if bonus else 'no', 'bonusCoin': bonus}


def rating(p, arg, r):
    u, l = user(p), LEVELS.get(num(p.get('level_id')))
    stars, review = min(max(num(p.get('rating')), 0), 5), (p.get('review') or '').strip()
    if not u or not l or (not stars and not review):
        return {'response': 'failed'}
    old = RATINGS.get((u['id'], l['id']), {})
    RATINGS[(u['id'], l['id'])] = {'rating': stars or old.get('rating', 0), 'review': review or old.get('review', ''),
                                   'user_name': p.get('user_name') or full_name(u)}
    return {'response': 'success'}


def certificate_share(p, arg, r):
    u = user(p)
    if not u or not p.get('photo'):
        return {'message': 'A user and a photo are required'}
    name = 'cert_%d_%d_%d.jpg' % (u['id'], num(p.get('level_id')), int(time.time() * 1000))
    if not save('certificate', name, p['photo']):
        return {'message': 'The photo is not valid.'}
    host = r.headers.get('Host') or '127.0.0.1:%d' % r.server.server_port
    return {'url': 'http://%s/public/uploads/certificate/%s' % (host, name)}


def quize_details(p, arg, r):
    u = user(p)
    mine = plays(user=u['id']) if u else []
    cats = []
    for c in PARENTS:
        subs = []
        for t in c['subCategory']:
            own = [x for x in mine if x['topic'] == t['id']]
            if own:
                subs.append({'id': t['id'], 'certificate_id': own[-1]['id'], 'totalLevel': len({x['level'] for x in own}),
                             'photo': t['photo'], 'name': t['name'], 'slug': t['slug']})
        if subs:
            cats.append({'id': c['id'], 'parent_cat_name': c['name'], 'slug': c['slug'], 'photo': c['photo'],
                         'totalSubcat': str(len(subs)), 'subCategory': subs})
    return {'categories': cats}


def category_wise_level(p, arg, r):
    u, t = user(p), TOPICS.get(num(p.get('category_id')))
    out = []
    for l in ordered(t) if u and t else []:
        own = plays(user=u['id'], level=l['id'])
        if own:
            out.append({'level_id': l['id'], 'name': l['name'], 'top_score': str(max(x['score'] for x in own)),
                        'totalPlay': str(len(own)),
                        'scores': [{'date': x['date'], 'score': str(x['score'])} for x in reversed(own)]})
    return {'levelResult': out}


def certificate(p, arg, r):
    u = user(p)
    log = next((l for l in LOGS if u and l['id'] == num(p.get('logId')) and l['user'] == u['id']), None)
    if not log:
        return {'message': 'Certificate not found'}
    t = TOPICS[log['topic']]
    c = next(c for c in PARENTS if c['id'] == t['parent_id'])
    return {'result': {'user_name': full_name(u), 'cat_name': c['name'], 'sub_cat_name': t['name'],
                       'scorePercentage': str(round(100 * log['score'] / log['q_total'])), 'greade': S['grade']}}


def save(folder, name, b64):
    try:
        data = base64.b64decode(b64.replace(' ', '+'))
    except ValueError:
        return False
    if not data:
        return False
    os.makedirs(os.path.join(UPLOADS, folder), exist_ok=True)
    with open(os.path.join(UPLOADS, folder, name), 'wb') as f:
        f.write(data)
    return True


ROUTES = {'settings': settings, 'home': home, 'categoryList': category_list, 'category': category,
          'userList': user_list, 'years': years, 'districtList': district_list, 'submitregi': submit_regi,
          'verifyCode': verify_code, 'frontLogin': front_login, 'forgetPassword': forget_password,
          'doRecoverPassword': do_recover_password, 'passwordReset': password_reset, 'userProfile': user_profile,
          'updateProfile': update_profile, 'unsubscribe': unsubscribe, 'coinshop': coinshop,
          'couponPopup': coupon_popup, 'couponSubmit': coupon_submit, 'topic': topic,
          'coinUpdatePerLevel': coin_update_per_level, 'playquiz': playquiz, 'ratingView': rating_view,
          'scoreSubmit': score_submit, 'rating': rating, 'certificateImageFacebookShare': certificate_share,
          'quizeDetails': quize_details, 'categoryWiseLevel': category_wise_level, 'certificate': certificate}


def params(body, query):
    p = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()}
    text = body.decode('utf-8', 'replace').strip()
    if text:
        try:
            d = json.loads(text)
        except ValueError:
            d = {k: v[-1] for k, v in parse_qs(text, keep_blank_values=True).items()}
        if isinstance(d, dict):
            p.update(d)
    return {k: v if v is None or isinstance(v, str) else str(v) for k, v in p.items()}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def parse_request(self):  # quote raw UTF-8 bytes first: 0x85 and 0xa0 would split the request line
        self.raw_requestline = re.sub(rb'[\x80-\xff]', lambda m: b'%%%02X' % m.group()[0], self.raw_requestline)
        return super().parse_request()

    def reply(self, status, body, ctype):
        data = body if isinstance(body, bytes) else body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        raw, _, query = self.path.partition('?')
        try:
            raw = raw.encode('latin-1').decode('utf-8')  # raw UTF-8 bytes in the request line
        except UnicodeError:
            pass
        path = unquote(raw)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if path.startswith('/sms/'):
            return self.reply(200, json.dumps({'code': SMS.get(path[5:])}), 'application/json')
        if not path.startswith('/api/'):
            return self.media(path)
        name, _, arg = path[5:].partition('/')
        fn = ROUTES.get(name)
        if not fn:
            return self.reply(404, json.dumps({'message': 'Not found'}), 'application/json')
        try:
            with LOCK:
                res = fn(params(body, query), arg, self)
        except Exception as e:  # a broken request gets an error answer, the server goes on
            res = 500, {'message': 'Server error: %s' % e}
        status, res = res if isinstance(res, tuple) else (200, res)
        if isinstance(res, str):
            return self.reply(status, res, 'text/plain; charset=utf-8')
        self.reply(status, json.dumps(res), 'application/json; charset=utf-8')

    do_POST = do_GET

    def media(self, path):  # saved uploads by name, anything else the placeholder image
        parts = path.strip('/').split('/')
        if len(parts) == 4 and parts[:2] == ['public', 'uploads'] and safe(parts[2]) and safe(parts[3]):
            f = os.path.join(UPLOADS, parts[2], parts[3])
            if os.path.isfile(f):
                with open(f, 'rb') as fh:
                    return self.reply(200, fh.read(), 'image/jpeg' if f.endswith(('.jpg', '.jpeg')) else 'image/png')
        self.reply(200, PLACEHOLDER, 'image/png')


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    signal.signal(signal.SIGTERM, lambda *args: sys.exit(0))
    print(server.server_port, flush=True)
    try:
        server.serve_forever()
    finally:
        shutil.rmtree(UPLOADS, ignore_errors=True)
