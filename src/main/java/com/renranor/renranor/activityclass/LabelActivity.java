/*
 * Lists the quiz levels of one topic, unlocks each one by free slots, earlier play and a coin
 * balance, and offers a coin shop for topping up. onCreate and onRestart read the topic slug.
 * fetchLessons then posts the user id, keeps the level type 1 entries and runs each through
 * applyLevelStatus before notifying the adapter, while fetchUserProfile loads the profile and then
 * calls fetchCoinShop. A tap reaches onLevelClick, which either opens PlayQuizActivity through
 * openQuiz or calls showConfirmDialog, whose buttons may call buyLevelWithCoins or open the coin
 * shop dialog. selectedPosition, levelList, userProfile and coinShopList are shared between these
 * callbacks, and every Volley reply dismisses the one shared progressDialog.
 */
package com.renranor.renranor.activityclass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import app.ui.model.UserProfile;

import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.AppController;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import app.ui.adapter.CoinShopAdapter;
import app.ui.adapter.LabelAdapter;
import app.ui.listener.CoinItemClickListener;
import app.ui.listener.LabelListener;
import app.ui.model.CoinPack;
import app.ui.model.CoinFormatter;
import app.ui.model.LabelItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both adapters get this activity as their listener: LabelAdapter sends level taps to onLevelClick
 * and CoinShopAdapter sends pack taps to onCoinItemClick.
 */
public class LabelActivity extends AppCompatActivity implements LabelListener, CoinItemClickListener {

    LabelAdapter lessonAdapter;
    RecyclerView lessonRecyclerView;
    /**
     * Backing list of lessonAdapter. It is cleared and refilled in place and then
     * notifyDataSetChanged is called, so it must stay the same object the adapter was built with;
     * setupRecyclerView creates both together.
     */
    ArrayList<LabelItem> levelList;
    /**
     * Shared by every request in this class: fetchLessons and buyLevelWithCoins show it, and every
     * reply and error path dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Topic slug from the launching intent. It forms the lessons URL path and the action bar title
     * and is handed to LoginActivity on logout; when it is null nothing is loaded.
     */
    private String slug = null;
    SessionManager sessionManager;
    /**
     * Participation count of the previously listed level. It is reset to 1 at the start of each
     * lesson parse, so the first non-free level is treated as if it had a played predecessor.
     */
    int ownParticipationCount = 1;
    /**
     * Starts as an empty UserProfile from onCreate and is replaced when the profile request
     * succeeds; the coin shop dialog and the share pack read its referral link.
     */
    private UserProfile userProfile;
    /**
     * Filled by fetchCoinShop. While it is empty, the fetch is allowed to run, and the shop button
     * shows a toast instead of opening the shop.
     */
    private List<CoinPack> coinShopList;
    /**
     * Position of the last tapped level, stored by onLevelClick so buyLevelWithCoins can open the
     * quiz at that position once the server replies.
     */
    private int selectedPosition;

    // Sets the level's status and display color from its free slots, purchases and plays
    private void applyLevelStatus(LabelItem item, int index, int participationCount) {
        // index is the position in the server's lesson array, skipped entries included, so free
        // slots count those too. Branch order matters: free range first, then own plays, then the
        // coin log. Example: freeQuantity 2, index 1, 0 plays gives free and, falling past the
        // chain, green; with 3 plays it gives free and blue.
        if (index < item.getFreeQuantity()) {
            item.setStatus("free");
            if (Integer.valueOf(item.getOwnTotalParticipated()).intValue() > 0) {
                item.setColor("blue");
                return;
            }

        }
        else if (Integer.valueOf(item.getOwnTotalParticipated()).intValue() > 0) {
            item.setStatus("bought");
            item.setColor("blue");
            return;
        }
        else if (Integer.valueOf(item.getOwnTotalParticipated()).intValue() != 0) {
            item.setStatus("block");
            item.setColor("white");
            return;
        }
        else if (item.getCoinLog() <= 0) {
            if (participationCount > 0) {
                item.setStatus("buy");
            } else {
                item.setStatus("block");
            }
            item.setColor("white");
            return;
        } else {
            item.setStatus("bought");
        }
        item.setColor("green");
    }

