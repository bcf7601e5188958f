/*
 * Shows the signed-in user's profile, fetched from the server by user id, and a coin shop whose
 * packs are fetched once the profile arrives. loadProfile posts the id, rebuilds the shared user
 * object from the reply and fills the views through showProfile, then calls loadCoinShop, which
 * fills coinPacks only while that list is empty. The shop button opens a dialog over coinPacks
 * only once it holds packs, and a tapped pack comes back through onCoinItemClick. The edit and
 * share actions check connectivity with isNetworkAvailable and pass the current user to the next
 * screen in a bundle. A sound checkbox reads and writes its setting through SessionManager.
 */
package com.renranor.renranor.activityclass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CoinShopAdapter;
import app.ui.listener.CoinItemClickListener;
import app.ui.model.CoinFormatter;
import app.ui.model.CoinPack;
import app.ui.model.UserProfile;

import com.android.volley.VolleyLog;
import com.squareup.picasso.Picasso;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements CoinItemClickListener {

    ImageView ivProfileImage;
    TextView tvName,tvEmail,tvPhone,tvDistrict,tvGender,tvCoin1,tvSoundOnOff;

    CheckBox cbSoundOnOff;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    /**
     * Referral link from the last profile reply; it is a real null when the server sends JSON
     * null.
     */
    String referalLink;
    /**
     * Replaced by a new object on each profile reply, so a screen opened later receives whatever
     * object is current at the moment of the tap; until the first reply it is the empty object
     * made in onCreate.
     */
    UserProfile user;
    /**
     * Photo value from the profile, overwritten with its URL-encoded form when it is not already a
     * full address.
     */
    String photoName;
    Toolbar toolbar;
    TextView tvToolbarTitle, tvShop, tvCoin;
    /**
     * Filled by loadCoinShop and handed to the shop dialog's adapter; while it is empty the shop
     * dialog is blocked and loadCoinShop is allowed to fetch again.
     */
    private List<CoinPack> coinPacks;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_profile);
        // The dialog and the session manager are made before initViews and loadProfile, which both
        // use them.
        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvCoin = (TextView) findViewById(R.id.tvCoin);
        tvShop = (TextView) findViewById(R.id.tvShop);
        // Must exist before loadProfile runs, because its reply calls loadCoinShop, which reads
        // the list's size.
        coinPacks = new ArrayList();

        tvToolbarTitle.setText("\u09aa\u09cd\u09b0\u09cb\u09ab\u09be\u0987\u09b2");
        // Empty placeholder, so the edit and share actions have an object to pass before the first
        // reply arrives.
        user = new UserProfile();
        initViews();
        loadProfile();

        tvShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Packs are present only after a coin shop reply has been parsed; before that, or
                // after a failed or empty reply, a short message is shown instead.
                if (coinPacks.size() > 0) {
                    showCoinShopDialog();
                } else {
                    Toast.makeText(ProfileActivity.this, "\u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_menu, menu);
        return true;
    }

    /**
     * Returns true so the menu opens, without calling the superclass.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        Bundle bundle;

        // Home closes the screen. Edit profile and share need a connection, and they hand the
        // current user to the next screen under the key "user" inside a bundle stored as the extra
        // "bundle". Any other item is reported as handled without reaching the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_editProfile:
                if (isNetworkAvailable(this)) {

                    intent = new Intent(ProfileActivity.this, EditProfileActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                } else {
                    Toast.makeText(ProfileActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.actio_facebook_share:
                if (isNetworkAvailable(this)) {

                    intent = new Intent(ProfileActivity.this, FacebookShareActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                } else {
                    Toast.makeText(ProfileActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                return true;
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity returns after being stopped, for example after coming back from
        // the edit screen, so the views show the server's current values. The coin shop is not
        // fetched again when packs are already loaded.
        loadProfile();
    }

    /**
     * Finds the views and wires up the sound toggle and the profile photo tap.
     */
    private void initViews() {

        ivProfileImage =  (ImageView) findViewById(R.id.profile_image);
        tvName = (TextView) findViewById(R.id.tvName);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvDistrict = (TextView) findViewById(R.id.tvDistrict);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvCoin1 = (TextView) findViewById(R.id.tvCoin1);
        tvSoundOnOff = (TextView) findViewById(R.id.tvSoundOnOff);
        cbSoundOnOff = (CheckBox) findViewById(R.id.cbSoundOnOf);
        // The checkbox state is set before its listener is attached, so this initial setChecked
        // does not write the setting back.
        if (sessionManager.isSoundOn()){
            tvSoundOnOff.setBackgroundResource(R.drawable.volume_up_black);
            cbSoundOnOff.setChecked(true);
        }
        else {
            tvSoundOnOff.setBackgroundResource(R.drawable.volume_off_black);
            cbSoundOnOff.setChecked(false);
        }
        cbSoundOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each change stores the new state in SessionManager and swaps the icon to match.
                if (isChecked){
                    sessionManager.setSoundOn(true);
                    tvSoundOnOff.setBackgroundResource(R.drawable.volume_up_black);
                } else {
                    sessionManager.setSoundOn(false);
                    tvSoundOnOff.setBackgroundResource(R.drawable.volume_off_black);
                }

            }
        });
        // Tapping the photo opens the same edit screen as the menu item, with the same
        // connectivity check.
        ivProfileImage.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     if (isNetworkAvailable(ProfileActivity.this)) {
                                         Intent intent = new Intent(ProfileActivity.this, EditProfileActivity.class);
                                         Bundle bundle = new Bundle();
                                         bundle.putSerializable("user", user);
                                         intent.putExtra("bundle", bundle);
                                         startActivity(intent);

                                     } else {
                                         Toast.makeText(ProfileActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                                     }

                                 }
                             });
    }

    /**
     * Copies the fields of user into the views. Android's org.json getString returns a JSON null
     * field as the text "null", so each optional field is checked against both null and that text.
     */
    private void showProfile() {


        // Email is set as it comes, without the null checks used for the other fields.
        tvEmail.setText(user.getEmail());

        // A missing phone number leaves the view's previous text in place, while gender and
        // district below are cleared to empty.
        if (user.getContactNo() != null && !user.getContactNo().equals("null")) {
            tvPhone.setText(user.getContactNo());
        }

        if (user.getGender() != null && !user.getGender().equals("null")) {
            tvGender.setText(user.getGender());
        } else {
            tvGender.setText("");
        }
        // First and last names are joined with a tab. First "A" and last "B" give "A\tB"; with
        // only a last name "B" the result is "\tB", with a leading tab.
        String name = "";

        if (user.getFirstName() != null && !user.getFirstName().equals("null")) {
            name += user.getFirstName();
        }

        if (user.getLastName() != null && !user.getLastName().equals("null")) {
            name += "\t" + user.getLastName();
        }
        tvName.setText(name);

        if (user.getDistrictName() != null && !user.getDistrictName().equals("null")) {
            tvDistrict.setText(user.getDistrictName());
        } else {
            tvDistrict.setText("");
        }

        tvCoin1.setText("\u0995\u09df\u09c7\u09a8" + "  :  " + CoinFormatter.format(user.getCoin()));

        photoName = user.getPhoto();
        // An empty or "null" photo leaves the image view as it was. Only a full http(s)
        // address is loaded unchanged; anything else, such as a bare file name (which
        // Patterns.WEB_URL also matches), is URL-encoded and appended to the uploads path.
        // For example, "my pic.jpg" is encoded to "my%20pic.jpg".
        if (photoName != null && !photoName.equals("null")) {
            if(!photoName.equals("")) {
                Matcher matcher = Patterns.WEB_URL.matcher(photoName);
                if (!matcher.matches() || !photoName.matches("(?i)https?://.*")) {
                    try {

                        // URLEncoder turns spaces into "+", so each "+" is swapped for "%20" to
                        // suit a URL path.
                        photoName = URLEncoder.encode(photoName, "utf-8").replace("+", "%20");
                        Picasso.with(this)
                                .load("https://trivia-app.example/public/uploads/user/" + photoName)
                                .into(ivProfileImage);

                    } catch (UnsupportedEncodingException e) {
                        // If encoding fails, the image is left as it was and only the stack trace
                        // is printed.
                        e.printStackTrace();
                    }

                } else {
                    // Already a full address, load it as it is
                    Picasso.with(this)
                            .load(photoName)
                            .into(ivProfileImage);

                }
            }
        }
    }

    /**
     * Builds a new coin shop dialog on each tap, listing coinPacks through CoinShopAdapter and
     * showing the user's referral link.
     */
    private void showCoinShopDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coin_shop_layout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes, so only width, height and gravity
        // change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // A full-width, content-height dialog centred on screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycleView);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvReferal =  (TextView) dialog.findViewById(R.id.tvReferalLink);
        TextView tvShare = (TextView) dialog.findViewById(R.id.tvShare);
        // Concatenating with "" turns a null link into the text "null".
        tvReferal.setText(""+user.getReferralLink());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The activity goes in twice: once as a context and once as the CoinItemClickListener
        // whose onCoinItemClick handles pack taps.
        CoinShopAdapter coinShopAdapter = new CoinShopAdapter(this.coinPacks, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(coinShopAdapter);
        dialog.show();

    }

    /**
     * A pack whose url is null does nothing. A pack with amount 0 opens the share screen when a
     * referral link is known and a connection is up, and its url is not used. Any other amount
     * opens the url through ACTION_VIEW. For example, amount 0 with a referral link goes to
     * FacebookShareActivity, while amount 50 with a url opens that address.
     */
    @Override
    public void onCoinItemClick(CoinPack item, int position) {


        if(item.getUrl() != null){
            if(item.getAmount() == 0 ){
                if(user.getReferralLink() != null) {
                    if (isNetworkAvailable(this)) {
                        Intent intent = new Intent(ProfileActivity.this, FacebookShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", user);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Reached when the profile reply carried a null referral link.
                    Toast.makeText(this,"\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u09ab\u09be\u09b0\u09c7\u09b2 \u09b2\u09bf\u0982\u0995 \u099f\u09bf \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf",Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW);
                intentBrowser.setData(Uri.parse(item.getUrl()));
                startActivity(intentBrowser);
            }
        }

    }

/**
 * True only when there is an active network and it reports itself connected. getActiveNetworkInfo
 * returns null when there is no active network.
 */
public boolean isNetworkAvailable(Context context) {
    NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE ))
            .getActiveNetworkInfo();

    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()){
        return false;
    }
    return true;
}

    /**
     * Takes a View so it can act as a layout onClick handler. It uses the same connectivity check
     * and bundle as the share menu item.
     */
    public void btnShare(View view) {
        if (isNetworkAvailable(this)) {

            Intent intent = new Intent(ProfileActivity.this, FacebookShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            intent.putExtra("bundle", bundle);
            startActivity(intent);

        } else {
            Toast.makeText(this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the session's user id and keeps the progress dialog up until a reply or an error
     * arrives. It is called from onCreate and from onRestart.
     */
    public void loadProfile() {
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        HashMap hashMap = new HashMap();
        hashMap.put("user_id", String.valueOf(sessionManager.getUserId()));
        // The body is {"user_id": "<id as text>"}.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://trivia-app.example/api/userProfile", new JSONObject(hashMap), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        JSONObject userJson;
                        int levelCount;


                        try {
                            // Any missing required field throws JSONException before user is
                            // replaced, so a bad reply keeps the old user and views and only
                            // dismisses the dialog.
                            userJson = response.getJSONObject("user");

                            String firstName = userJson.getString("first_name");
                            String lastName = userJson.getString("last_name");
                            String contactNo = String.valueOf(userJson.getString("contact_no"));
                            String email = userJson.getString("email");
                            String photo = String.valueOf(userJson.getString("photo"));
                            String districtName = String.valueOf(userJson.getString("district_name"));
                            String gender = String.valueOf(userJson.getString("gender"));
                            levelCount = Integer.valueOf(userJson.getInt("total_level"));
                            long coin = Long.valueOf(userJson.getLong("coin"));
                            // Only referalLink is read with isNull, so it becomes a real null
                            // rather than the text "null". onCoinItemClick relies on this when it
                            // checks the link against null.
                            referalLink = userJson.isNull("referalLink") ? null : userJson.getString("referalLink");
                            // The coin argument is 0 here. The real count is set with setCoin
                            // below, before showProfile reads it.
                            user = new UserProfile(email, contactNo, districtName, gender, firstName, lastName, photo, 0);
                            user.setReferralLink(referalLink);

                            tvCoin.setText(""+CoinFormatter.format(coin));
                            loadCoinShop(referalLink);
                            user.setCoin(coin);
                            user.setTotalLevel(levelCount);//set total level
                            showProfile();
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        progressDialog.dismiss();
                    }
                });
        VolleySingleton.getInstance(this).addToRequestQueue(req);
    }

    /**
     * Fetches the pack list only while coinPacks is empty, so later profile reloads reuse the
     * packs already loaded. It does not show the progress dialog itself and only changes its
     * message; loadProfile's reply dismisses the dialog right after this request is queued.
     */
    public void loadCoinShop(String referalLink) {

        if (this.coinPacks.size() < 1) {
            progressDialog.setMessage("Please Wait");
            HashMap hashMap = new HashMap();
            hashMap.put("user_id", String.valueOf(this.sessionManager.getUserId()));
            // Only the last path segment of the link is sent. For example, "a/b/c" is sent as "c",
            // and a link with no slash is sent whole.
            String[] segments = String.valueOf(referalLink).split("/");
            int lastIndex = 0;

            if( segments.length > 0 ) {
                lastIndex = segments.length - 1;
                hashMap.put("referalLink", segments[lastIndex]);
            }
            else{
                hashMap.put("referalLink", null);
            }

            final String[] colors={"0AB1FC","67B5B2"};

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://trivia-app.example/api/coinshop",
                    new JSONObject(hashMap), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // colorFlag flips on each pack, so colours alternate starting with colors[0]. The list
                    // is then reversed. With 3 packs the shown order is colours 0,1,0; with 4
                    // packs it is 1,0,1,0.
                    int colorFlag=1;
                    try {
                        JSONArray jsonArray = response.getJSONArray("coinShop");

                        // Cleared before refilling, so the list holds only the packs from this
                        // reply.
                        coinPacks.clear();
                        for(int i = 0; i< jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            int coin = object.getInt("coin");
                            int amount = object.getInt("amount");
                            String coinImage = object.getString("coinImage");
                            // A JSON null url becomes a real null, which onCoinItemClick treats as
                            // a pack with no action.
                            String url = object.isNull("url") ? null : object.getString("url");
                            // rows alternate between the two colors
                            if (colorFlag != 0) {
                                coinPacks.add(new CoinPack(coin, amount, url, coinImage,colors[0] ));
                                colorFlag = 0;
                            } else {
                                coinPacks.add(new CoinPack(coin, amount, url, coinImage,colors[1] ));
                                colorFlag = 1;
                            }
                        }
                        Collections.reverse(coinPacks);
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        // A malformed entry stops parsing; the packs added before it stay in the
                        // list in server order, without the reversal.
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error coinPacks stays empty, so the next profile load
                    // tries the request again.
                    VolleyLog.e("Error: ", error.getMessage());
                    progressDialog.dismiss();
                }
            });

            VolleySingleton.getInstance(this).addToRequestQueue(request);
        }

    }

    /**
     * Takes a View so it can act as a layout onClick handler, like the two methods below.
     */
    public void tvCondition(View view) {
        startActivity(new Intent(this, ConditionActivity.class));
    }

    public void tvContactUs(View view) {
        startActivity(new Intent(this, ContactUsActivity.class));
    }

    public void tvPrivacyPolicy(View view) {
        startActivity(new Intent(this, FAQActivity.class));
    }
}
