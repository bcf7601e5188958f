/*
 * Shows the result screen after a quiz level. It reads the score and timing passed in the
 * launching intent, then loads the user's profile and the level's settings from the server and
 * fills the result view with marks, time, topic image, a message chosen from the score and a
 * five-star rating row. fetchSettings drives the flow: its response picks one of three server
 * messages, calls showResult to bind and wire the views, and then calls submitScore, whose reply
 * may open a timed bonus-coin dialog with a sound. From that screen the user can send a rating and
 * review, go on or retry, or share the certificate area: it is captured as a bitmap, uploaded, and
 * the returned URL is handed to a share intent. Fields such as score, rating, labelId and the view
 * references are shared state, written by the network callbacks and read by the click listeners.
 */
package com.renranor.renranor.activityclass;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.ui.model.CoinFormatter;
import app.ui.model.UserProfile;
import com.squareup.picasso.Picasso;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.AppController;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a finished level; all of its server calls go through the shared Volley queue, and
 * their responses arrive on the main thread.
 */
public class MiniCertificateActivity extends AppCompatActivity {

    /**
     * Built only in the profile response, so it stays null if that request fails or its JSON lacks
     * any field read before construction; showResult then skips the name line.
     */
    private UserProfile userProfile;
    ProgressDialog progressDialog;
    SessionManager session;

    private String lesson;
    /**
     * labelId, labelCount and score come from intent extras as strings and are parsed with
     * Integer.valueOf wherever they are compared, so a non-numeric value throws
     * NumberFormatException. minimumScore and the three messages come from the settings response.
     */
    private String labelId, labelCount, score, minimumScore, selectedMessage, congratsMessage, condolenceMessage, bravoMessage;
    private String userName, quizId, questionCount, totalTime, review;
    /**
     * position is the level index from the intent, defaulting to 0. rating is 0 while no star is
     * set and 1 to 5 otherwise, and it may first be filled from the server's stored value.
     */
    private int position, rating = 0;

    /**
     * ratingPreset is true while the stars show the rating loaded from the server and the user has
     * not tapped a star; the opinion button uses it to refuse a submit that carries neither text
     * nor a rating the user chose.
     */
    private boolean ratingPreset, bonusPlaying;
    /**
     * Stays 0 unless the score response carries a bonusCoin value; a positive value is what opens
     * the bonus dialog.
     */
    private int bonusCoin = 0;

    /**
     * A new player is created for each bonus dialog by playBonusSound, and its completion listener
     * releases it.
     */
    private MediaPlayer bonusPlayer;

    TextView scoreText, totalMarkText, challengeText, timeText, totalTimeText, userNameText, topicNameText, obtainedMarkText, nextLabelText;
    TextView star1, star2, star3, star4, star5;
    LinearLayout challengeLayout, paddingLayout;
    TextView warningText;
    EditText opinionEditText;
    Button nextButton;
    ImageView certificateImage;

    Button opinionButton;
    Button facebookShareButton;
    Dialog bonusDialog;



    /**
     * The pause, resume and destroy callbacks forward to this object only when it is non-null.
     */
    private RewardedVideoAd rewardedVideoAd;



    @Override
    public void onBackPressed() {

        // Back does not leave at once: showExitDialog finishes the activity only when the positive
        // button is pressed.
        showExitDialog("" + "\u0986\u09aa\u09a8\u09bf \u0995\u09bf \u09aa\u09c7\u0987\u099c\u099f\u09bf \u09a4\u09cd\u09af\u09be\u0997 \u0995\u09b0\u09a4\u09c7 \u099a\u09be\u09a8?");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_certificate);



        // initViews must run first because fetchUserProfile and fetchSettings both use
        // progressDialog and session, which it creates.
        initViews();
        // The profile and settings requests run at the same time. If settings answers first,
        // showResult can run while userProfile is still null, so the profile callback sets the
        // name text itself.
        fetchUserProfile();

