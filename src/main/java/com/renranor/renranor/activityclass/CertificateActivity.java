/*
 * Shows a quiz certificate for one log entry: onCreate reads the "logid" extra into logId, binds
 * the three TextViews and calls fetchCertificate, which POSTs the session user id and logId as a
 * JSON body. The success listener reads the "result" object and looks for the grade band whose
 * inclusive start_range to end_range holds the score. It stores that grade in the performance
 * field before calling showCertificate, which reads the field, so the grade must be set before the
 * views are filled. A progress dialog stays up from the request until either listener dismisses
 * it.
 */
package com.renranor.renranor.activityclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateActivity extends AppCompatActivity {
    /**
     * userNameView is bound to R.id.tvPhoneNum in onCreate, so the user name is written into that
     * view.
     */
    TextView userNameView, scoreView, gradeView;
    /**
     * Each successful response appends one map per grade band; the list is never cleared here.
     */
    ArrayList<HashMap> performanceList;
    HashMap<String, String> performanceRange;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    /**
     * Zero when the launching intent has no "logid" extra, and sent to the server as is.
     */
    private int logId = 0;
    /**
     * Stays empty when no grade band contains the score, so gradeView then shows nothing.
     */
    private String performance = "";

    /**
     * The grade comes from the performance field, not from a parameter, so the grading loop must
     * run first.
     */
    private void showCertificate(String userName, String categoryName, String subCategoryName, String score) {
        userNameView.setText("" + userName);
        // Html.fromHtml renders the font tags, so the category, sub-category and score appear in
        // the highlight colour inside the fixed sentence.
        scoreView.setText(Html.fromHtml("আপনি  " + "<font color='#058fe6'>" + categoryName + "</font>" + "   বিভাগের   " + "<font color='#058fe6'>" + subCategoryName + "</font>" + "   কুইজে অংশগ্রহন করেছেন , আপনার প্রাপ্ত নম্বর  " + "<font color='#058fe6'>" + score + "</font>"));

        gradeView.setText("" + performance);
    }
    private void fetchCertificate(){
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        String url = "https://exam-portal.example/api/certificate";
        Map<String, String> postParam = new HashMap<String, String>();
        // Both values go out as strings because the map is String to String; JSONObject wraps the
        // map as the request body.
        postParam.put("user_id", String.valueOf(sessionManager.getUserId()));
        postParam.put("logId", String.valueOf(logId));
        JSONObject jsonObject = new JSONObject(postParam);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONObject jsonObjectdata = response.getJSONObject("result");
                            String userName = jsonObjectdata.getString("user_name");
                            String categoryName = jsonObjectdata.getString("cat_name");
                            String subCategoryName = jsonObjectdata.getString("sub_cat_name");
                            String score = jsonObjectdata.getString("scorePercentage");

                            // The key is spelled as the response uses it; if it differs,
                            // getJSONArray throws and control goes to the catch block.
                            JSONArray grading = jsonObjectdata.getJSONArray("greade");
                            for (int i = 0; i < grading.length(); i++) {
                                final JSONObject object = grading.getJSONObject(i);
                                // A fresh map on each pass makes every list entry a separate
                                // object instead of one map overwritten repeatedly.
                                performanceRange = new HashMap<>();
                                // Both bounds are inclusive: with bands 0 to 39 and 40 to 100, a
                                // score of "40" matches only the second. If bands overlap, the
                                // last matching band wins because later passes overwrite
                                // performance.
                                if (Integer.valueOf(score) <= object.getInt("end_range") && Integer.valueOf(score) >= object.getInt("start_range")) {
                                    performance = object.getString("performance");
                                }
                                performanceRange.put("performance", object.getString("performance"));
                                performanceRange.put("start_range", object.getString("start_range"));
                                performanceRange.put("end_range", object.getString("end_range"));
                                performanceList.add(performanceRange);

                            }
                            // Called after the loop so performance already holds the final matched
                            // grade.
                            showCertificate(userName, categoryName, subCategoryName, score);

                            VolleyLog.d("Response:%n %s", response.toString(4));
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(CertificateActivity.this, getString(R.string.certificate) + " \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf", Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an offline device gets a toast; other failures, such as server errors, are
                // only logged.
                if (!isNetworkAvailable(CertificateActivity.this)) {
                    Toast.makeText(CertificateActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
                VolleyLog.e("Error: ", error.getMessage());
                progressDialog.dismiss();

            }
        });
        VolleySingleton.getInstance(CertificateActivity.this).addToRequestQueue(jsonObjectRequest);
    }
    /**
     * getActiveNetworkInfo returns null when no network is active, hence the null check before
     * isConnected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        return info != null && info.isConnected();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        getSupportActionBar().setTitle("আপনার সার্টিফিকেট");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);

        userNameView = (TextView) findViewById(R.id.tvPhoneNum);
        scoreView = (TextView) findViewById(R.id.tvScore);
        gradeView = (TextView) findViewById(R.id.tvGrade);
        performanceRange = new HashMap<>();
        performanceList = new ArrayList<>();
        // Read before fetchCertificate, which sends logId in the request body.
        logId=getIntent().getIntExtra("logid",0);
        fetchCertificate();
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