    private void openQuiz(LabelItem item, int position) {
        // The id and position go on the AppController singleton as well as into the intent extras,
        // so they can be read without this intent.
        AppController.getInstance().setLabelId(item.getId());
        AppController.getInstance().setLabelPosition(position);
        Intent intent = new Intent(this, PlayQuizActivity.class);
        intent.putExtra("labelid", String.valueOf(item.getId()));
        intent.putExtra("label", item.getName());
        intent.putExtra("position", position);
        // The level count is stored as a String extra, not an int.
        intent.putExtra("numberofLabel", "" + levelList.size());
        startActivity(intent);
    }

    private void shareText(String referralLink) {
        // Hands the text to the system chooser; the "" + concatenation turns a null link into the
        // text "null".
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "" + referralLink);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    private void setupRecyclerView() {

        // Builds a new list and adapter on every call, so onRestart starts from an empty list
        // bound to a fresh adapter.
        levelList = new ArrayList<>();
        lessonRecyclerView = (RecyclerView) findViewById(R.id.recycleView);
        lessonAdapter = new LabelAdapter(levelList, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        lessonRecyclerView.setLayoutManager(layoutManager);

        lessonRecyclerView.setAdapter(lessonAdapter);
    }

    private void showCoinShopDialog() {
        final Dialog dialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coin_shop_layout);
        // Copies the window's current attributes and then only widens them to full width and
        // centres them; without copyFrom the other attributes would fall back to defaults.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvReferalLink = (TextView) dialog.findViewById(R.id.tvReferalLink);
        TextView tvShare = (TextView) dialog.findViewById(R.id.tvShare);
        // Shows whatever referral link the current userProfile holds, which is the placeholder's
        // until fetchUserProfile succeeds.
        tvReferalLink.setText("" + this.userProfile.getReferralLink());

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareText(userProfile.getReferralLink());
            }
        });

        RecyclerView recycleView = (RecyclerView) dialog.findViewById(R.id.recycleView);
        // This activity is the pack listener, so pack taps reach onCoinItemClick.
        CoinShopAdapter coinShopAdapter = new CoinShopAdapter(this.coinShopList, this, this);
        recycleView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycleView.setAdapter(coinShopAdapter);
        dialog.show();
    }

    @Override
    public void onCoinItemClick(CoinPack coinPack, int position) {
        // Packs without a URL ignore taps. An amount of 0 routes to FacebookShareActivity, which
        // needs a referral link and a connection; any other pack opens its URL in a browser.
        if (coinPack.getUrl() != null) {
            if (coinPack.getAmount() == 0) {
                if (this.userProfile.getReferralLink() != null) {
                    if (isNetworkAvailable(this)) {
                        Intent intent;
                        intent = new Intent(this, FacebookShareActivity.class);
                        Bundle b = new Bundle();
                        // The profile travels as a Serializable inside a nested Bundle under the
                        // key "bundle", so the receiver has to unwrap it in two steps.
                        b.putSerializable("user", this.userProfile);
                        intent.putExtra("bundle", b);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u09ab\u09be\u09b0\u09c7\u09b2 \u09b2\u09bf\u0982\u0995 \u099f\u09bf \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
                launchBrowser.setData(Uri.parse(coinPack.getUrl()));
                startActivity(launchBrowser);
            }
        }
    }

    public void buyLevelWithCoins(final LabelItem item) {
        this.progressDialog.setMessage("Please Wait");
        this.progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(AppController.getInstance().getCategoryId()));
        params.put("user_id", String.valueOf(this.sessionManager.getUserId()));
        params.put("level_id", String.valueOf(item.getId()));
        Log.e("Tag : ", "category_id : " + String.valueOf(AppController.getInstance().getCategoryId()) + "  user_id : " + String.valueOf(this.sessionManager.getUserId()) + "  level_id : " + String.valueOf(item.getId()));
        // The POST fields come from getParams below. The reply body is not examined, so any
        // successful response opens the quiz.
        StringRequest sr = new StringRequest(Request.Method.POST, "https://service-host.example/api/coinUpdatePerLevel", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Uses selectedPosition from onLevelClick, so the quiz opens at the position of
                // the most recent tap.
                LabelActivity.this.openQuiz(item, LabelActivity.this.selectedPosition);
                LabelActivity.this.progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast appears only when the device is offline; a server error while
                // connected just closes the dialog.
                if (!LabelActivity.this.isNetworkAvailable(LabelActivity.this)) {
                    Toast.makeText(LabelActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
                LabelActivity.this.progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Form fields sent with the POST: category from AppController, user from the
                // session, and this level's id.
                params.put("category_id", String.valueOf(AppController.getInstance().getCategoryId()));
                params.put("user_id", String.valueOf(LabelActivity.this.sessionManager.getUserId()));
                params.put("level_id", String.valueOf(item.getId()));
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(sr);
    }

    @Override
    public void onLevelClick(final LabelItem item, final int position) {
        selectedPosition = position;
        String message;
        Log.e("user,label,category : ", this.sessionManager.getUserId() + " : " + item.getId() + " : " + AppController.getInstance().getCategoryId());
        // The coin balance is read from the tapped lesson's own coin field, not from userProfile,
        // and compared with the unlock price in the app settings.
        long userCoins = item.getCoin();
        long unlockCoin = AppController.getInstance().getSettings().getUnlockLessonCoin();

        String levelStatus = item.getStatus();
        // With enough coins: block shows a message, any status other than buy (null included)
        // opens the quiz, and buy shows the price message. Example: coin 120, unlock 100, status
        // buy gives a confirm dialog that offers to spend.
        if (userCoins >= unlockCoin) {
            if (levelStatus != null && item.getStatus().equals("block")) {
                message = "\u0986\u09aa\u09a8\u09bf \u09aa\u09c2\u09b0\u09cd\u09ac\u09c7\u09b0 \u09b2\u09c7\u09ad\u09c7\u09b2\u099f\u09bf \u0996\u09c7\u09b2\u09c7 \u0986\u09b8\u09c1\u09a8 \u0964";
            } else if (item.getStatus() == null || !item.getStatus().equals("buy")) {
                // Opening needs a connection; offline, only a toast appears and no dialog follows.
                if (isNetworkAvailable(this)) {
                    openQuiz(item, position);
                } else {
                    Toast.makeText(this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8 \u0964 ", Toast.LENGTH_SHORT).show();
                }
                return;
            } else {
                // Embeds the balance and the unlock price, both passed through CoinFormatter.
                message = " \u0986\u09aa\u09a8\u09be\u09b0 \u09ae\u09cb\u099f \u09b8\u0982\u0997\u09cd\u09b0\u09b9\u09c0\u09a4 \u0995\u09af\u09bc\u09c7\u09a8 " + CoinFormatter.format(item.getCoin()) + " \u0964 \u098f\u0987 \u0985\u09a7\u09cd\u09af\u09be\u09af\u09bc\u099f\u09bf \u0996\u09c7\u09b2\u09a4\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 " + CoinFormatter.format(AppController.getInstance().getSettings().getUnlockLessonCoin()) + " \u0995\u09af\u09bc\u09c7\u09a8 \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8 \u0964";
            }
        } else if (levelStatus != null && (item.getColor().equals("blue") || item.getColor().equals("green"))) {
            if (isNetworkAvailable(this)) {
                openQuiz(item, position);
            } else {
                Toast.makeText(this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8 \u0964 ", Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (item.getStatus() != null && item.getStatus().equals("buy")) {
            message = "\u0986\u09aa\u09a8\u09be\u09b0 \u09aa\u09b0\u09cd\u09af\u09be\u09aa\u09cd\u09a4 \u09aa\u09b0\u09bf\u09ae\u09be\u09a3 \u0995\u09af\u09bc\u09c7\u09a8 \u09a8\u09c7\u0987 \u0964 ";
        } else {
            message = "\u0986\u09aa\u09a8\u09bf \u09aa\u09c2\u09b0\u09cd\u09ac\u09c7\u09b0 \u09b2\u09c7\u09ad\u09c7\u09b2\u099f\u09bf \u0996\u09c7\u09b2\u09c7 \u0986\u09b8\u09c1\u09a8 \u0964 ";
        }
        // Every branch that did not return ends here with its message.
        showConfirmDialog(message, item);
    }

    public void showConfirmDialog(String message, final LabelItem item) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("" + message);
        // Three button sets. Buy with enough coins gets spend and cancel; every other case except
        // buy with too few coins gets one dismiss button. The middle condition is false only for
        // buy with too few coins, so the else branch is exactly that case and gets a shop button
        // plus cancel.
        if (item.getStatus() != null && item.getStatus().equals("buy") && item.getCoin() >= AppController.getInstance().getSettings().getUnlockLessonCoin()) {
            alertDialogBuilder.setPositiveButton("\u0996\u09b0\u099a \u0995\u09b0\u09c1\u09a8", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Spending goes through buyLevelWithCoins, which opens the quiz at
                    // selectedPosition when the server replies.
                    LabelActivity.this.buyLevelWithCoins(item);
                }
            });
            alertDialogBuilder.setNegativeButton("\u09ac\u09be\u09a4\u09bf\u09b2", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        } else if (item.getStatus() == null || !item.getStatus().equals("buy") || item.getCoin() >= AppController.getInstance().getSettings().getUnlockLessonCoin()) {
            alertDialogBuilder.setNegativeButton("\u0993\u0995\u09c7", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        } else {
            alertDialogBuilder.setPositiveButton("\u0995\u09bf\u09a8\u09c1\u09a8", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    String message = "";
                    if (LabelActivity.this.isNetworkAvailable(LabelActivity.this)) {
                        // The shop opens only after fetchCoinShop has filled the list; until then
                        // a toast appears instead.
                        if (LabelActivity.this.coinShopList.size() > 0) {
                            LabelActivity.this.showCoinShopDialog();
                            return;
                        }
                        message = "\u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8 \u0964 ";
                    } else {
                        message = "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8 \u0964 ";
                    }
                    Toast.makeText(LabelActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
            alertDialogBuilder.setNegativeButton("\u09ac\u09be\u09a4\u09bf\u09b2", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        alertDialogBuilder.create().show();
    }

    public boolean isNetworkAvailable(Context c) {
        // getActiveNetworkInfo returns null when there is no active network, hence the null check
        // before isConnected.
        NetworkInfo networkInfo = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void fetchCoinShop(String referalLink) {
        // Runs only while the list is empty, so the shop is fetched once. A failed fetch leaves
        // the list empty, and the profile reload in onRestart tries again.
        if (this.coinShopList.size() < 1) {
            this.progressDialog.setMessage("Please Wait");
            // Worked example for the referral field: "a/b/c" splits into three parts and "c" is
            // sent. String.valueOf turns null into "null", which is sent as is. Only a string made
            // only of slashes splits into an empty array and sends null.
            Map<String, String> params = new HashMap<>();
            params.put("user_id", String.valueOf(this.sessionManager.getUserId()));

            // Only the last path segment of the referral link is sent
            params.put("referalLink", String.valueOf(referalLink).split("/").length>0?String.valueOf(referalLink).split("/")[String.valueOf(referalLink).split("/").length-1]:null);
            // Packs get these two codes alternately in server order, starting with the first.
            final String[] colorCodes = new String[]{"0AB1FC", "67B5B2"};
            JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, "https://service-host.example/api/coinshop", new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray coinShop = response.getJSONArray("coinShop");
                        // Clearing inside the reply means a reply replaces the old packs rather
                        // than appending to them.
                        LabelActivity.this.coinShopList.clear();
                        boolean colorFlag = true;
                        for (int i = 0; i < coinShop.length(); i++) {
                            // A missing key throws JSONException, which stops the loop; packs
                            // added so far stay in the list in server order, without the reversal.
                            JSONObject coin = (JSONObject) coinShop.get(i);
                            int coinAmount = coin.getInt("coin");
                            int bdtAmount = coin.getInt("amount");
                            String coinImage = coin.getString("coinImage");
                            // A JSON null url becomes Java null, which makes the pack ignore taps
                            // in onCoinItemClick.
                            String url = coin.isNull("url") ? null : coin.getString("url");
                            if (colorFlag) {
                                colorFlag = false;
                                LabelActivity.this.coinShopList.add(new CoinPack(coinAmount, bdtAmount, url, coinImage, colorCodes[0]));
                            } else {
                                colorFlag = true;
                                LabelActivity.this.coinShopList.add(new CoinPack(coinAmount, bdtAmount, url, coinImage, colorCodes[1]));
                            }
                        }

                        // Reversal comes after coloring, so the list is shown in reverse server
                        // order. With 3 packs the top one is the server's third and carries the
                        // first code; with 4 packs it carries the second code.
                        Collections.reverse(LabelActivity.this.coinShopList);
                        LabelActivity.this.progressDialog.dismiss();
                    } catch (JSONException e) {
                        LabelActivity.this.progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LabelActivity.this.progressDialog.dismiss();
                }
            });
            VolleySingleton.getInstance(this).addToRequestQueue(sr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The shop list and the placeholder profile are set before any request, so callbacks and
        // dialogs find them non-null.
        this.coinShopList = new ArrayList<>();
        this.userProfile = new UserProfile();
        this.progressDialog = new ProgressDialog(this);
        // The list and adapter must exist before fetchLessons fills and notifies them, and the
        // session manager before the fetches read the user id.
        setupRecyclerView();
        this.sessionManager = new SessionManager(this);
        this.slug = getIntent().getStringExtra("slug");
        // Without a slug the screen stays empty: no title, no lessons, no profile.
        if (this.slug != null) {
            getSupportActionBar().setTitle("" + this.slug);
            fetchLessons();
            fetchUserProfile();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Items are addressed by index in R.menu.main: item 3 switches between the logout and
        // login titles, and items 0 to 2 are visible only when logged in.
        if (this.sessionManager.isLoggedIn()) {
            if (menu != null) {
                menu.getItem(3).setTitle(getResources().getString(R.string.logout));
                menu.getItem(1).setVisible(true);
                menu.getItem(2).setVisible(true);
                menu.getItem(0).setVisible(true);
            }
        } else if (menu != null) {
            menu.getItem(3).setTitle(getResources().getString(R.string.action_login));
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation is handled before the network check so it works offline; every other item
        // needs a connection.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (isNetworkAvailable(this)) {
            // The login item also logs out: it clears the session, opens LoginActivity with the
            // current slug, and finishes this screen.
            if (id == R.id.action_login) {
                this.sessionManager.setLoggedIn(false);
                this.sessionManager.setUserId(0);
                this.sessionManager.setName("");
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("slug", this.slug);
                startActivity(loginIntent);
                finish();
                return true;
            } else if (id == android.R.id.home) {
                finish();
                return true;
            } else if (id == R.id.action_profile) {
                startActivity(new Intent(this, ProfileActivity.class));
                return true;
            } else if (id == R.id.action_quiz_des) {
                startActivity(new Intent(this, QuizDescriptionActivity.class));
                return true;
            } else if (id == R.id.action_change_password) {
                startActivity(new Intent(this, ChangePasswordActivity.class));
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        } else {
            // After the toast, the item is still passed to the superclass.
            Toast.makeText(this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8 \u0964 ", Toast.LENGTH_SHORT).show();
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onRestart() {
        // Each return to the foreground rebuilds the list and reloads lessons and profile, so
        // statuses are recomputed from fresh server data.
        setupRecyclerView();
        if (this.slug != null) {
            this.levelList.clear();
            getSupportActionBar().setTitle("" + this.slug);
            fetchLessons();
            fetchUserProfile();
        }
        super.onRestart();
    }

    public void fetchLessons() {
        this.progressDialog.setMessage("Please Wait");
        this.progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(this.sessionManager.getUserId()));
        // POSTs a JSON body holding the user id to the topic path for this slug; the reply's
        // "lesson" array drives the list.
        JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, "https://service-host.example/api/topic/" + this.slug, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray lessonArray = response.getJSONArray("lesson");
                    // Clearing the list and resetting the count inside the reply stops repeated
                    // loads from duplicating items or carrying over the last count.
                    LabelActivity.this.levelList.clear();
                    LabelActivity.this.ownParticipationCount = 1;
                    for (int i = 0; i < lessonArray.length(); i++) {
                        JSONObject jsonObject = lessonArray.getJSONObject(i);
                        Log.e("jsonObject", "" + jsonObject);
                        int id = jsonObject.getInt("id");
                        int rating = jsonObject.getInt("rating");
                        int coinAmount = jsonObject.getInt("coin");
                        int coinLog = jsonObject.getInt("coinLog");
                        int free_quantity = jsonObject.getInt("free_quantity");
                        String name = jsonObject.getString("name");
                        String order_no = String.valueOf(jsonObject.getString("order_no"));
                        String total_play = String.valueOf(jsonObject.getString("total_play"));
                        String fastest_time = jsonObject.getString("fastestTime");
                        String maxscore = String.valueOf(jsonObject.getString("maxscore"));
                        String ownTotalPerticipated = String.valueOf(jsonObject.getString("ownTotalPerticipated"));
                        String ownMaxscore = String.valueOf(jsonObject.getString("ownmaxScore"));
                        String ownfastestTime = String.valueOf(jsonObject.getString("ownfastestTime"));
                        String palyAgain = String.valueOf(jsonObject.getString("palyAgain"));
                        String activeLesson = String.valueOf(jsonObject.getString("activeLesson"));
                        String activeQuestionsOnLesson = String.valueOf(jsonObject.getString("activeQuestionsOnLesson"));
                        String lessonScore = String.valueOf(jsonObject.getString("lessonScore"));
                        String levelType = String.valueOf(jsonObject.getString("level_type"));
                        // Only level type 1 entries are listed. Other entries are skipped but
                        // still advance i, which applyLevelStatus compares with the free quantity.
                        if (levelType != null && Integer.valueOf(levelType).intValue() == 1) {
                            LabelItem item = new LabelItem(id, fastest_time, name, total_play, maxscore, ownTotalPerticipated, ownMaxscore, ownfastestTime, palyAgain, activeLesson, activeQuestionsOnLesson, lessonScore, rating);
                            item.setCoin(coinAmount);
                            item.setFreeQuantity(free_quantity);
                            item.setCoinLog(coinLog);
                            // The count passed is still the previous listed level's, because the
                            // next line overwrites it only after this call; that order is what
                            // ties each level to its predecessor.
                            applyLevelStatus(item, i, ownParticipationCount);
                            LabelActivity.this.levelList.add(item);
                            LabelActivity.this.ownParticipationCount = Integer.valueOf(ownTotalPerticipated).intValue();
                        }
                    }

                    // The adapter is notified once, after the whole array; on JSONException it is
                    // not notified even if some items were already added.
                    LabelActivity.this.lessonAdapter.notifyDataSetChanged();
                    LabelActivity.this.progressDialog.dismiss();
                } catch (JSONException e) {
                    LabelActivity.this.progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!LabelActivity.this.isNetworkAvailable(LabelActivity.this)) {
                    Toast.makeText(LabelActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
                LabelActivity.this.progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(sr);
    }

    public void fetchUserProfile() {
        this.progressDialog.setMessage("Please Wait");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(this.sessionManager.getUserId()));
        JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, "https://service-host.example/api/userProfile", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = response.getJSONObject("user");
                    String first_name = jsonObject.getString("first_name");
                    String last_name = jsonObject.getString("last_name");
                    String contact_no = String.valueOf(jsonObject.getString("contact_no"));
                    String email = jsonObject.getString("email");
                    String photo = String.valueOf(jsonObject.getString("photo"));
                    String district_name = String.valueOf(jsonObject.getString("district_name"));
                    String gender = String.valueOf(jsonObject.getString("gender"));
                    int district_id = Integer.valueOf(jsonObject.getInt("district_id")).intValue();
                    long coin = Long.valueOf(jsonObject.getLong("coin")).longValue();
                    // The profile is rebuilt from scratch; the referral link, coin and total level
                    // count are set on it afterwards.
                    LabelActivity.this.userProfile = new UserProfile(email, contact_no, district_name, gender, first_name, last_name, photo, district_id);
                    // A JSON null referral link stays Java null, which onCoinItemClick checks
                    // before sharing.
                    String referalLink = jsonObject.isNull("referalLink") ? null : jsonObject.getString("referalLink");
                    LabelActivity.this.userProfile.setReferralLink(referalLink);
                    LabelActivity.this.userProfile.setCoin(coin);

                    LabelActivity.this.userProfile.setTotalLevel(Integer.valueOf(jsonObject.getInt("total_level")).intValue());
                    // The coin shop is requested only after a successful profile parse, because it
                    // needs the referral link.
                    LabelActivity.this.fetchCoinShop(referalLink);
                    LabelActivity.this.progressDialog.dismiss();
                } catch (JSONException e) {
                    LabelActivity.this.progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LabelActivity.this.progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(sr);
    }

    /**
     * These public void methods taking one View match the android:onClick layout convention; each
     * starts one activity.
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
