/*
 * Serves two flows from one screen: changing the logged-in user's password, or setting a new one
 * during recovery. onCreate reads the "code" and "number" intent extras, and when both are present
 * it hides the current-password field. In that case btnChange routes to recoverPassword, otherwise
 * to changePassword. Each flow checks the fields locally, shows a progress dialog, POSTs a JSON
 * body through the shared Volley queue and closes the activity on success, while every listener
 * dismisses the dialog. changePassword identifies the user by the session id, recoverPassword by
 * the number and code pair.
 */
package com.renranor.renranor.activityclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    /**
     * currentPasswordView is read only in the change flow and is hidden in the recovery flow.
     */
    EditText currentPasswordView,newPasswordView,rePasswordView;
    SessionManager sessionManager;
    /**
     * Both stay null unless the launching intent supplied them, and only together do they select
     * the recovery flow.
     */
    String number,code;
    ProgressDialog progressDialog;
    /**
     * Sends user_id, the new password under "password" and the old one under "current" to the
     * reset endpoint.
     */
    private void changePassword() {
        String currentPassword=currentPasswordView.getText().toString();
        String newPassword=newPasswordView.getText().toString();
        String rePassword=rePasswordView.getText().toString();
        // Each empty field gets its own error before returning, so the user sees all missing
        // inputs at once.
        if (TextUtils.isEmpty(currentPassword)||TextUtils.isEmpty(newPassword)||TextUtils.isEmpty(rePassword)){
            if (TextUtils.isEmpty(currentPassword)){currentPasswordView.setError("\u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");}
            if (TextUtils.isEmpty(newPassword)){newPasswordView.setError("\u09a8\u09a4\u09c1\u09a8 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");}
            if (TextUtils.isEmpty(rePassword)){rePasswordView.setError("\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1\u099f\u09bf \u09aa\u09c1\u09a8\u09b0\u09be\u09df \u09a6\u09bf\u09a8");return;}
            return;
        }
        // Runs only once all fields are filled; the match is exact, so "abc" against "abc " fails
        // on the trailing space.
        if (!newPassword.equals(rePassword)){
            rePasswordView.setError(" \u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1 \u09ae\u09c7\u09b2\u09c7\u09a8\u09bf");
            return;
        }
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        String url = "https://exam-portal.example/api/passwordReset";
        Map<String, String> postParam = new HashMap<String, String>();
        // The account comes from the session, not from anything typed on this screen.
        postParam.put("user_id",String.valueOf(sessionManager.getUserId()));
        postParam.put("password",newPassword);
        postParam.put("current",currentPassword);


        JSONObject jsonObject = new JSONObject(postParam);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // If the key is absent, getString throws and the catch block dismisses
                            // the dialog with no message to the user.
                            String message = response.getString("message");

                            // The server reports a wrong current password through this exact
                            // message text in a normal response. Any other message counts as
                            // success and closes the screen, so a change in the server's wording
                            // would turn this case into the success path.
                            if (message!=null && message.equals("Current Password Does Not Match.")){
                                currentPasswordView.setError(getResources().getString(R.string.current_password_for_reset));
                            }else{
                                finish();
                                Toast.makeText(ChangePasswordActivity.this, "\u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8 \u09b9\u09af\u09bc\u09c7\u099b\u09c7", Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isNetworkAvailable(ChangePasswordActivity.this)) {
                    Toast.makeText(ChangePasswordActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
                VolleyLog.e("Error: ", error.getMessage());
                progressDialog.dismiss();

            }
        });
        VolleySingleton.getInstance(ChangePasswordActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Recovery flow: no current password is needed, because the number and code from the intent
     * identify the account.
     */
    private void recoverPassword(){
        String newPassword=newPasswordView.getText().toString();
        String rePassword=rePasswordView.getText().toString();
        if (TextUtils.isEmpty(newPassword)||TextUtils.isEmpty(rePassword)){
           if (TextUtils.isEmpty(newPassword)){newPasswordView.setError("\u09a8\u09a4\u09c1\u09a8 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");}
            if (TextUtils.isEmpty(rePassword)){rePasswordView.setError("\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1\u099f\u09bf \u09aa\u09c1\u09a8\u09b0\u09be\u09df \u09a6\u09bf\u09a8");return;}
            return;
        }
        if (!newPassword.equals(rePassword)){
            rePasswordView.setError(" \u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1 \u09ae\u09c7\u09b2\u09c7\u09a8\u09bf");
            return;
        }
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        String url = "https://exam-portal.example/api/doRecoverPassword";
        Map<String, String> postParam = new HashMap<String, String>();
        // number and code are non-null here, because btnChange calls this only when both extras
        // were set.
        postParam.put("number",number);
        postParam.put("code",code);
        postParam.put("password",newPassword);


        JSONObject jsonObject = new JSONObject(postParam);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The value is discarded; the call only requires a "success" key,
                            // because a missing key throws and skips the toast and finish.
                            response.getString("success");

                            Toast.makeText(ChangePasswordActivity.this, "\u0985\u09ad\u09bf\u09a8\u09a8\u09cd\u09a6\u09a8!!! \u09a8\u09a4\u09c1\u09a8 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b0\u09bf\u09b8\u09c7\u099f \u09b9\u09df\u09c7\u099b\u09c7 ", Toast.LENGTH_SHORT).show();
                            finish();
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an offline device gets a toast; other failures are logged and the form
                // stays open for another try.
                if (!isNetworkAvailable(ChangePasswordActivity.this)) {
                    Toast.makeText(ChangePasswordActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
                VolleyLog.e("Error: ", error.getMessage());
                progressDialog.dismiss();

            }
        });
        VolleySingleton.getInstance(ChangePasswordActivity.this).addToRequestQueue(jsonObjectRequest);

    }
    /**
     * getActiveNetworkInfo returns null when no network is active, so the null check comes before
     * isConnected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        return info != null && info.isConnected();
    }

    /**
     * The View argument is unused; the branch depends only on the extras read in onCreate.
     */
    public void btnChange(View view) {
        // Opened with a number and code: password recovery instead of change
        if (number!=null && code!=null){
            recoverPassword();
        }else{
            changePassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.change_password));

        currentPasswordView=(EditText)findViewById(R.id.etCurrentPass);
        newPasswordView=(EditText)findViewById(R.id.etNewPassword);
        rePasswordView=(EditText)findViewById(R.id.etRePassword);

        progressDialog=new ProgressDialog(this);
        sessionManager=new SessionManager(this);

        // getStringExtra returns null when an extra is absent, which leaves the change flow
        // selected.
        code=getIntent().getStringExtra("code");
        number=getIntent().getStringExtra("number");
        // Hides the field that recoverPassword never reads, using the same test as btnChange.
        if (number!=null && code!=null){
            currentPasswordView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, but true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
