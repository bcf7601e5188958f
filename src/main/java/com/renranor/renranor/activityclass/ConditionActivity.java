/*
 * Loads the terms text from the settings endpoint and shows it in a TextView. fetchTerms runs once
 * from onCreate and again each time the no-connection layout is tapped. Every call shows the
 * progress dialog and replaces the jsonObjectRequest field with a new GET request. A success
 * response hides the no-connection layout and shows the main one, while an error swaps them only
 * when the device is offline. onDestroy cancels the latest request so its listeners no longer
 * update the finished activity, and then dismisses the dialog.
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

public class ConditionActivity extends AppCompatActivity {

    TextView termsView;

    ProgressDialog progressDialog;
    LinearLayout noInternetLayout,mainLayout;
    /**
     * Holds only the most recent request, which is the one onDestroy cancels.
     */
    JsonObjectRequest jsonObjectRequest;

    /**
     * Static, so all instances share the same endpoint.
     */
    private static String settingsUrl = "https://exam-portal.example/api/settings";

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        return info != null && info.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition);
        getSupportActionBar().setTitle(""+getResources().getString(R.string.conditions));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        termsView = (TextView) findViewById(R.id.tvTerms);
        noInternetLayout=findViewById(R.id.llNoInternetConnection);
        mainLayout=(LinearLayout)findViewById(R.id.llmainLayout);

        // Tapping the offline panel retries the same fetch from the start.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchTerms();
            }
        });
        fetchTerms();
    }

    @Override
    protected void onDestroy() {
        // fetchTerms runs in onCreate, so the field has been assigned before this point.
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
    public void fetchTerms() {
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        // An empty JSONObject is passed as the body even though the method is GET.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, settingsUrl, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The layouts are switched before parsing, so a response that later
                            // fails to parse still leaves the main layout showing.
                            noInternetLayout.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                            JSONObject jsonObjectdata = response.getJSONObject("settings");

                            // Concatenating with an empty string turns the Spanned result into a
                            // plain String, so the view gets the text of the markup without its
                            // styling.
                            termsView.setText(""+ Html.fromHtml(jsonObjectdata.getString("terms")));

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
                // String.valueOf turns a null error message into the text "null" for the log.
                Log.e("Error :  ",String.valueOf(error.getMessage()));
                // When online, a failed request leaves the layouts as they are, so only an offline
                // failure shows the retry panel.
                if (!isNetworkAvailable(ConditionActivity.this)) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                }
                progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(ConditionActivity.this).addToRequestQueue(jsonObjectRequest);
    }
}
