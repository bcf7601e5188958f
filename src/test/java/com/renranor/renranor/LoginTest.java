/*
 * Drives LoginActivity under Robolectric while Backend answers its requests. Each test first
 * creates a fresh user directly with Backend.call. It then types into the login form or calls the
 * activity, and waits with Backend.await for the asynchronous answer. Finally it checks the next
 * started Intent, the latest toast and the SessionManager session. The static helpers number,
 * email, register and userId are package-visible, and PasswordTest reuses them. Emails and numbers
 * are built from System.nanoTime, so each call normally yields a user that was not registered
 * before.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.renranor.renranor.activityclass.LabelActivity;
import com.renranor.renranor.activityclass.LoginActivity;
import com.renranor.renranor.activityclass.VerifyCodeSubmitionActivity;
import com.renranor.renranor.helpingclass.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, forgot password, Google / Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the backend is up before any activity built by the test sends
        // a request.
        Backend.start();
    }

    /**
     * Builds an 11-digit local number: "019" plus the microsecond clock cut to eight zero-padded
     * digits. For example, nanoTime 123456789012345 gives 123456789012 microseconds, and mod
     * 100000000 leaves 56789012, so the result is "01956789012". Callers add the "88" prefix where
     * the backend needs it.
     */
    static String number() {
        return String.format("019%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /**
     * The nanosecond clock makes each address in a run distinct, so no test reuses another test's
     * account.
     */
    static String email() {
        return "u" + System.nanoTime() + "@example.com";
    }

    /**
     * contact_no is added only for a non-null number, and always with the "88" prefix. A null
     * number gives an email-only account, which loginAnswersEmptyWrongInactiveAndActive shows is
     * logged in straight away, while a numbered one is sent to verification. body.put mutates and
     * returns the same object, so one JSONObject is sent either way.
     */
    static JSONObject register(String email, String number, String password) throws Exception {
        JSONObject body = new JSONObject().put("first_name", "A").put("last_name", "B").put("email", email).put("password", password);
        return Backend.call("/api/submitregi", (number == null ? body : body.put("contact_no", "88" + number)).toString());
    }

    /**
     * Asks the backend for the id that belongs to these credentials; getInt throws JSONException,
     * failing the test, when the login is refused and no user_id comes back.
     */
    static int userId(String email, String password) throws Exception {
        return Backend.call("/api/frontLogin", new JSONObject().put("email", email).put("password", password).toString()).getInt("user_id");
    }

    /**
     * setup() runs create, start and resume. Clearing the started activities afterwards means
     * getNextStartedActivity later returns only intents caused by the test's own clicks.
     */
    private static LoginActivity open(Intent intent) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * etNumber accepts either an email or a phone number; the tests use both.
     */
    private static void login(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.etNumber)).setText(user);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        // The click only sends the request; callers must wait with Backend.await before reading
        // the result.
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void loginWithSlugOpensTheTopicsLevels() throws Exception {
        String email = email();
        register(email, null, "secret1");
        // The slug extra must survive the login and reappear on the LabelActivity intent.
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("slug", "bangla-grammar"));
        login(activity, email, "secret1");
        // The answer arrives asynchronously, so the activity finishing is the signal that login
        // completed.
        Backend.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bangla-grammar", next.getStringExtra("slug"));
        SessionManager session = new SessionManager(activity);
        assertTrue(session.isLoggedIn());
        // The id stored in the session must match the one the backend returns for the same
        // credentials.
        assertEquals(userId(email, "secret1"), session.getUserId());
    }

    @Test
    public void loginAnswersEmptyWrongInactiveAndActive() throws Exception {
        LoginActivity activity = open(null);
        // The empty-field errors are asserted right after the click with no wait, so this
        // validation happens before any request is sent.
        login(activity, "", "");
        assertNotNull(((EditText) activity.findViewById(R.id.etNumber)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.etPassword)).getError());

        // Registering with a number yields an account that still needs verification, used in the
        // second login below.
        String email = email(), number = number();
        register(email, number, "secret1");
        login(activity, email, "wrong");
        // Waits for any toast to appear; its text must contain the fragment below, and the
        // activity must stay open for another try.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\u09b8\u09a0\u09bf\u0995 \u09a8\u09af\u09bc"));
        assertFalse(activity.isFinishing());

        // Logging in by number with the right password opens verification with the number ("88" +
        // number) and the email but no code extra, and leaves the session logged out.
        login(activity, number, "secret1");
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyCodeSubmitionActivity.class.getName(), verify.getComponent().getClassName());
        assertNull(verify.getStringExtra("code"));
        assertEquals("88" + number, verify.getStringExtra("number"));
        assertEquals(email, verify.getStringExtra("email"));
        assertFalse(new SessionManager(activity).isLoggedIn());

        // An email-only account is active at once: the activity finishes and the session is logged
        // in.
        String active = email();
        register(active, null, "secret1");
        login(activity, active, "secret1");
        Backend.await(activity::isFinishing);
        // Opened without a slug, a successful login starts no next screen; the activity only
        // finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(new SessionManager(activity).isLoggedIn());
    }

    @Test
    public void forgotPasswordSendsACodeOnceInTenMinutes() throws Exception {
        String number = number();
        register(email(), number, "secret1");
        LoginActivity activity = open(null);
        // Opens the forgot-password dialog and submits the same number twice in a row.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.tvForgerPass).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.etNumber)).setText(number);
            dialog.findViewById(R.id.btnNext).performClick();
            if (i == 0) {
                // Only the first round waits for its dialog to close. The second request is
                // expected to be refused with a toast and to start no second verification screen.
                Backend.await(() -> !dialog.isShowing());
            }
        }
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyCodeSubmitionActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("88" + number, verify.getStringExtra("number"));
        assertNull(verify.getStringExtra("code"));
        // The /sms/ path reads back the code the backend generated for that number, which must be
        // exactly four digits.
        assertTrue(Backend.call("/sms/88" + number, null).getString("code").matches("\\d{4}"));
        // getNextStartedActivity consumed the first intent, so null here proves only one
        // verification screen was started across both rounds.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\u0986\u09ac\u09c7\u09a6\u09a8"));
    }

    @Test
    public void socialSignInRegistersANewUserOrLogsInAKnownOne() throws Exception {
        String fresh = email(), known = email();
        register(known, null, "123456");
        for (String email : new String[] {fresh, known}) {
            // Logging out before each round makes each activity start with no session, so the id
            // checked below comes from this sign-in only.
            new SessionManager(RuntimeEnvironment.getApplication()).setLoggedIn(false);
            LoginActivity activity = open(null);
            // The fresh user gets a last name and the known one null. The == comparison is
            // reliable because the loop iterates the very String objects held in fresh and known.
            activity.checkUserAndLogin("Rahim", email == fresh ? "Uddin" : null, email);
            Backend.await(activity::isFinishing);
            // Both users must end up logged in as the account that the backend accepts with
            // password "123456". So a new social user is registered with that password, and a
            // known one is matched by email.
            assertEquals(userId(email, "123456"), new SessionManager(activity).getUserId());
        }
    }
}
