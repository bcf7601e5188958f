/*
 * Robolectric tests for the profile screen, the edit-profile form and the share activity, checking
 * both what the screens show and what the backend stores afterwards. setUp logs in a new user and
 * writes a phone number, gender and district through updateProfile, so every test starts from
 * known values; backendProfile reads them back for comparison. loadedProfile and loadedEdit block
 * until the screens' asynchronous loads have bound, since the assertions read the filled-in views.
 * The share tests build FacebookShareActivity either from the intent the profile started or from a
 * hand-made bundle holding a UserProfile.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.model.CoinFormatter;
import app.ui.model.UserProfile;

import com.renranor.renranor.activityclass.EditProfileActivity;
import com.renranor.renranor.activityclass.FacebookShareActivity;
import com.renranor.renranor.activityclass.ProfileActivity;
import com.renranor.renranor.helpingclass.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** Profile, edit profile and sharing the referral link, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Expected toast text when the user has no referral link, compared verbatim.
     */
    private static final String NO_LINK = "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u09ab\u09be\u09b0\u09c7\u09b2 \u09b2\u09bf\u0982\u0995 \u099f\u09bf \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf";
    private int userId;
    private String email;
    private String phone;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        userId = Backend.logInNewUser(RuntimeEnvironment.getApplication());
        email = new SessionManager(RuntimeEnvironment.getApplication()).getEmail();
        // "019" followed by eight clock-derived digits, zero padded. For example, a remainder of
        // 123 gives 01900000123. The backend stores the number with an "88" prefix, while the edit
        // field shows it without.
        phone = String.format("019%08d", System.nanoTime() % 100000000L);
        // District 2 is what the spinner is expected to preselect, at position 2.
        Backend.call("/api/updateProfile", new JSONObject().put("user_id", userId).put("contact_no", "88" + phone)
                .put("email", email).put("gender", "Male").put("district_id", 2).toString());
    }

    private JSONObject backendProfile() throws Exception {
        // userProfile wraps the fields under "user".
        return Backend.call("/api/userProfile", "{\"user_id\":" + userId + "}").getJSONObject("user");
    }

    private ActivityController<ProfileActivity> loadedProfile() {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        TextView tvEmail = controller.get().findViewById(R.id.tvEmail);
        // A non-empty email view is the sign that the profile load has bound.
        Backend.await(() -> tvEmail.getText().length() > 0);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private EditProfileActivity loadedEdit(Intent intent) {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        Spinner districts = edit.findViewById(R.id.spDistrict);
        // More than one entry means the districts have loaded beyond the prompt at position 0.
        Backend.await(() -> districts.getCount() > 1);
        // Advances the paused main looper by a second, so delayed work posted by the form runs
        // before assertions or edits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return edit;
    }

    @Test
    public void profileShowsTheBackendsUserAndOpensEditAndShare() throws Exception {
        ProfileActivity profile = loadedProfile().get();
        JSONObject user = backendProfile();
        // The name is shown as the first and last name joined by a tab.
        assertEquals("Test\tUser", text(profile, R.id.tvName));
        assertEquals(email, text(profile, R.id.tvEmail));
        assertEquals("88" + phone, text(profile, R.id.tvPhone));
        assertEquals(user.getString("district_name"), text(profile, R.id.tvDistrict));
        assertEquals("Male", text(profile, R.id.tvGender));
        // tvCoin1 ends with the formatted coin count, and tvCoin shows exactly that count.
        assertTrue(text(profile, R.id.tvCoin1).endsWith(CoinFormatter.format(user.getLong("coin"))));
        assertEquals(CoinFormatter.format(user.getLong("coin")), text(profile, R.id.tvCoin));
        CheckBox sound = profile.findViewById(R.id.cbSoundOnOf);
        SessionManager session = new SessionManager(profile);
        // Sound starts on; each click flips the flag stored by SessionManager.
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(session.isSoundOn());
        sound.performClick();
        assertTrue(session.isSoundOn());
        shadowOf(profile).clickMenuItem(R.id.action_editProfile);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the UserProfile as a Serializable under "user", inside a Bundle
        // extra named "bundle". The backend field is spelled "referalLink".
        UserProfile sent = (UserProfile) edit.getBundleExtra("bundle").getSerializable("user");
        assertEquals(email, sent.getEmail());
        assertEquals(user.getString("referalLink"), sent.getReferralLink());
        shadowOf(profile).clickMenuItem(R.id.actio_facebook_share);
        assertEquals(FacebookShareActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileSendsNewValuesAndTheProfileShowsThem() throws Exception {
        ActivityController<ProfileActivity> profile = loadedProfile();
        shadowOf(profile.get()).clickMenuItem(R.id.action_editProfile);
        // Opens the edit screen from the intent the profile actually started, so the test covers
        // what it sends.
        EditProfileActivity edit = loadedEdit(shadowOf(profile.get()).getNextStartedActivity());
        assertEquals("Test", ((EditText) edit.findViewById(R.id.etFirstName)).getText().toString());
        assertEquals(phone, ((EditText) edit.findViewById(R.id.etPhone)).getText().toString());
        assertEquals(email, ((EditText) edit.findViewById(R.id.etNumber)).getText().toString());
        // rbMail is checked for the stored gender "Male".
        assertTrue(((RadioButton) edit.findViewById(R.id.rbMail)).isChecked());
        Spinner districts = edit.findViewById(R.id.spDistrict);
        // Position 2 matches district_id 2 from setUp, so positions line up with ids; selecting 3
        // is later expected to store 3.
        assertEquals(2, districts.getSelectedItemPosition());
        ((EditText) edit.findViewById(R.id.etFirstName)).setText("Rina");
        districts.setSelection(3);
        // Lets the selection callback run before submitting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        edit.findViewById(R.id.rbFemail).performClick();
        edit.findViewById(R.id.btnSubmit).performClick();
        // A successful submit finishes the activity, so finishing marks the end of the update.
        Backend.await(edit::isFinishing);
        JSONObject user = backendProfile();
        assertEquals("Rina", user.getString("first_name"));
        assertEquals(3, user.getInt("district_id"));
        assertEquals("Female", user.getString("gender"));
        // The phone field, shown without "88", is sent back with the prefix.
        assertEquals("88" + phone, user.getString("contact_no"));
        // Cycling the profile back to resumed makes it load again, so the new values show up.
        profile.pause().stop().restart().start().resume();
        Backend.await(() -> text(profile.get(), R.id.tvName).startsWith("Rina"));
        assertEquals("Female", text(profile.get(), R.id.tvGender));
        assertEquals(user.getString("district_name"), text(profile.get(), R.id.tvDistrict));
    }

    @Test
    public void editProfileSendsAPhotoFromTheCameraOrTheGallery() throws Exception {
        ProfileActivity profile = loadedProfile().get();
        shadowOf(profile).clickMenuItem(R.id.action_editProfile);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        EditProfileActivity edit = loadedEdit(intent);
        edit.findViewById(R.id.profile_image).performClick();
        // Picks the camera option in the photo dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.llTakePhoto).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the permission result by hand, with request code 3 and grant result 0
        // (PERMISSION_GRANTED).
        edit.onRequestPermissionsResult(3, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 4×4 bitmap under "data" stands in for the camera's thumbnail extra.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, photo);
        edit.findViewById(R.id.btnSubmit).performClick();
        Backend.await(edit::isFinishing);
        String cameraPhoto = backendProfile().getString("photo");
        // Reuses the first intent, so this form starts from the profile as it was before the
        // camera upload.
        EditProfileActivity again = loadedEdit(intent);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        byte[] png = Files.readAllBytes(Paths.get("stubs/placeholder.png"));
        // The content resolver returns the PNG bytes for the picked URI.
        shadowOf(again.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        again.findViewById(R.id.profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llFromGallery).performClick();
        Intent gallery = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(again).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        again.findViewById(R.id.btnSubmit).performClick();
        Backend.await(again::isFinishing);
        // Passes only if the camera upload stored a photo (not the string "null") and the gallery
        // upload replaced it.
        assertFalse(cameraPhoto.equals("null") || cameraPhoto.equals(backendProfile().getString("photo")));
        ImageView shown = loadedProfile().get().findViewById(R.id.profile_image);
        // Keeps advancing the clock until the shown drawable is no longer the default profile
        // icon.
        Backend.await(() -> { // Picasso hands on its results after a delay on the paused clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shown.getDrawable() != null && shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.profile_icon;
        });
    }

    @Test
    public void editProfileRefusesInvalidOrTakenValues() throws Exception {
        Bundle bundle = new Bundle();
        // The other fields are given the literal string "null", as the form receives them.
        bundle.putSerializable("user", new UserProfile(email, "88" + phone, "null", "Male", "Test", "User", "null", 0));
        EditProfileActivity edit = loadedEdit(new Intent().putExtra("bundle", bundle));
        EditText first = edit.findViewById(R.id.etFirstName);
        EditText mail = edit.findViewById(R.id.etNumber);
        EditText number = edit.findViewById(R.id.etPhone);
        // Empty first name, the short number "0191" and a malformed email each have to get their
        // own error.
        first.setText("");
        number.setText("0191");
        mail.setText("not-an-email");
        edit.findViewById(R.id.btnSubmit).performClick();
        assertTrue(first.getError() != null && number.getError() != null && mail.getError() != null);
        Spinner districts = edit.findViewById(R.id.spDistrict);
        // With no district chosen, the spinner still shows its prompt entry.
        assertEquals("\u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u099c\u09c7\u09b2\u09be \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8", ((TextView) districts.getSelectedView()).getText().toString());
        // Valid values that the backend already holds for another account: these errors come from
        // the server response, so they are awaited.
        districts.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.setText("Test");
        number.setText("01700000000");
        mail.setText("demo@example.com");
        edit.findViewById(R.id.btnSubmit).performClick();
        Backend.await(() -> String.valueOf(number.getError()).equals("\u09ab\u09cb\u09a8 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u0986\u0997\u09c7 \u09a5\u09c7\u0995\u09c7\u0987 \u0986\u099b\u09c7"));
        assertEquals("\u0987-\u09ae\u09c7\u0987\u09b2 \u0986\u0997\u09c7 \u09a5\u09c7\u0995\u09c7\u0987 \u0986\u099b\u09c7", mail.getError().toString());
        // The rejected submit leaves the form open and the stored email unchanged.
        assertFalse(edit.isFinishing());
        assertEquals(email, backendProfile().getString("email"));
        // Invalid again, so the client-side checks stop the submit before any request is made.
        number.setText("0191");
        mail.setText("not-an-email");
        edit.findViewById(R.id.btnSubmit).performClick();
        assertTrue(number.getError() != null && mail.getError() != null);
        assertNull(ShadowDialog.getLatestDialog()); // updateProfile, which shows the progress dialog, was never called
        assertEquals("88" + phone, backendProfile().getString("contact_no"));
        // A null contact number gives an empty phone field.
        bundle.putSerializable("user", new UserProfile(email, null, "null", null, "Test", "User", "null", 0));
        EditText noNumber = loadedEdit(new Intent().putExtra("bundle", bundle)).findViewById(R.id.etPhone);
        assertEquals("", noNumber.getText().toString());
    }

    @Test
    public void coinShopRowWithoutAUrlOpensNothing() throws Exception {
        ProfileActivity profile = loadedProfile().get();
        // Clicks again on each poll until the shop dialog with its list appears, since it opens
        // only after its data loads.
        Backend.await(() -> {
            profile.findViewById(R.id.tvShop).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.recycleView) != null;
        });
        RecyclerView packs = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        // Waits until at least two pack rows are laid out.
        Backend.await(() -> packs.getChildCount() > 1);
        packs.getChildAt(1).findViewById(R.id.tvBuy).performClick(); // the 300 coin pack, which has no url
        // Tapping a pack without a url starts no activity.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheReferralLinkThenFinishes() throws Exception {
        ProfileActivity profile = loadedProfile().get();
        String link = backendProfile().getString("referalLink");
        profile.findViewById(R.id.btnShare).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // Only create() is needed, because the activity starts its intent and finishes during
        // creation.
        FacebookShareActivity share = Robolectric.buildActivity(FacebookShareActivity.class, intent).create().get();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // Without the app registered, the link opens in the browser share page, appended unencoded
        // after "u=".
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + link, sent.getDataString());
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareGoesToTheFacebookAppWhenInstalledAndNeedsALink() {
        // Registers the app's package as a handler for plain-text ACTION_SEND, so the activity
        // treats it as installed.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        UserProfile user = new UserProfile(email, "88" + phone);
        user.setReferralLink("https://app.example/ref/RN0042");
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        FacebookShareActivity share = Robolectric.buildActivity(FacebookShareActivity.class,
                new Intent().putExtra("bundle", bundle)).create().get();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("https://app.example/ref/RN0042", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());
        // Without a referral link, nothing is started, the NO_LINK toast appears and the activity
        // still finishes.
        bundle.putSerializable("user", new UserProfile(email, "88" + phone));
        share = Robolectric.buildActivity(FacebookShareActivity.class, new Intent().putExtra("bundle", bundle)).create().get();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(NO_LINK, ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
