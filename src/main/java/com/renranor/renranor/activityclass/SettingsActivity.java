/*
 * Runs a settings screen with three actions: toggling sound, entering a coupon code and cancelling
 * the registration. Sound state lives in SessionManager; onCreate sets the icon from it and
 * llSoundOnOff flips both. onCreate also fetches coupon availability, and whether couponImage
 * ended up non-null decides if showCouponDialog offers a code field or just an OK button. A code
 * goes to submitCoupon, whose reply either shows a warning inside the open dialog or closes it
 * with a toast. Unsubscribing asks for confirmation and posts the session email; on the expected
 * reply it resets the session, opens LoginActivity and finishes.
 */
package com.renranor.renranor.activityclass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class SettingsActivity extends AppCompatActivity {
    LinearLayout unsubscribeLayout;
    LinearLayout soundLayout;
    LinearLayout couponLayout;
    TextView soundIcon;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    /**
     * Null until the coupon popup response supplies "image"; the code here only tests it against
     * null and never displays it.
     */
    String couponImage;
    /**
     * Points at the warning view of the most recently built coupon dialog, so submitCoupon's reply
     * updates whichever dialog was opened last.
     */
    TextView warningView;

    /**
     * Replaced on every showCouponDialog call; submitCoupon dismisses the dialog through this
     * field.
     */
    Dialog couponDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getSupportActionBar().setTitle(""+getResources().getString(R.string.settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        unsubscribeLayout = findViewById(R.id.llUnSubscribeRegistration);
        soundLayout=findViewById(R.id.llSoundOnOff);

        couponLayout=findViewById(R.id.llCouponCode);
        soundIcon=findViewById(R.id.tvSoundOnOff);
        sessionManager=new SessionManager(this);
        progressDialog=new ProgressDialog(this);

        // The icon shows the current state, volume up when sound is on and volume off otherwise;
        // llSoundOnOff keeps it in step with the stored flag.
        if(sessionManager.isSoundOn()){
            soundIcon.setBackgroundResource(R.drawable.volume_up_black);
        }else {
            soundIcon.setBackgroundResource(R.drawable.volume_off_black);
        }

        // Runs on each onCreate, so availability is fetched every time the screen is created; a
        // coupon dialog opened before the reply arrives shows the unavailable form.
        loadCouponPopup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Other menu items fall through to the framework default.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The progress dialog is given a message but not shown here, so this lookup runs in the
     * background while the screen stays usable.
     */
    public void loadCouponPopup(){

        progressDialog.setMessage("Please Wait");

        Map<String, String> params = new HashMap();
        params.put("user_id", String.valueOf(sessionManager.getUserId()));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST ,"https://app.example/api/couponPopup", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // getString throws JSONException when "image" is absent, leaving
                            // couponImage null so the dialog shows its unavailable form.
                            couponImage = response.getString("image");

                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }},
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {



                        VolleyLog.e("Error: ", error.getMessage());
                        progressDialog.dismiss();
                    }
                }
        );

        VolleySingleton.getInstance(SettingsActivity.this).addToRequestQueue(jsonObjReq);




    }

    /**
     * Builds the confirmation dialog; nothing is sent unless the positive button is pressed.
     */
    public void showUnsubscribeDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9\u09aa\u09c2\u09b0\u09cd\u09ac\u0995 \u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4 \u0995\u09b0\u09c1\u09a8");

        builder.setMessage("\u0986\u09aa\u09a8\u09bf \u0995\u09c1\u0987\u099c \u09ac\u09c1\u0995 \u09aa\u09cb\u09b0\u09cd\u099f\u09be\u09b2 \u09a5\u09c7\u0995\u09c7 \u09b0\u09c7\u099c\u09bf\u09b8\u09cd\u099f\u09cd\u09b0\u09c7\u09b6\u09a8 \u09ac\u09be\u09a4\u09bf\u09b2 \u098f\u09b0 \u099c\u09a8\u09cd\u09af \u0985\u09a8\u09c1\u09b0\u09cb\u09a7 \u0995\u09b0\u09c7\u099b\u09c7\u09a8\u0964 \u09b8\u09c7\u0995\u09cd\u09b7\u09c7\u09a4\u09cd\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u09aa\u09c2\u09b0\u09cd\u09ac\u09c7\u09b0 \u09b8\u0995\u09b2 \u0995\u09c1\u0987\u099c \u09b0\u09c7\u0995\u09b0\u09cd\u09a1 \u09b9\u09be\u09b0\u09bf\u09af\u09bc\u09c7 \u09af\u09be\u09ac\u09c7\u0964");


        builder.setPositiveButton("\u09b9\u09cd\u09af\u09be\u0981", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                progressDialog.setMessage("Please Wait");
                progressDialog.show();

                Map<String, String> params = new HashMap();
                // The account is identified here by the session email, not by the user id the
                // other requests send.
                params.put("email",sessionManager.getEmail());

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://app.example/api/unsubscribe", new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String result = response.getString("response");

                                    // Only this exact reply logs the user out; any other
                                    // "response" value just closes the progress dialog and keeps
                                    // the user on this screen.
                                    if(result!=null && result.equals("successfully unsubscribed")){


                                        // startActivity only queues the launch, so the session
                                        // fields below are already reset by the time LoginActivity
                                        // starts.
                                        startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                                        sessionManager.setLoggedIn(false);
                                        sessionManager.setUserType(0);
                                        sessionManager.setPhone("");
                                        sessionManager.setName("");
                                        sessionManager.setSoundOn(true);
                                        // Logout resets the login flag, user type to 0, phone and
                                        // name to empty, sound back to on and the expiry time to
                                        // 0.
                                        sessionManager.setExpiryTime(0L);

                                        Toast.makeText(SettingsActivity.this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u099c\u09bf\u09b8\u09cd\u099f\u09cd\u09b0\u09c7\u09b6\u09a8 \u09ac\u09be\u09a4\u09bf\u09b2 \u09b8\u09ab\u09b2 \u09b9\u09af\u09bc\u09c7\u099b\u09c7\u0964",
                                                Toast.LENGTH_SHORT).show();

                                        finish();


                                    }


                                    progressDialog.dismiss();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                Log.e("Error :  " ,""+error);
                                progressDialog.dismiss();
                            }
                        }
                );

                VolleySingleton.getInstance(SettingsActivity.this).addToRequestQueue(jsonObjReq);


            }
        });

        builder.setNegativeButton("\u09a8\u09be", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancelling sends no request and leaves the session as it is.
                dialog.cancel();
            }
        });

        builder.create().show();}
    /**
     * Reuses the forget-password layout as a coupon form: the phone row and the warning are hidden
     * and the input is switched to plain text.
     */
    private void showCouponDialog() {

        couponDialog = new Dialog(SettingsActivity.this);
        couponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        couponDialog.setContentView(R.layout.forget_password_layout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(couponDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // The attributes are copied from the window first so only width, height and gravity
        // change; the dialog then spans the screen width.
        couponDialog.getWindow().setAttributes(layoutParams);

        EditText editText = couponDialog.findViewById(R.id.etPhone);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        LinearLayout phoneLayout=couponDialog.findViewById(R.id.llPhone);
        phoneLayout.setVisibility(View.GONE);

        Button button=couponDialog.findViewById(R.id.btnNext);

        TextView heading=couponDialog.findViewById(R.id.tvHeading);
        warningView = couponDialog.findViewById(R.id.tvWarning);

        warningView.setVisibility(View.GONE);

        button.setText("\u09b8\u09be\u09ac\u09ae\u09bf\u099f");
        editText.setHint("*****");
        heading.setText("\u0995\u09c1\u09aa\u09a8 \u0995\u09cb\u09a1");

        // no coupon offer available right now
        if (couponImage==null) {
            // In this form the code field is hidden and the single button is meant only to close
            // the dialog.
            button.setText("\u0993\u0995\u09c7");
            editText.setVisibility(View.GONE);
            heading.setText("\u098f\u0987 \u09ae\u09c1\u09b9\u09c2\u09b0\u09cd\u09a4\u09c7 \u0995\u09c1\u09aa\u09a8 \u0985\u09ab\u09be\u09b0\u099f\u09bf \u09ac\u09a8\u09cd\u09a7 \u09b0\u09af\u09bc\u09c7\u099b\u09c7 \u0964");
        }else {
            editText.setVisibility(View.VISIBLE);
        }

        // The branch is chosen again from couponImage at click time, so if the popup reply arrives
        // after the dialog opened in its unavailable form, the button runs the empty-code branch
        // on the hidden field instead of closing.
        couponDialog.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code=editText.getText().toString();
                if (couponImage!=null) {


                    // TextUtils.isEmpty treats both null and "" as empty; a single space counts as
                    // a code and is sent.
                    if (!TextUtils.isEmpty(code)) {
                        submitCoupon(code);


                    } else {
                        editText.setError("\u0995\u09c1\u09aa\u09a8 \u0995\u09cb\u09a1 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8");
                    }
                }else{
                    couponDialog.dismiss();
                }
                 }


        });

        couponDialog.show();
    }

    /**
     * Checks only the active network; returns false when there is none or it is not connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Sends user_id and the raw code; the progress dialog is shown here and closed in both
     * callbacks.
     */
    public void submitCoupon(String input){

        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        Map<String, String> params = new HashMap();
        params.put("user_id", String.valueOf(sessionManager.getUserId()));
        params.put("code",input);



        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST ,"https://app.example/api/couponSubmit", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            String message = response.getString("message");

                            // the server rejected the coupon: keep the dialog open and show the warning
                            if(message!=null && message.equals("\u098f\u0987 \u0995\u09c1\u09aa\u09a8\u099f\u09bf \u09aa\u09cd\u09b0\u09af\u09cb\u099c\u09cd\u09af \u09a8\u09af\u09bc")){
                                // The dialog stays open so the user can edit the code and send it
                                // again.
                                warningView.setVisibility(View.VISIBLE);

                                warningView.setText(""+message);

                            }else {
                                // Any other message, success or not, closes the dialog and is
                                // shown as a toast.
                                couponDialog.dismiss();
                                warningView.setVisibility(View.GONE);

                                Toast.makeText(SettingsActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            }

                            // Dismissed before logging, so a JSONException from toString(4) is
                            // caught with the dialog already closed.
                            progressDialog.dismiss();
                            VolleyLog.d("Response:%n %s", response.toString(4));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }},
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The offline toast appears only when no connected network exists; server
                        // or timeout errors are only logged.
                        if(!isNetworkAvailable(SettingsActivity.this)){

                            Toast.makeText(SettingsActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();

                        }

                        VolleyLog.e("Error: ", error.getMessage());
                        progressDialog.dismiss();
                    }
                }
        );

        VolleySingleton.getInstance(SettingsActivity.this).addToRequestQueue(jsonObjReq);
    }

    /**
     * Opens a new coupon dialog each time, built from couponImage's value at that moment.
     */
    public void llCouponCode(View view) {
        showCouponDialog();
    }

    /**
     * Reads the stored flag, then writes its opposite and sets the icon for the new state; for
     * example, with sound on, a tap shows volume off and stores false.
     */
    public void llSoundOnOff(View view) {
        if(sessionManager.isSoundOn()){
            soundIcon.setBackgroundResource(R.drawable.volume_off_black);
            sessionManager.setSoundOn(false);

        }else {
            soundIcon.setBackgroundResource(R.drawable.volume_up_black);
            sessionManager.setSoundOn(true);

        }
    }

    /**
     * Only opens the confirmation; the request is sent from its positive button.
     */
    public void llUnSubscribeRegistration(View view) {
        showUnsubscribeDialog();
    }
}
