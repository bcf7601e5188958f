/*
 * Covers ChangePasswordActivity in both modes. When logged in, the current password is typed; in
 * recovery, the activity is opened with number and code extras and the current-password field is
 * hidden. change() fills the three fields and clicks the button. Each outcome is then checked by
 * logging in directly through /api/frontLogin with the old or the new password. Users come from
 * Backend.logInNewUser, whose password these tests take to be "secret1", or from LoginTest's
 * register helper.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renranor.renranor.activityclass.ChangePasswordActivity;
import com.renranor.renranor.helpingclass.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Change and recover the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static EditText field(ChangePasswordActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Values and ids are paired by index: current, new, then repeated password.
     */
    private static void change(ChangePasswordActivity activity, String current, String password, String again) {
        String[] values = {current, password, again};
        int[] ids = {R.id.etCurrentPass, R.id.etNewPassword, R.id.etRePassword};
        for (int i = 0; i < ids.length; i++) {
            field(activity, ids[i]).setText(values[i]);
            // Clearing old errors before each click means an error seen afterwards was set by this
            // attempt.
            field(activity, ids[i]).setError(null);
        }
        activity.findViewById(R.id.btnChange).performClick();
    }

    /**
     * Returns the raw answer so callers can test whether user_id is present, not only read it.
     */
    private static JSONObject login(String user, String password) throws Exception {
        return Backend.call("/api/frontLogin", new JSONObject().put("email", user).put("password", password).toString());
    }

    @Test
    public void changePasswordSendsTheNewOne() throws Exception {
        int userId = Backend.logInNewUser(RuntimeEnvironment.getApplication());
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A correct current password and matching new ones finish the activity. Afterwards
        // "secret2" logs the same user in.
        change(activity, "secret1", "secret2", "secret2");
        Backend.await(activity::isFinishing);
        String email = new SessionManager(activity).getEmail();
        assertEquals(userId, login(email, "secret2").getInt("user_id"));
    }

    @Test
    public void changePasswordErrors() throws Exception {
        Backend.logInNewUser(RuntimeEnvironment.getApplication());
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Three empty fields each get an error. A mismatched repeat is flagged on etRePassword
        // without a request.
        change(activity, "", "", "");
        for (int id : new int[] {R.id.etCurrentPass, R.id.etNewPassword, R.id.etRePassword}) {
            assertNotNull(field(activity, id).getError());
        }
        change(activity, "secret1", "secret2", "secret3");
        assertNotNull(field(activity, R.id.etRePassword).getError());
        // A wrong current password is refused by the backend. The wait is for the error it sets on
        // etCurrentPass, whose text must be R.string.current_password_for_reset, and the activity
        // stays open.
        change(activity, "wrong", "secret2", "secret2");
        Backend.await(() -> field(activity, R.id.etCurrentPass).getError() != null);
        assertEquals(activity.getString(R.string.current_password_for_reset), field(activity, R.id.etCurrentPass).getError().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recoveredPasswordLogsIn() throws Exception {
        String number = LoginTest.number();
        LoginTest.register(LoginTest.email(), number, "secret1");
        // Triggers the reset SMS for the "88"-prefixed number, then reads back the code it
        // generated.
        Backend.call("/api/forgetPassword", new JSONObject().put("number", "88" + number).toString());
        String code = Backend.call("/sms/88" + number, null).getString("code");
        // A five-digit code is tried first, so it cannot match the generated four-digit one. The
        // real code comes second.
        for (String given : new String[] {"12345", code}) {
            ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ChangePasswordActivity.class).putExtra("number", "88" + number).putExtra("code", given)).setup().get();
            assertEquals(View.GONE, activity.findViewById(R.id.etCurrentPass).getVisibility());
            change(activity, "", "secret3", "secret3");
            // Waits until the most recently shown dialog has closed, which marks the request's
            // answer having been handled.
            Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            // given is the failure message. The screen finishes only for the real code.
            assertEquals(given, given.equals(code), activity.isFinishing());
            // The old password stops working, shown by user_id missing, only after the real code.
            // So the wrong code must leave "secret1" valid.
            assertEquals(given, given.equals(code), login(number, "secret1").optString("user_id", null) == null);
        }
        assertNotNull(login(number, "secret3").optString("user_id", null));
    }
}
