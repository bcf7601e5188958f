/*
 * Exercises SettingsActivity against the local Backend: the sound switch, coupon redemption in a
 * dialog, and unsubscribing after a confirmation. setUp logs in a fresh user and opens a
 * SessionManager on the same application, so its reads show what the activity stored.
 * withCouponOffer builds the screen and waits until the coupon offer has loaded, reading the
 * private field couponImage by reflection. submitCoupon types into the latest dialog's etPhone
 * field and presses btnNext, and backendUser reads the user's record straight from the server.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.model.CoinFormatter;

import com.renranor.renranor.activityclass.LoginActivity;
import com.renranor.renranor.activityclass.SettingsActivity;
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

import java.lang.reflect.Field;

/** Settings (sound, coupon, unsubscribe) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String REJECTED = "\u098f\u0987 \u0995\u09c1\u09aa\u09a8\u099f\u09bf \u09aa\u09cd\u09b0\u09af\u09cb\u099c\u09cd\u09af \u09a8\u09af\u09bc";
    private int userId;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        userId = Backend.logInNewUser(RuntimeEnvironment.getApplication());
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    private JSONObject backendUser() throws Exception {
        return Backend.call("/api/userProfile", "{\"user_id\":" + userId + "}");
    }

    private static SettingsActivity withCouponOffer() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Backend.await(() -> couponImage(settings) != null);
        return settings;
    }

    /**
     * Reflection reaches the private field; a missing or renamed field fails the test as an
     * AssertionError.
     */
    private static Object couponImage(SettingsActivity settings) {
        try {
            Field image = SettingsActivity.class.getDeclaredField("couponImage");
            image.setAccessible(true);
            return image.get(settings);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Dialog submitCoupon(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPhone)).setText(code);
        dialog.findViewById(R.id.btnNext).performClick();
        return dialog;
    }

    @Test
    public void settingsKeepsSoundAndRedeemsACoupon() throws Exception {
        // The first screen turns sound off from its starting state and a second, new screen turns
        // it back on, so the setting carries across instances through the session.
        withCouponOffer().findViewById(R.id.llSoundOnOff).performClick();
        assertFalse(session.isSoundOn());
        SettingsActivity settings = withCouponOffer();
        settings.findViewById(R.id.llSoundOnOff).performClick();
        assertTrue(session.isSoundOn());
        // The coin count is taken before redeeming so the check below is relative: QUIZ20 adds 20,
        // and the toast ends with the formatted 20.
        long coins = backendUser().getJSONObject("user").getLong("coin");
        settings.findViewById(R.id.llCouponCode).performClick();
        Dialog dialog = submitCoupon("QUIZ20");
        Backend.await(() -> !dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(CoinFormatter.format(20)));
        assertEquals(coins + 20, backendUser().getJSONObject("user").getLong("coin"));
    }

    @Test
    public void couponDialogMarksEmptyAndRejectedCodesAndStaysOpen() throws Exception {
        SettingsActivity settings = withCouponOffer();
        settings.findViewById(R.id.llCouponCode).performClick();
        // An empty code is marked on the field at once, with no wait for the backend.
        Dialog dialog = submitCoupon("");
        EditText code = dialog.findViewById(R.id.etPhone);
        assertEquals("\u0995\u09c1\u09aa\u09a8 \u0995\u09cb\u09a1 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8", code.getError().toString());
        TextView warning = dialog.findViewById(R.id.tvWarning);
        submitCoupon("NOSUCHCODE");
        // An unknown code comes back rejected: the warning shows and the dialog stays open for
        // another try.
        Backend.await(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals(REJECTED, warning.getText().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void unsubscribeAsksFirstThenLogsOut() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llUnSubscribeRegistration).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining changes nothing: no screen starts and the server still has the user.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(backendUser().has("user"));
        // Confirming this time deletes the account on the server, logs out and returns to the
        // login screen.
        settings.findViewById(R.id.llUnSubscribeRegistration).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(settings::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(session.isLoggedIn());
        assertFalse(backendUser().has("user"));
    }
}
