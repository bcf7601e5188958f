/*
 * Drives the login screen: a phone-and-password form, Google and Facebook sign-in, and a
 * forgot-password flow that requests a verification code. Every path ends in Volley requests
 * queued on VolleySingleton. One shared ProgressDialog is shown before each request and dismissed
 * in its callbacks. Social sign-ins go through checkUserAndLogin, which fetches users by email and
 * then calls registerUser (followed by loginUser) or loginUser directly, in both cases with a
 * fixed password and socialLogin set. A successful loginUser writes the user id, email and phone
 * into SessionManager and finishes the activity, and onStart finishes it at once when the session
 * is already logged in.
 */
package com.renranor.renranor.activityclass;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.model.UserProfile;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.AppController;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code for the Google sign-in intent; onActivityResult uses it to tell that result
     * apart from the ones forwarded to the Facebook CallbackManager.
     */
    private static final int RC_SIGN_IN = 12;
    /**
     * Endpoint that sends a verification code for a phone number; only sendVerificationCode posts
     * to it.
     */
    private static String forgetPasswordUrl = "https://portal.example/api/forgetPassword";
    /**
     * Endpoint shared by the phone/password login and both social logins, all through loginUser.
     */
    private static String loginUrl = "https://portal.example/api/frontLogin";

    private PackageInfo packageInfo;
    EditText phoneField;
    EditText passwordField;
    /**
     * Emails from the last user-list lookup; checkUserAndLogin clears and refills it before
     * isUserRegistered scans it, so results of two lookups are never mixed.
     */
    ArrayList<UserProfile> userList;
    /**
     * Created in initViews during onCreate; onStart and the forgot-password check read it, so it
     * must exist before onStart runs.
     */
    SessionManager session;
    /**
     * Single progress dialog shared by every request; each request path shows it and each callback
     * outcome is expected to dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Set by the login callback to the server's response text, if any; a non-null value after
     * parsing triggers the wrong-credentials toast.
     */
    String errorResponse;
    GoogleSignInClient googleSignInClient;
    /**
     * Optional value passed in by the caller's intent; when present, a successful login opens
     * LabelActivity with it before this screen finishes.
     */
    private String slug = null;
    LinearLayout signInButton;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;
    /**
     * Text for the dialog that onRestart shows after AppController reports that a verification
     * mail was sent.
     */
    private String restartDialogText = "আপনাকে একটি ই-মেইল পাঠানো হয়েছে। মেম্বারশিপের নিরাপত্তা যাচাই এর স্বার্থে " +
            "আপনার ই-মেইল এ গিয়ে ভেরিফাই বাটনটি ক্লিক করুন, ধন্যবাদ";

    /**
     * Takes the Google account from the finished sign-in task and hands its display name and email
     * to checkUserAndLogin with a null last name; registerUser later turns that null into an empty
     * string. getResult throws ApiException when sign-in failed or was cancelled, and that case
     * ends silently with no message and no progress dialog.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String personName = account.getDisplayName();
                String personGivenName = account.getGivenName();
                account.getFamilyName();
                String personEmail = account.getEmail();
                account.getId();
                account.getPhotoUrl();
                Log.e("Google", "personName:" + personName + " personGivenName :" + personGivenName + " personEmail :" + personEmail);
                checkUserAndLogin(personName, null, personEmail);
            }
        } catch (ApiException e) {
        }
    }

    /**
     * Linear scan of userList for an exact, case-sensitive email match. The argument is prefixed
     * with an empty string, so a null email becomes the text null and matches only a stored email
     * with that text. An empty list always returns false.
     */
    private boolean isUserRegistered(String userEmail) {
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getEmail().equals("" + userEmail))
                return true;
        }
        return false;
    }

    /**
     * Shows a modal built from district_layout with the message in text1; the OK button only
     * dismisses it.
     */
    private void showMessageDialog(String message) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.district_layout);
        dialog.setTitle("রেজিস্ট্রেশন সম্পূর্ণ করুন...");
        TextView messageText = (TextView) dialog.findViewById(R.id.text1);
        messageText.setText("" + message);

        Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);

        // if button is clicked, close the custom dialog
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Collects whichever of the three SMS permissions are not yet granted and requests them
     * together under request code 1. Returns true only when all three are already granted; false
     * means a request dialog is now pending, not that the user refused.
     */
    private boolean checkSmsPermissions() {
        int sendSMS = ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS);
        int receiveSMS = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.RECEIVE_SMS);
        int readSMS = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_SMS);

        List<String> permissions = new ArrayList<String>();

        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.RECEIVE_SMS);
        }
        if (readSMS != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_SMS);
        }
        if (sendSMS != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.SEND_SMS);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Wires the Facebook LoginButton to a fresh CallbackManager, which onActivityResult feeds with
     * every non-Google result. On success it runs a Graph me request for name and email, then
     * continues through checkUserAndLogin. Cancel, error or a Graph error log the user back out of
     * Facebook.
     */
    private void setupFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = (LoginButton) findViewById(R.id.login_button);
        facebookLoginButton.setReadPermissions("public_profile email");

        // Callback registration
        LoginManager.getInstance().logOut();
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The dialog stays up across the Graph request and into checkUserAndLogin, which
                // shows it again. It is dismissed here on a Graph error, or otherwise by the later
                // request callbacks.
                progressDialog.setMessage("Please Wait");
                progressDialog.show();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        if (response.getError() != null) {
                            LoginManager.getInstance().logOut();
                            progressDialog.dismiss();
                        } else {
                            String user_lastname = object.optString("last_name");
                            String user_firstname = object.optString("first_name");
                            // optString returns an empty string rather than throwing when email is
                            // absent, so the flow continues with an empty email.
                            String user_email = response.getJSONObject().optString("email");
                            String picUrl = null;
                            // A missing picture object throws JSONException, which is caught so
                            // picUrl stays null; the URL is only logged.
                            try {
                                picUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.e("user_lastname", "user_lastname :" + user_lastname + " user_email : " + user_email + " user_firstname : " + user_firstname
                                    + " picUrl : " + picUrl);

                            checkUserAndLogin(user_firstname, user_lastname, user_email);
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the Graph fields to the three values read in onCompleted.
                parameters.putString("fields", "last_name,first_name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException exception) {
                LoginManager.getInstance().logOut();
            }
        });
    }

    /**
     * Builds the forgot-password dialog around its own etNumber field and hides the hint. Next
     * rejects an empty number. It also refuses a repeat request for the same number within 600000
     * ms (10 minutes) of the last one, using the time and phone that sendVerificationCode stored
     * in the session.
     */
    private void showForgetPasswordDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.forget_password_layout);
        final EditText editText = (EditText) dialog.findViewById(R.id.etNumber);
        TextView hint = (TextView) dialog.findViewById(R.id.tvNumberHint);
        hint.setVisibility(View.GONE);
        Button nextButton = (Button) dialog.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String number = editText.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    editText.setError("" + getResources().getString(R.string.phone_number) + " প্রয়োজন");
                } else {
                    // Example: a request for number N at time T stores T and N. A second tap for N
                    // at T plus 5 minutes gives a difference of 300000, below 600000, so only the
                    // toast shows. At T plus 11 minutes, or for another number, a new code is
                    // sent. A stored time of 0 means no earlier request.
                    if (session.getVerificationRequestTime() != 0 && System.currentTimeMillis() - session.getVerificationRequestTime() < 600000 && session.getPhone().equals("" + number))
                        Toast.makeText(LoginActivity.this, "আপনি ইতিমধ্যে ভেরিফিকেসন কোড এর জন্য আবেদন করেছেন। ধন্যবাদ!!", Toast.LENGTH_SHORT).show();
                    else
                        sendVerificationCode(number, dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * Logs a Base64 encoding of the SHA digest of each signing certificate of the package. Success
     * returns before the final log, so the exception line only runs after one of the catches has
     * filled in its text.
     */
    private void printKeyHash() {
        String exception = "";
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    "com.renranor.renranor", PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(md.digest(),
                        Base64.DEFAULT)));
            }
            return;
        } catch (PackageManager.NameNotFoundException e1) {
            exception = e1.toString();
        } catch (NoSuchAlgorithmException e) {
            exception = e.toString();
        } catch (Exception e) {
            exception = e.toString();
        }
        Log.e("exception", exception);
    }

    /**
     * Builds a Google client that also asks for the email address and signs out any previous
     * Google account before the button is wired to startGoogleSignIn.
     */
    private void setupGoogleSignIn() {
        signInButton = (LinearLayout) findViewById(R.id.sign_in_button);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        signOutGoogle();
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached only to sign_in_button, so the switch has a single
                // case.
                switch (view.getId()) {
                    case R.id.sign_in_button:
                        startGoogleSignIn();
                        break;
                }
            }
        });
    }

    /**
     * Creates the user list and session and binds the two form fields; must run before onStart,
     * which reads session.
     */
    private void initViews() {
        userList = new ArrayList<>();
        session = new SessionManager(this);
        phoneField = (EditText) findViewById(R.id.etNumber);
        passwordField = (EditText) findViewById(R.id.etPassword);
    }

    /**
     * The result comes back to onActivityResult under RC_SIGN_IN.
     */
    private void startGoogleSignIn() {
        startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    private void signOutGoogle() {
        // The completion listener is empty; sign-out finishes in the background and its outcome is
        // not checked.
        googleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    /**
     * Posts the number to forgetPasswordUrl. A reply containing a response key opens
     * VerifyCodeSubmitionActivity with the prefixed number and stores the bare number and the
     * current time in the session. The 10-minute check in showForgetPasswordDialog compares
     * against those values. A reply without that key, or a request error, leaves the dialog open
     * so the user can retry.
     */
    public void sendVerificationCode(final String phone, final Dialog dialog) {
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        // The server gets the number with 88 in front, while the session stores it without the
        // prefix, so the repeat check compares the form the user typed.
        params.put("number", "88" + phone);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, forgetPasswordUrl
                , new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only checks that the key exists; a missing key throws JSONException
                            // and skips the navigation and session writes below.
                            response.getString("response");
                            startActivity(new Intent(LoginActivity.this, VerifyCodeSubmitionActivity.class)
                                    .putExtra("number", "88" + phone));
                            // Stored only after a successful reply, so a failed attempt does not
                            // start the 10-minute block.
                            session.setPhone("" + phone);
                            session.setVerificationRequestTime(System.currentTimeMillis());
                            dialog.dismiss();
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A toast appears only when the device has no active connection; other errors are
                // only logged.
                if (!isNetworkAvailable(LoginActivity.this))
                    Toast.makeText(LoginActivity.this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন ।", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
                progressDialog.dismiss();
            }
        });

        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request);
    }

    /**
     * Entry point for both social logins. Fetches the users registered under the URL-encoded
     * email, rebuilds userList from their emails, then either registers the user first or logs in
     * directly. Any parsing failure, such as a reply without a users array, logs out of Facebook
     * and dismisses the progress dialog with no message.
     */
    public void checkUserAndLogin(final String firstName, final String lastName, final String email) {

        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://portal.example/api/userList?email=" + Uri.encode(email), new
                JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json object response
                            // response will be a json object
                            JSONArray array = response.getJSONArray("users");
                            userList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject userObject = array.getJSONObject(i);
                                String userEmail = userObject.getString("email");
                                UserProfile user = new UserProfile(userEmail, "");
                                userList.add(user);
                            }

                            // registerUser calls loginUser itself after a successful registration,
                            // so both branches end in the same login request with the fixed social
                            // password.
                            if (!isUserRegistered(email))
                                registerUser(firstName, lastName, email);
                            else
                                loginUser(email, "123456", true);

                        } catch (Exception e) {
                            LoginManager.getInstance().logOut();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every request error shows the generic toast; the connectivity toast follows only
                // when the device is offline.
                Toast.makeText(LoginActivity.this, "internal error", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
                LoginManager.getInstance().logOut();
                if (!isNetworkAvailable(LoginActivity.this))
                    Toast.makeText(LoginActivity.this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request);
    }

    /**
     * Posts the credentials to loginUrl and interprets the reply. For a phone login, the
     * phone-field text goes in the email parameter and the reply must carry a phone. For social
     * login, phone stays empty and status counts as active whatever the server sent. Success
     * requires the English message Successfully Login; any other message shows its Bangla text as
     * a toast, and an inactive status sends the user to code verification instead.
     */
    public void loginUser(final String user, final String pass, final boolean socialLogin) {

        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("email", user);
        params.put("password", pass);

        JsonObjectRequest jsonLogin = new JsonObjectRequest(Request.Method.POST, loginUrl
                , new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json object response
                            // response will be a json object
                            String message;
                            String message_bn;
                            String phone = "";
                            String status;
                            String email;
                            int code = 0;
                            int user_id;
                            // Reset on every reply so a value from an earlier attempt cannot
                            // trigger the credentials toast.
                            errorResponse = null;
                            // Optional key; when it is absent the exception is ignored and
                            // errorResponse stays null.
                            try {
                                errorResponse = response.getString("response");
                            } catch (Exception e) {
                            }
                            // All of these keys are required. If any is missing, the JSONException
                            // branch below logs out of Facebook and dismisses the dialog, leaving
                            // the session untouched.
                            try {
                                message = response.getString("responseEnglish");
                                message_bn = response.getString("responseBangla");
                                status = response.getString("status");
                                if (!socialLogin) phone = response.getString("phone");
                                email = response.getString("email");
                                user_id = response.getInt("user_id");
                                try {
                                    // Optional key; when absent, code keeps its initial 0.
                                    code = response.getInt("code");
                                } catch (Exception ignored) {
                                }
                                if (socialLogin)
                                    status = "active";

                                if (status != null && status.equals("active")) {
                                    if (message != null && message.equals("Successfully Login")) {
                                        // The session is written only on this path, and onStart
                                        // later checks it through isLoggedIn.
                                        session.setUserId(user_id);
                                        session.setEmail(email);
                                        session.setPhone(phone);
                                        session.setLoginStatus(true);
                                        session.setLoggedIn(true);
                                        InputMethodManager inputManager = (InputMethodManager)
                                                getSystemService(Context.INPUT_METHOD_SERVICE);

                                        // With no focused view, a new View stands in so
                                        // hideSoftInputFromWindow still gets a window token call.
                                        View v = getCurrentFocus();
                                        if (v == null)
                                            v = new View(LoginActivity.this);
                                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                        // Without a slug the activity just finishes and returns to
                                        // its caller.
                                        if (slug != null) {
                                            Toast.makeText(LoginActivity.this, "" + message_bn, Toast.LENGTH_SHORT).show();

                                            startActivity(new Intent(LoginActivity.this, LabelActivity.class)
                                                    .putExtra("slug", slug));
                                        }
                                        finish();

                                    } else {
                                        session.setLoginStatus(false);
                                        Toast.makeText(LoginActivity.this, "" + message_bn, Toast.LENGTH_SHORT).show();
                                    }

                                } else
                                    startActivity(new Intent(LoginActivity.this, VerifyCodeSubmitionActivity.class)
                                            .putExtra("number",
                                                    "" + phone).putExtra("email", "" + email));

                                // Reached on every fully parsed reply, including after finish(),
                                // so the dialog is not left showing.
                                progressDialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LoginManager.getInstance().logOut();
                                progressDialog.dismiss();
                            }

                            // Runs after either inner outcome, so a reply with a response key
                            // shows the wrong-credentials toast even when the required fields were
                            // missing.
                            if (errorResponse != null) {
                                Log.e("error response ", "error response : " + errorResponse);
                                Toast.makeText(LoginActivity.this, " দুঃখিত! ইউজার নেম/পাসওয়ার্ড সঠিক নয় ।",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Throwable e) {
                            // Any other failure shows the same toast when a response key was seen,
                            // then rethrows to whoever invoked the listener.
                            if (errorResponse != null) {
                                Log.e("error response ", "error response : " + errorResponse);
                                Toast.makeText(LoginActivity.this, " দুঃখিত! ইউজার নেম/পাসওয়ার্ড সঠিক নয় ।",
                                        Toast.LENGTH_SHORT).show();
                            }
                            throw e;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request error logs out of Facebook even for a phone login; the offline toast
                // appears only when no active connection exists.
                LoginManager.getInstance().logOut();
                if (!isNetworkAvailable(LoginActivity.this))
                    Toast.makeText(LoginActivity.this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন ।", Toast.LENGTH_SHORT).show();
                VolleyLog.e("Error: ", error.getMessage());
                progressDialog.dismiss();
            }
        });

        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(jsonLogin);
    }

    /**
     * True only when an active network exists and reports itself connected; with no network
     * getActiveNetworkInfo returns null, which yields false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Registers a social user with the same fixed password that loginUser is then called with, so
     * the two values must stay equal. first_name is left out when null, while a null last name, as
     * Google sign-in passes, is sent as an empty string.
     */
    public void registerUser(final String userFirstName, final String userLastName, final String userEmail) {

        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        Log.e("user_lastname", "user_lastname :" + userLastName + " user_email : " + userEmail + " user_firstname : " + userFirstName);
        Map<String, String> params = new HashMap<>();
        if (userFirstName != null)
            params.put("first_name", userFirstName);
        params.put("last_name", userLastName != null ? userLastName : "");
        params.put("password", "123456");
        params.put("email", userEmail);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://portal.example/api/submitregi"
                , new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String message = response.getString("message");
                            // The token must be present and parse as an integer. Otherwise the
                            // thrown exception lands in the catch below, which logs the user out
                            // of Facebook with no toast.
                            Integer.valueOf(response.getString("token"));
                            // On Success the progress dialog stays up, since loginUser shows it
                            // again and its callbacks dismiss it.
                            if (message != null && message.equals("Success")) {
                                loginUser(userEmail, "123456", true);
                            } else {
                                Toast.makeText(LoginActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            Log.e("JSONException : ", "" + e.getMessage());
                            e.printStackTrace();
                            LoginManager.getInstance().logOut();
                            progressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoginManager.getInstance().logOut();
                // Offline errors get the connection toast and return early; other errors show the
                // VolleyError text itself.
                if (!isNetworkAvailable(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    return;
                }
                Log.e("Error :  ", "" + error);
                Toast.makeText(LoginActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(request);
    }

    /**
     * Click handler for the login button. Each empty field gets its own error mark in one pass.
     * loginUser runs only when both are filled, with socialLogin false, so the reply must include
     * a phone.
     */
    public void btnLogin(View view) {
        String usernameText = phoneField.getText().toString();
        String passwordText = passwordField.getText().toString();

        if (TextUtils.isEmpty(usernameText) || TextUtils.isEmpty(passwordText)) {
            if (TextUtils.isEmpty(usernameText)) {
                phoneField.setError("মোবাইল নম্বর প্রয়োজন");
            }

            if (TextUtils.isEmpty(passwordText)) {
                passwordField.setError("পাসওয়ার্ড প্রয়োজন");
            }

        } else {
            //userLogin process
            loginUser(usernameText, passwordText, false);
        }
    }

    /**
     * Results under RC_SIGN_IN go to the Google handler; every other request code is forwarded to
     * the Facebook CallbackManager, which setupFacebookLogin must already have created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        } else
            // Pass the activity result back to the Facebook SDK
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The progress dialog is created first because the setup steps after it wire listeners whose
     * requests show it. initViews creates the session that onStart reads. The SMS permission
     * request, Google client and Facebook button are then set up in turn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressDialog = new ProgressDialog(LoginActivity.this);
        getSupportActionBar().setTitle("" + getResources().getString(R.string.user_login));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        slug = getIntent().getStringExtra("slug");
        initViews();
        checkSmsPermissions();
        setupGoogleSignIn();
        printKeyHash();
        setupFacebookLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar up arrow, enabled in onCreate, just finishes this activity.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        // The AppController flag is cleared before the dialog is shown, so returning to the screen
        // again does not repeat it.
        if (AppController.getInstance().isVerificationMailSent()) {
            AppController.getInstance().setVerificationMailSent(false);
            showMessageDialog(restartDialogText);
        }
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the screen at once when the session is already logged in, so a logged-in user
        // never stays on it.
        if (session.isLoggedIn())
            finish();

        GoogleSignIn.getLastSignedInAccount(this);
    }

    /**
     * Click handler that opens the forgot-password dialog.
     */
    public void tvForgerPass(View view) {
        showForgetPasswordDialog();
    }

    /**
     * Click handler that opens RegistrationActivity for manual sign-up.
     */
    public void tvRegistration(View view) {
        startActivity(new Intent(this, RegistrationActivity.class));
    }


}
