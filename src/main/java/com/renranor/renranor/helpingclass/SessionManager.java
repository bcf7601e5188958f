/*
 * Stores the signed-in user's id, contact details, login flags, token, type, a sound switch and
 * two timestamps in one private SharedPreferences file. Every instance, built from any Context,
 * reads and writes the same values. Each setter puts one value through a shared editor and commits
 * it at once, so the value is on disk before the setter returns. A getter returns a fixed default
 * when its key was never written.
 */
package com.renranor.renranor.helpingclass;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user and the app's switches, kept in SharedPreferences.
 */
public class SessionManager {

    /**
     * The file every instance opens; renaming it would leave all values already stored out of
     * reach.
     */
    private static final String PREF_NAME = "renranor_session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_NAME = "name";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_SOUND_ON = "sound_on";
    private static final String KEY_VERIFICATION_REQUEST_TIME = "verification_request_time";
    private static final String KEY_EXPIRY_TIME = "expiry_time";

    /**
     * One editor per instance, made in the constructor and reused by every setter; because each
     * setter commits right after its put, no edits are left pending between calls.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Returns 0 when no id has been stored yet.
     */
    public int getUserId() {
        return pref.getInt(KEY_USER_ID, 0);
    }

    public void setUserId(int userId) {
        editor.putInt(KEY_USER_ID, userId);
        // commit() writes synchronously, so this blocks the calling thread until the disk write
        // ends.
        editor.commit();
    }

    /**
     * Stays false until setLoggedIn(true) has been committed.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        editor.putBoolean(KEY_LOGGED_IN, loggedIn);
        editor.commit();
    }

    /**
     * Kept under its own key, apart from logged_in; setting one never changes the other.
     */
    public void setLoginStatus(boolean loginStatus) {
        editor.putBoolean(KEY_LOGIN_STATUS, loginStatus);
        editor.commit();
    }

    public void setToken(String token) {
        // A null token removes the key, as putString with null does in SharedPreferences.
        editor.putString(KEY_TOKEN, token);
        editor.commit();
    }

    public String getEmail() {
        // Returns null when no email has been stored or it was removed.
        return pref.getString(KEY_EMAIL, null);
    }

    public void setEmail(String email) {
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }

    public String getPhone() {
        return pref.getString(KEY_PHONE, null);
    }

    public void setPhone(String phone) {
        editor.putString(KEY_PHONE, phone);
        editor.commit();
    }

    public void setName(String name) {
        editor.putString(KEY_NAME, name);
        editor.commit();
    }

    public void setUserType(int userType) {
        editor.putInt(KEY_USER_TYPE, userType);
        editor.commit();
    }

    // sound is on until the user turns it off
    public boolean isSoundOn() {
        return pref.getBoolean(KEY_SOUND_ON, true);
    }

    public void setSoundOn(boolean soundOn) {
        editor.putBoolean(KEY_SOUND_ON, soundOn);
        editor.commit();
    }

    public long getVerificationRequestTime() {
        // Returns 0 when no request time has been stored.
        return pref.getLong(KEY_VERIFICATION_REQUEST_TIME, 0);
    }

    public void setVerificationRequestTime(long time) {
        editor.putLong(KEY_VERIFICATION_REQUEST_TIME, time);
        editor.commit();
    }

    public void setExpiryTime(long time) {
        // Kept under its own key, apart from the verification request time.
        editor.putLong(KEY_EXPIRY_TIME, time);
        editor.commit();
    }
}
