/*
 * Loads one HTML text field from the server's settings endpoint and shows it on screen under a
 * resource title. onCreate starts loadFaq, which shows a progress dialog and keeps the request in
 * a field so onDestroy can cancel it. A successful response shows the main layout; a failure with
 * no network shows a no-connection layout, and tapping that layout runs loadFaq again.
 */
package com.renranor.renranor.activityclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class FAQActivity extends AppCompatActivity {

    private static String settingsUrl = "https://backend.example/api/settings";
    ProgressDialog progressDialog;
    TextView faqText;
    // ContactUsActivity shows another settings text under another title on this screen
    int titleId = R.string.faq;
    /**
     * Key read from the "settings" object of the response; it has to match a string field there,
     * or the JSONException branch runs.
     */
    String settingsKey = "faq";
    LinearLayout noInternetLayout, mainLayout;
    JsonObjectRequest jsonObjectRequest;

    /**
     * getActiveNetworkInfo returns null with no active network, which gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        getSupportActionBar().setTitle("" + getResources().getString(titleId));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        faqText = findViewById(R.id.tvFaq);
        noInternetLayout = findViewById(R.id.llNoInternetConnection);
        mainLayout = findViewById(R.id.llmainLayout);
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFaq();
            }
        });
        loadFaq();
    }

    @Override
    protected void onDestroy() {
        // loadFaq runs in onCreate, so the field is set by now; each retry replaces it, so only
        // the latest request is cancelled.
        jsonObjectRequest.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The same request field is reassigned on every call, including retries from the no-connection
     * layout.
     */
    public void loadFaq() {
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                settingsUrl , new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    noInternetLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = response.getJSONObject("settings");
                    // Concatenating with "" turns the Spanned from Html.fromHtml into a plain
                    // String, so the view gets the text with its tags removed but without styling.
                    faqText.setText("" + Html.fromHtml(jsonObject.getString(settingsKey)));
                    progressDialog.dismiss();
                    VolleyLog.d("Response:%n %s", response.toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error :  ", "" + error.getMessage());
                    // With a connection present the error is only logged and the layouts stay as
                    // they are.
                    if (!isNetworkAvailable(FAQActivity.this)) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                    }
                    progressDialog.dismiss();
                }
            });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        }

}