        // Extras must be read before fetchSettings, which sends labelId and, in its response,
        // compares score with minimumScore.
        readIntentExtras();
        fetchSettings();

    }

    @Override
    public void onPause() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }

    /**
     * Each setRating method stores its number in rating and lights stars 1 through that number
     * while turning the rest off. The row therefore always matches rating; for example,
     * setRatingTwo lights stars 1 and 2 and turns off stars 3 to 5.
     */
    private void setRatingOne() {
        rating = 1;
        star1.setBackgroundResource(R.drawable.star_big_on);
        star2.setBackgroundResource(R.drawable.star_big_off);
        star3.setBackgroundResource(R.drawable.star_big_off);
        star4.setBackgroundResource(R.drawable.star_big_off);
        star5.setBackgroundResource(R.drawable.star_big_off);

    }

    private void setRatingTwo() {
        rating = 2;
        star1.setBackgroundResource(R.drawable.star_big_on);
        star2.setBackgroundResource(R.drawable.star_big_on);
        star3.setBackgroundResource(R.drawable.star_big_off);
        star4.setBackgroundResource(R.drawable.star_big_off);
        star5.setBackgroundResource(R.drawable.star_big_off);


    }

    private void setRatingThree() {
        rating = 3;
        star1.setBackgroundResource(R.drawable.star_big_on);
        star2.setBackgroundResource(R.drawable.star_big_on);
        star3.setBackgroundResource(R.drawable.star_big_on);
        star4.setBackgroundResource(R.drawable.star_big_off);
        star5.setBackgroundResource(R.drawable.star_big_off);

    }

    private void setRatingFour() {
        rating = 4;
        star1.setBackgroundResource(R.drawable.star_big_on);
        star2.setBackgroundResource(R.drawable.star_big_on);
        star3.setBackgroundResource(R.drawable.star_big_on);
        star4.setBackgroundResource(R.drawable.star_big_on);
        star5.setBackgroundResource(R.drawable.star_big_off);
    }

    private void setRatingFive() {
        rating = 5;
        star1.setBackgroundResource(R.drawable.star_big_on);
        star2.setBackgroundResource(R.drawable.star_big_on);
        star3.setBackgroundResource(R.drawable.star_big_on);
        star4.setBackgroundResource(R.drawable.star_big_on);
        star5.setBackgroundResource(R.drawable.star_big_on);
    }

    /**
     * Makes paddingLayout visible and enables its drawing cache, so getDrawingCache returns a
     * bitmap of what the view currently shows; that bitmap goes to shareCertificate. If no cache
     * can be built, the bitmap is null, and shareCertificate then sends no photo field.
     */
    private void captureLayout(LinearLayout certificateLayout, TextView warningText, LinearLayout paddingLayout) {
        paddingLayout.setVisibility(View.VISIBLE);
        paddingLayout.setDrawingCacheEnabled(true);
        shareCertificate(paddingLayout.getDrawingCache());
    }

    /**
     * Binds the result views and installs every listener. buttonText labels the next button and
     * message fills the warning text. It expects questionCount, totalTime and score to parse as
     * numbers; Integer.valueOf and Long.valueOf throw on null or non-numeric text.
     */
    private void showResult( String buttonText,String message) {


        // These views are looked up here rather than in initViews, so they are non-null only after
        // the first showResult call. The share button's permission callback depends on this.
        certificateImage = findViewById(R.id.imageView);

        scoreText = findViewById(R.id.tvScore);

        challengeText = findViewById(R.id.tvChallenge);
        topicNameText = findViewById(R.id.tvTopicName);
        totalTimeText = findViewById(R.id.tvTotalTime);

        star1 = findViewById(R.id.tvStar1);
        star2 = findViewById(R.id.tvStar2);
        star3 = findViewById(R.id.tvStar3);
        star4 = findViewById(R.id.tvStar4);
        star5 = findViewById(R.id.tvStar5);

        challengeLayout = findViewById(R.id.llChallenge);
        paddingLayout = findViewById(R.id.llPadding);
        warningText = findViewById(R.id.tvWarning);

        userNameText = findViewById(R.id.tvUserName);
        facebookShareButton = findViewById(R.id.tvFacebookShare);
        nextButton = findViewById(R.id.tvNextLabel);

        opinionButton = findViewById(R.id.btnOpinion);
        opinionEditText = findViewById(R.id.etOpinion);

        // The question count doubles as the total mark, formatted by CoinFormatter.
        totalMarkText.setText("" + CoinFormatter.format(Integer.valueOf(questionCount)));

        timeText.setText("" + CoinFormatter.formatTime(Long.valueOf(totalTime)));
        // The obtained mark is the raw score extra, so one point stands for one correct answer as
        // counted by the quiz screen.
        obtainedMarkText.setText("" + CoinFormatter.format(Integer.valueOf(score)));

        if (totalTime != null) {

            // Repeats the elapsed time with a fixed label in front, formatted the same way as the
            // time field above.
            totalTimeText.setText("\u09b8\u09ae\u09df \u09b2\u09c7\u0997\u09c7\u099b\u09c7 : " + " " + CoinFormatter.formatTime(Long.valueOf(totalTime)));

        }


        // The topic line joins the category name kept in AppController with a fixed suffix.
        topicNameText.setText(AppController.getInstance().getCategoryName() + " " + "\u09ac\u09bf\u09b7\u09df\u0995 \u0995\u09c1\u0987\u099c");
        nextButton.setText("" + buttonText);

        warningText.setText("" + message);

        // The display name is the first name, then a tab and the last name. The literal text
        // "null" is treated as missing, since that is what getString returns for a JSON null; a
        // first name "X" with last name "null" gives just "X".
        if (userProfile != null) {
            String userFullName = "";

            if (userProfile.getFirstName() != null && !userProfile.getFirstName().equals("null")) {

                userFullName = userFullName + userProfile.getFirstName();

            }

            if (userProfile.getLastName() != null && !userProfile.getLastName().equals("null")) {
                userFullName = userFullName + "\t" + userProfile.getLastName();
            }


            userNameText.setText("\u0986\u09ae\u09bf " + userFullName);

        }

        // A stored category image that does not match WEB_URL is treated as a bare file name under
        // the category upload folder. A value that does match is used as is when it starts with
        // http or https, and otherwise gets the same folder prefix.
        if (AppController.getInstance().getCategoryImage() != null) {
            if (!Patterns.WEB_URL.matcher(AppController.getInstance().getCategoryImage()).matches()) {
                try {
                    // URLEncoder uses form encoding, which turns a space into '+'; in a URL path a
                    // space must be "%20". For example, "a b.png" becomes "a%20b.png".
                    String categoryImage = URLEncoder.encode(AppController.getInstance().getCategoryImage(), "utf-8").replace("+", "%20");
                    Picasso.with(this).load("https://trivia-app.example/public/uploads/category/" + categoryImage)

                            .into(certificateImage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // WEB_URL also matches a host and path with no scheme. Such a value fails the
                // https? pattern, so it is prefixed with the upload folder instead of being loaded
                // directly.
                Picasso.with(this).load((AppController.getInstance().getCategoryImage().matches("https?://.*") ? "" : "https://trivia-app.example/public/uploads/category/") + AppController.getInstance().getCategoryImage())

                        .into(certificateImage);

            }

        }



        // The challenge text and share button appear only when a minimum score is set and the
        // score reaches it. With minimumScore "5", a score of "5" shows them and "4" hides them.
        if (minimumScore != null && !TextUtils.isEmpty(minimumScore) && Integer.valueOf(score) >= Integer.valueOf(minimumScore)) {

            challengeText.setVisibility(View.VISIBLE);
            facebookShareButton.setVisibility(View.VISIBLE);

        } else {

            challengeText.setVisibility(View.GONE);
            facebookShareButton.setVisibility(View.GONE);


        }

        // On the last level the next-level view is hidden; with labelCount "3" this happens at
        // position 2. nextLabelText was looked up with the same id as nextButton, so this hides
        // that button.
        if (!TextUtils.isEmpty(labelCount) && Integer.valueOf(labelCount) == position + 1) {

            nextLabelText.setVisibility(View.GONE);

        }

        // Shows the rating the server already holds and marks it as preset. A value outside 1 to
        // 5, including 0, leaves the stars and ratingPreset unchanged.
        switch (rating) {

            case 5:

                ratingPreset = true;
                setRatingFive();

                break;

            case 4:

                ratingPreset = true;
                setRatingFour();

                break;
            case 3:

                ratingPreset = true;
                setRatingThree();

                break;
            case 2:

                ratingPreset = true;
                setRatingTwo();

                break;

            case 1:

                ratingPreset = true;
                setRatingOne();
                break;

        }

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any star tap clears ratingPreset, so the opinion button then accepts a submit
                // with an empty review.
                ratingPreset = false;

                setRatingOne();

            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ratingPreset = false;
                setRatingTwo();


            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ratingPreset = false;

                setRatingThree();

            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ratingPreset = false;
                setRatingFour();

            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ratingPreset = false;
                setRatingFive();

            }
        });

        opinionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                review = opinionEditText.getText().toString();
                // A submit needs review text or a rating the user tapped; otherwise a toast is
                // shown and no request is sent. With empty text and an untouched server rating of
                // 4, the submit is blocked. After tapping star 2, it sends rating 2 with an empty
                // review.
                if (TextUtils.isEmpty(review) && (rating == 0 || ratingPreset)) {
                    Toast.makeText(MiniCertificateActivity.this, "\u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7  \u09b0\u09c7\u099f\u09bf\u0982 \u0985\u09a5\u09ac\u09be \u09b0\u09bf\u09ad\u09bf\u0989 \u09a6\u09bf\u09a8 ", Toast.LENGTH_SHORT).show();
                } else {
                    submitRating();

                }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A score under 4 relaunches the quiz for the same level, while 4 or more just
                // closes this screen. In both cases finish below removes this activity from the
                // stack.
                if (Integer.valueOf(score) < 4) {
                   showResult("\u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964",message);
                    // Passes the level id, lesson, level count and position so the quiz screen can
                    // replay the same level.
                    startActivity(new Intent(MiniCertificateActivity.this, PlayQuizActivity.class).putExtra("labelid", "" + labelId).putExtra("label", "" + lesson).putExtra("numberofLabel", labelCount).putExtra("position", position));

                }

                finish();

            }
        });


        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23, storage permission must be granted at run time. If it is missing,
                // the request is made with code 1 and the capture is left to
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MiniCertificateActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);

                        return;
                    }
                }

                // The backgrounds are whitened and the challenge text is set before the capture,
                // so the shared bitmap shows them instead of the on-screen styling.
                paddingLayout.setVisibility(View.VISIBLE);

                paddingLayout.setBackgroundColor(Color.WHITE);
                challengeLayout.setBackgroundColor(Color.WHITE);

                warningText.setText(getResources().getString(R.string.challenge));


                captureLayout(challengeLayout, warningText, paddingLayout);

            }
        });

    }

    /**
     * Compresses to JPEG at quality 100 in memory and returns Base64 text. The DEFAULT flag wraps
     * the output with line breaks every 76 characters.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Builds a plain-text ACTION_SEND intent carrying body and looks for a handler whose package
     * starts with the Facebook app's package name; if one is found, the intent is aimed straight
     * at it. Otherwise it falls back to opening the web sharer page, with body appended as the u
     * parameter.
     */
    static void shareToFacebook(Activity activity, String subject, String body) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        intent.setType("text/plain");

        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        boolean facebookAppFound = false;

        List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo info : matches) {
            // Lower-casing first makes the package match independent of case.
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        if (!facebookAppFound) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + body;
            // The fallback replaces the send intent entirely, so the body reaches the browser only
            // through the URL.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        activity.startActivity(intent);


    }

    /**
     * Creates a new untitled dialog on each call, sized full width and centred, starts the bonus
     * sound and shows the coin count. The OK button is hidden, so closing is left to the timer
     * started in submitScore or to cancelling the dialog.
     */
    private void showBonusDialog(int coin) {
        bonusDialog = new Dialog(this);
        bonusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bonusDialog.setContentView(R.layout.bonus_coin_animation);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the window's current attributes first means only width, height and gravity
        // change.
        layoutParams.copyFrom(bonusDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        bonusDialog.getWindow().setAttributes(layoutParams);

        // A sound failure, such as a missing asset or an I/O error, is swallowed so the dialog
        // still appears.
        try {
            playBonusSound();
        } catch (IOException e) {

        }

        Button okButton = (Button) bonusDialog.findViewById(R.id.btnOk);
        TextView bonusCoinText = (TextView) bonusDialog.findViewById(R.id.tvBonusCoin);

        bonusCoinText.setText("\u0986\u09aa\u09a8\u09bf \u09ac\u09cb\u09a8\u09be\u09b8 \u09aa\u09c7\u09af\u09bc\u09c7\u099b\u09c7\u09a8 "+" "+CoinFormatter.format(coin)+" " + " \u0995\u09df\u09c7\u09a8 "+ " ");

        okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bonusPlaying = false;

                // The player is stopped and released only while it is still playing; after natural
                // completion, the completion listener has already released it.
                if (bonusPlayer.isPlaying()) {
                    bonusPlayer.stop();
                    bonusPlayer.release();
                }

                bonusDialog.dismiss();
            }
        });

        bonusDialog.show();


    }

    /**
     * Finds only the views that the profile and settings callbacks may touch before showResult,
     * and creates the shared progress dialog and session.
     */
    private void initViews() {

        timeText = findViewById(R.id.tvTime);
        obtainedMarkText = findViewById(R.id.tvObtainedMark);
        totalMarkText = (TextView) findViewById(R.id.tvTotalMark);
        userNameText = (TextView) findViewById(R.id.tvUserName);
        nextLabelText = findViewById(R.id.tvNextLabel);

        progressDialog = new ProgressDialog(this);
        session = new SessionManager(this);

    }

    /**
     * Posts the level, user and category ids. The "settings" object in the reply supplies the
     * three messages, the minimum score, the user name sent later with a rating, and the stored
     * rating, and then one result branch is chosen.
     */
    private void fetchSettings() {

        progressDialog.setMessage("Please Wait");
        progressDialog.show();


        HashMap<String, String> params = new HashMap<String, String>();

        params.put("level_id", String.valueOf(labelId));
        params.put("user_id", String.valueOf(session.getUserId()));
        params.put("category_id", String.valueOf(AppController.getInstance().getCategoryId()));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://trivia-app.example/api/ratingView", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject object = response.getJSONObject("settings");

                            congratsMessage = object.getString("congratsMessage");
                            condolenceMessage = object.getString("condolenceMessage");
                            bravoMessage = object.getString("bravoMessage");

                            minimumScore = object.getString("minimumScore");
                            userName = object.getString("name");
                            // getInt and getString throw JSONException for a missing or mistyped
                            // key. The catch below only dismisses the progress dialog, so the
                            // result views are never bound in that case.
                            rating = object.getInt("rating");

                            // With minimumScore "5": a score of 6 gives the congratulation
                            // message, 8 gives the bravo message whatever the minimum, and 3 gives
                            // the condolence message with the retry label. Every branch shows the
                            // result and then submits the score.
                            if (minimumScore != null && !TextUtils.isEmpty(minimumScore) && Integer.valueOf(score) >= Integer.valueOf(minimumScore) && Integer.valueOf(score) <= 7) {

                                selectedMessage =congratsMessage;

                                showResult("\u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0 \u09b2\u09c7\u09ad\u09c7\u09b2",""+congratsMessage);
                                submitScore();


                            } else if (Integer.valueOf(score) > 7){

                                selectedMessage =bravoMessage;

                                showResult("\u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0 \u09b2\u09c7\u09ad\u09c7\u09b2",""+bravoMessage);
                                submitScore();

                            }

                            else {

                                selectedMessage = condolenceMessage;

                                showResult("\u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964",""+condolenceMessage);
                                submitScore();

                            }

                            VolleyLog.d("Response:%n %s", response.toString(4));

                            progressDialog.dismiss();
                        } catch (JSONException e) {

                            // A parse failure, like the network error below, only hides the
                            // progress dialog and leaves the screen unfilled.
                            progressDialog.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();

            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);


    }

    private void playBonusSound() throws IOException {

        // An asset descriptor points into the package file, so the offset and length below are
        // needed to play just this entry. Closing it after setDataSource is fine because the
        // player has already taken the data source.
        AssetFileDescriptor afd = getAssets().openFd("bonus.mp3");
        bonusPlayer = new MediaPlayer();
        bonusPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        bonusPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        bonusPlayer.setVolume(1.0f, 1.0f);
        // prepare is synchronous, so start runs only on a fully prepared player, and an I/O error
        // surfaces here to the caller.
        bonusPlayer.prepare();
        bonusPlayer.start();

    }

    /**
     * Copies the launch extras into fields. Every value except position is a string, and a missing
     * extra becomes null.
     */
    private void readIntentExtras() {

        lesson = getIntent().getStringExtra("lesson");
        position = getIntent().getIntExtra("position", 0);
        labelId = getIntent().getStringExtra("labelid");
        labelCount = getIntent().getStringExtra("numberofLabel");
        score = getIntent().getStringExtra("score");
        questionCount = getIntent().getStringExtra("numberOfQuestion");
        totalTime = getIntent().getStringExtra("totaltime");
        quizId = getIntent().getStringExtra("quizid");

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the request made by the share button. When permission is granted, the
        // same whitening, text change and capture are repeated. This relies on showResult having
        // already looked up paddingLayout, challengeLayout and warningText.
        if (requestCode == 1) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                paddingLayout.setBackgroundColor(Color.WHITE);
                challengeLayout.setBackgroundColor(Color.WHITE);

                warningText.setText(getResources().getString(R.string.challenge));

                captureLayout(challengeLayout, warningText, paddingLayout);

            }
        }
    }

    /**
     * Sets the progress message without showing the dialog. The reply's "user" object becomes a
     * UserProfile with coin and level totals, and the name line is written directly so it appears
     * even when showResult ran first. Any missing key throws, and the profile is dropped without
     * notice.
     */
    public void fetchUserProfile() {

        progressDialog.setMessage("Please Wait");


        HashMap<String, String> params = new HashMap<String, String>();

        params.put("user_id", String.valueOf(session.getUserId()));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://trivia-app.example/api/userProfile", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONObject object = response.getJSONObject("user");
                            String fName = object.getString("first_name");
                            String lName = object.getString("last_name");

                            String contactNo = object.getString("contact_no");
                            String email = object.getString("email");
                            String photoUrl = object.getString("photo");
                            String district = object.getString("district_name");
                            String gender = object.getString("gender");

                            // getLong already returns a long; the value is stored as the profile's
                            // coin total.
                            long coin = Long.valueOf(object.getLong("coin"));


                            userProfile = new UserProfile(email, contactNo, district, gender, fName, lName, photoUrl, 0);

                            userProfile.setCoin(coin);

                            int totalLevel = Integer.valueOf(object.getInt("total_level"));
                            userProfile.setTotalLevel(totalLevel);

                            if (userProfile != null) {
                                String userFullName = "";

                                if (userProfile.getFirstName() != null && !userProfile.getFirstName().equals("null")) {

                                    userFullName = userFullName + userProfile.getFirstName();

                                }

                                if (userProfile.getLastName() != null && !userProfile.getLastName().equals("null")) {
                                    userFullName = userFullName + "\t" + userProfile.getLastName();
                                }


                                userNameText.setText("\u0986\u09ae\u09bf " + userFullName);



                            }

                            // The referral link is read after the name is shown, so a missing key
                            // leaves userProfile set but without a link.
                            String referralLink = object.getString("referalLink");

                            userProfile.setReferralLink(referralLink);

                        } catch (JSONException e) {

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);


    }

    /**
     * Posts the elapsed time, quiz id, category, user, score and question total. The reply's
     * bonusCoin decides whether the bonus dialog opens.
     */
    public void submitScore() {

        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        Log.e("counter_time", " " + totalTime);


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("counter_time", String.valueOf(totalTime));
        params.put("quiz_id", String.valueOf(quizId));
        params.put("category_id", String.valueOf(AppController.getInstance().getCategoryId()));
        params.put("user_id", String.valueOf(session.getUserId()));
        params.put("score", String.valueOf(score));
        params.put("q_total", String.valueOf(questionCount));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://trivia-app.example/api/scoreSubmit", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("response : ", "user_id " + session.getUserId() + response);

                            // The returned value is discarded; the call acts as a presence check,
                            // because a missing "bonus" key throws before bonusCoin is read,
                            // leaving bonusCoin at its previous value.
                            response.getString("bonus");

                            bonusCoin = response.getInt("bonusCoin");

                            progressDialog.dismiss();
                        } catch (JSONException e) {

                            progressDialog.dismiss();
                        } finally {

                            // finally runs after both success and a JSON failure, so the bonus
                            // check uses whatever bonusCoin holds, which is 0 unless a reply set
                            // it.
                            if (bonusCoin > 0) {


                                showBonusDialog(bonusCoin);

                                Log.e("bonusCoin is : ", "you have got bonus coin : " + bonusCoin);

                                // closes the bonus dialog after five seconds
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Sleeping on a separate thread keeps the main-thread
                                            // response callback from blocking for the five
                                            // seconds.
                                            Thread.sleep(5000);
                                            if (bonusDialog.isShowing()) {

                                                bonusDialog.dismiss();

                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                thread.start();

                            } else {
                                Log.e("bonusCoin  : ", "you did not get any bonus coin   ");

                            }

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();


            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);


    }

    /**
     * Posts the level, user, name from settings, category, current rating and review text. The
     * reply's "response" value is compared with "success" ignoring case, and a toast reports what
     * was sent.
     */
    public void submitRating() {

        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("level_id", labelId);
        params.put("user_id", String.valueOf(session.getUserId()));
        params.put("user_name", userName);
        params.put("category_id", String.valueOf(AppController.getInstance().getCategoryId()));
        params.put("rating", String.valueOf(rating));
        params.put("review", review);


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://trivia-app.example/api/rating", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String responseText = response.getString("response");

                            // Lower-casing first means "Success" or "SUCCESS" also counts as
                            // accepted.
                            if (responseText.toLowerCase().equals("success")) {
                                // The review box is cleared only on success, so a failed send
                                // leaves the text for another try.
                                opinionEditText.getText().clear();


                                // The toast depends on what was sent: a rating alone, a review
                                // alone, or both. For example, rating 3 with an empty review gives
                                // the rating-only message.
                                if (rating != 0 && TextUtils.isEmpty(review)) {
                                    Toast.makeText(MiniCertificateActivity.this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u099f\u09bf\u0982 \u09b8\u09be\u09ac\u09ae\u09bf\u099f \u09b9\u09af\u09bc\u09c7\u099b\u09c7  ", Toast.LENGTH_SHORT).show();
                                } else if (rating == 0 && !TextUtils.isEmpty(review)) {
                                    Toast.makeText(MiniCertificateActivity.this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09ae\u09a4\u09be\u09ae\u09a4 \u09b8\u09be\u09ac\u09ae\u09bf\u099f \u09b9\u09af\u09bc\u09c7\u099b\u09c7  ", Toast.LENGTH_SHORT).show();
                                } else if (rating != 0 && !TextUtils.isEmpty(review)) {
                                    Toast.makeText(MiniCertificateActivity.this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u099f\u09bf\u0982 \u098f\u09ac\u0982 \u09ae\u09a4\u09be\u09ae\u09a4 \u09b8\u09be\u09ac\u09ae\u09bf\u099f \u09b9\u09af\u09bc\u09c7\u099b\u09c7  ", Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                // The failure toasts follow the same three cases as the success
                                // ones.
                                if (rating != 0 && TextUtils.isEmpty(review)) {
                                    Toast.makeText(MiniCertificateActivity.this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u099f\u09bf\u0982 \u09b8\u09be\u09ac\u09ae\u09bf\u099f \u09b9\u09df\u09a8\u09bf  ", Toast.LENGTH_SHORT).show();
                                } else if (rating == 0 && !TextUtils.isEmpty(review)) {
                                    Toast.makeText(MiniCertificateActivity.this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09ae\u09a4\u09be\u09ae\u09a4 \u09b8\u09be\u09ac\u09ae\u09bf\u099f \u09b9\u09df\u09a8\u09bf  ", Toast.LENGTH_SHORT).show();
                                } else if (rating != 0 && !TextUtils.isEmpty(review)) {
                                    Toast.makeText(MiniCertificateActivity.this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u099f\u09bf\u0982 \u098f\u09ac\u0982 \u09ae\u09a4\u09be\u09ae\u09a4 \u09b8\u09be\u09ac\u09ae\u09bf\u099f \u09b9\u09df\u09a8\u09bf  ", Toast.LENGTH_SHORT).show();
                                }

                            }

                            Log.e("response : ", "" + response);

                            progressDialog.dismiss();
                        } catch (JSONException e) {

                            progressDialog.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();

            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);


    }

    /**
     * Posts the user, level and category ids, plus the Base64 photo when a bitmap exists. The
     * reply's "url" is passed to shareToFacebook as the shared text.
     */
    public void shareCertificate(Bitmap bitmap) {

        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(session.getUserId()));
        params.put("level_id", labelId);
        params.put("category_id", String.valueOf(AppController.getInstance().getCategoryId()));
        if (bitmap != null) {
            params.put("photo", encodeBitmap(bitmap));

        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://trivia-app.example/api/certificateImageFacebookShare", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String url = response.getString("url");
                            shareToFacebook(MiniCertificateActivity.this, "", url);

                            Log.e("url ..........", "" + url);


                            progressDialog.dismiss();
                        } catch (Exception e) {

                            progressDialog.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();


            }
        });

        // The timeout starts at 20000 ms with one retry and a backoff multiplier of 1. Volley
        // grows the timeout by timeout times multiplier, so the retry waits 40000 ms; this allows
        // time for the large image upload.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1f));
        VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

    }

    /**
     * Builds a yes/no dialog: the positive button finishes the activity, and the negative button
     * only cancels the dialog and keeps the screen.
     */
    public void showExitDialog(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("" + message);
        alertDialogBuilder.setPositiveButton("\u09b9\u09cd\u09af\u09be\u0981",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })

                .setNegativeButton("\u09a8\u09be",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        alertDialogBuilder.create().show();
    }


}
