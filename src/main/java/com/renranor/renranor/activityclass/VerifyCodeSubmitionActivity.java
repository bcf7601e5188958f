/*
 * Lets the user type a code and checks it with the server. onCreate keeps the number and email
 * extras. btnSubmit, a click handler taking the tapped View, rejects an empty entry and otherwise
 * calls verifyCode. verifyCode posts the number and code as JSON and, on a "success" response,
 * either moves on or records in AppController that the verification mail was sent, depending on
 * whether an email extra was given.
 */
package com.renranor.renranor.activityclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.renranor.renranor.helpingclass.AppController;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeSubmitionActivity extends AppCompatActivity {

    private static String verifyCodeUrl = "https://portal.example/api/verifyCode";
    EditText codeField;
    ProgressDialog progressDialog;
    /**
     * email is null when the intent carried no "email" extra; verifyCode uses that to choose
     * between the two follow-ups.
     */
    String number, email;

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code_submition);
        codeField = findViewById(R.id.etCode);
        progressDialog = new ProgressDialog(this);
        number = getIntent().getStringExtra("number");
        email = getIntent().getStringExtra("email");
    }

    public void btnSubmit(View view) {
        // Surrounding spaces are trimmed, so an entry of only spaces counts as empty and shows the
        // field error without sending a request.
        String givenCode = codeField.getText().toString().trim();
        if (TextUtils.isEmpty(givenCode)) {
            codeField.setError("\u0995\u09cb\u09a1 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");
            return;
        }
        verifyCode(givenCode);
    }

    // The backend checks the code: a registration code activates the account, a recovery code
    // opens the new password screen, which sends it again with the new password.
    private void verifyCode(final String givenCode) {
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("number", number);
        params.put("code", givenCode);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, verifyCodeUrl,
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any value other than "success" marks the code wrong on the field; a missing
                    // "response" key throws JSONException, which only dismisses the dialog.
                    if (response.getString("response").equals("success")) {
                        // A null email picks the password path, passing the number and code
                        // forward; otherwise only the AppController flag is set.
                        if (email == null) {
                            startActivity(new Intent(VerifyCodeSubmitionActivity.this, ChangePasswordActivity.class)
                                    .putExtra("number", number).putExtra("code", givenCode));
                        } else {
                            AppController.getInstance().setVerificationMailSent(true);
                        }
                        // finish runs after either path, so returning from ChangePasswordActivity
                        // skips this screen.
                        finish();
                    } else {
                        codeField.setError("\u0985\u0995\u09be\u09b0\u09cd\u09af\u0995\u09b0");
                    }
                    // The dialog is also dismissed after finish, so it closes on every parsed
                    // response.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The offline notice appears only if the device has no connection; other Volley
                // errors are only logged.
                if (!isNetworkAvailable(VerifyCodeSubmitionActivity.this)) {
                    Toast.makeText(VerifyCodeSubmitionActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
                VolleyLog.e("Error: ", error.getMessage());
                progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
}
