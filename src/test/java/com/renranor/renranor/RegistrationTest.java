/*
 * Drives the registration screen and the code-entry screen under Robolectric against the local
 * Backend. It checks spinner contents, form validation, the birth-date warning and both code
 * paths. setUp starts the backend, builds the activity, drops intents it started while coming up,
 * and waits until the year and district lists have loaded, so every test begins with filled
 * spinners. The helpers select spinner entries and then drain the main looper so dependent views
 * update, and fill the six text fields while clearing old errors. Accounts come from LoginTest's
 * email, number and register helpers, and Backend.call reads server state directly, such as the
 * last code sent to a number.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.renranor.renranor.activityclass.ChangePasswordActivity;
import com.renranor.renranor.activityclass.LoginActivity;
import com.renranor.renranor.activityclass.RegistrationActivity;
import com.renranor.renranor.activityclass.VerifyCodeSubmitionActivity;
import com.renranor.renranor.helpingclass.AppController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

/** Registration and the verification code. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private RegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Drops intents started while the screen came up, so later reads of the next started
        // activity see only what a test caused.
        shadowOf(activity).clearNextStartedActivities();
        // Both lists fill asynchronously; a count above one is taken to mean the loaded entries
        // have arrived.
        Backend.await(() -> spinner(R.id.spYear).getCount() > 1 && spinner(R.id.spDistrict).getCount() > 1);
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void select(int id, int position) {
        spinner(id).setSelection(position);
        // Spinner reports selections through the main looper, so idling it runs the listeners (for
        // example the one that refills the day list) before the caller reads anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the six fields in order, with the email going into etNumber and the phone into etPhone.
     * Each error is cleared so that an error left by an earlier submit cannot satisfy a later
     * assertion.
     */
    private void fill(String first, String last, String email, String phone, String password, String rePassword) {
        int[] ids = {R.id.etFirstName, R.id.etLastName, R.id.etNumber, R.id.etPhone, R.id.etPassword, R.id.etRePassword};
        String[] values = {first, last, email, phone, password, rePassword};
        for (int i = 0; i < ids.length; i++) {
            field(ids[i]).setText(values[i]);
            field(ids[i]).setError(null);
        }
    }

    private void submit() {
        activity.findViewById(R.id.btnRegistration).performClick();
    }

    private void setBirthDate(LocalDate date) {
        // Years run newest first after one leading entry. Position = count - (year - 1910) - 1,
        // which equals now - year + 1 because count is now - 1910 + 2, so the current year sits at
        // 1 and 1910 at the end. Month and day positions equal their values, past the same leading
        // entry at 0.
        select(R.id.spYear, spinner(R.id.spYear).getCount() - (date.getYear() - 1910) - 1);
        select(R.id.spMonth, date.getMonthValue());
        select(R.id.spDay, date.getDayOfMonth());
    }

    @Test
    public void registrationSendsTheFormAndAsksForTheCode() throws Exception {
        // 1910 through the current year is now - 1910 + 1 years, plus one more entry.
        assertEquals(LocalDate.now().getYear() - 1910 + 2, spinner(R.id.spYear).getCount());
        assertEquals(7, spinner(R.id.spDistrict).getCount());
        String email = LoginTest.email(), number = LoginTest.number();
        fill("Karim", "Ahmed", email, number, "secret1", "secret1");
        // Ticks the agreement box; without it the form stops at tvCheckBoxError, as
        // formErrorsStopTheRegistration shows.
        activity.findViewById(R.id.cbConfermation).performClick();
        submit();
        // The registration request is asynchronous, so the test waits for the started screen
        // before taking it.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyCodeSubmitionActivity.class.getName(), verify.getComponent().getClassName());
        // The number is passed on with the 88 prefix added to what was typed.
        assertEquals("88" + number, verify.getStringExtra("number"));
        assertEquals(email, verify.getStringExtra("email"));
        assertNull(verify.getStringExtra("code"));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECEIVE_SMS));
        // The account now exists on the server but logs in as inactive until the code is
        // confirmed.
        assertEquals("inactive", Backend.call("/api/frontLogin",
                new JSONObject().put("email", email).put("password", "secret1").toString()).getString("status"));
    }

    @Test
    public void dayListFollowsTheMonthAndLeapYears() {
        // Each case is {month, year, days}. Year 0 selects position 0, where no year is chosen and
        // February still allows 29 days. The day list holds one more entry than there are days, so
        // February 2000 expects 30 entries.
        int[][] cases = {{1, 2001, 31}, {4, 2001, 30}, {2, 2001, 28}, {2, 2000, 29}, {2, 2024, 29}, {2, 0, 29}};
        for (int[] c : cases) {
            select(R.id.spYear, c[1] == 0 ? 0 : spinner(R.id.spYear).getCount() - (c[1] - 1910) - 1);
            select(R.id.spMonth, c[0]);
            assertEquals("month " + c[0] + " year " + c[1], c[2] + 1, spinner(R.id.spDay).getCount());
        }
        // 1900 is divisible by 100 but not by 400, so it is not leap; 2000 is divisible by 400, so
        // it is leap.
        assertFalse(RegistrationActivity.isLeapYear(1900));
        assertTrue(RegistrationActivity.isLeapYear(2000));
    }

    @Test
    public void birthDateUnderThreeYearsShowsTheWarning() {
        View warning = activity.findViewById(R.id.tvDateOfBirthRestriction);
        // One day short of three years shows the warning and exactly three years hides it, which
        // pins the boundary at the third birthday.
        setBirthDate(LocalDate.now().minusYears(3).plusDays(1));
        assertEquals(View.VISIBLE, warning.getVisibility());
        setBirthDate(LocalDate.now().minusYears(3));
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void formErrorsStopTheRegistration() {
        submit();
        for (int id : new int[] {R.id.etFirstName, R.id.etLastName, R.id.etNumber, R.id.etPhone, R.id.etPassword, R.id.etRePassword}) {
            assertNotNull(activity.getResources().getResourceEntryName(id), field(id).getError());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvCheckBoxError).getVisibility());
        fill("Karim", "Ahmed", LoginTest.email(), LoginTest.number(), "secret1", "secret1");
        // The fields are valid but the box is unticked, so this submit still stops; ticking the
        // box then hides the error.
        submit();
        activity.findViewById(R.id.cbConfermation).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tvCheckBoxError).getVisibility());

        fill("Karim", "Ahmed", "not-an-email", "0190000000", "secret1", "secret1");
        submit();
        assertNotNull(field(R.id.etNumber).getError());
        assertNotNull(field(R.id.etPhone).getError());
        // No submit so far has shown a dialog, so each one was stopped before the point where a
        // dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // The box is still ticked from above, so the password mismatch is the only thing wrong.
        fill("Karim", "Ahmed", LoginTest.email(), LoginTest.number(), "secret1", "secret2");
        submit();
        assertNotNull(field(R.id.etRePassword).getError());
        // This submit does open a dialog, since getLatestDialog would be null otherwise. Waiting
        // for it to close lets the flow settle before the test checks that no screen was started.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void takenEmailAndNumberAreRefused() throws Exception {
        String email = LoginTest.email(), number = LoginTest.number();
        // The email and number are taken first, so the server refuses both and the fields show
        // errors after the reply.
        LoginTest.register(email, number, "secret1");
        fill("Karim", "Ahmed", email, number, "secret1", "secret1");
        activity.findViewById(R.id.cbConfermation).performClick();
        submit();
        Backend.await(() -> field(R.id.etNumber).getError() != null);
        assertNotNull(field(R.id.etPhone).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rightCodeActivatesTheAccountAndLoginTellsOfIt() throws Exception {
        String email = LoginTest.email(), number = LoginTest.number();
        LoginTest.register(email, number, "secret1");
        // Reads the code the backend sent to the prefixed number, as the user would from the SMS.
        String code = Backend.call("/sms/88" + number, null).getString("code");
        // Built before verifying so the login screen can later be restarted and react to the flag
        // that verification sets.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        VerifyCodeSubmitionActivity verify = Robolectric.buildActivity(VerifyCodeSubmitionActivity.class,
                new Intent().putExtra("number", "88" + number).putExtra("email", email)).setup().get();
        ((EditText) verify.findViewById(R.id.etCode)).setText(code);
        verify.findViewById(R.id.btnSubmit).performClick();
        Backend.await(verify::isFinishing);
        // A successful code sets the AppController flag, which the login screen consumes.
        assertTrue(AppController.getInstance().isVerificationMailSent());
        assertEquals("active", Backend.call("/api/frontLogin",
                new JSONObject().put("email", email).put("password", "secret1").toString()).getString("status"));
        // Restarting the login screen shows a dialog and clears the flag, so the notice appears
        // once.
        login.pause().stop().restart();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppController.getInstance().isVerificationMailSent());
    }

    @Test
    public void verifyCodeRefusesEmptyAndWrongCodesAndRecoversWithoutEmail() throws Exception {
        // register takes the number without the 88 prefix, hence substring(2), while the backend
        // calls below use it with the prefix.
        String number = "88" + LoginTest.number();
        LoginTest.register(LoginTest.email(), number.substring(2), "secret1");
        // Asks for a fresh code, which /sms then returns for this number.
        Backend.call("/api/forgetPassword", new JSONObject().put("number", number).toString());
        String sent = Backend.call("/sms/" + number, null).getString("code");
        // Without an email extra the screen takes the forgot-password path, ending at
        // ChangePasswordActivity rather than activation.
        VerifyCodeSubmitionActivity verify = Robolectric.buildActivity(VerifyCodeSubmitionActivity.class,
                new Intent().putExtra("number", number)).setup().get();
        EditText code = verify.findViewById(R.id.etCode);
        // The codes are tried empty, then wrong, then right. The first two must set an error and
        // leave the screen open, and the sent code must finish it.
        for (String given : new String[] {"", "12345", sent}) {
            code.setText(given);
            // Cleared so the wait below sees this attempt's outcome and not the previous error.
            code.setError(null);
            verify.findViewById(R.id.btnSubmit).performClick();
            Backend.await(() -> code.getError() != null || verify.isFinishing());
            assertEquals(given, given.equals(sent), code.getError() == null);
        }
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("number"));
        // The accepted code is passed on together with the prefixed number.
        assertEquals(sent, next.getStringExtra("code"));
    }
}
