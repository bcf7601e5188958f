/*
 * Runs one quiz round for a label passed in the launching Intent: onResume fetches that label's
 * questions with Volley, draws a random subset, and startQuiz shows them one at a time by index
 * through loadQuestion and showQuestion. A question may carry an image, a streamed audio clip
 * driven by a MediaController through this activity's own control methods, or a video. Option
 * clicks score against correctOption, play asset sounds and animate a coin, and the next button
 * advances currentIndex until the round ends and MiniCertificateActivity receives the score and
 * elapsed time. A second chain loads the user profile and then the coin shop, whose dialog items
 * call back into onCoinItemClick.
 */
package com.renranor.renranor.activityclass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CoinShopAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import app.ui.listener.CoinItemClickListener;
import app.ui.model.CoinFormatter;
import app.ui.model.CoinPack;
import app.ui.model.Question;
import app.ui.model.UserProfile;
import com.squareup.picasso.Picasso;

import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifTextView;

/**
 * Implements MediaController.MediaPlayerControl so the controller built in playAudio reaches
 * audioPlayer through the delegating methods near the end of the class, and CoinItemClickListener
 * so the coin shop adapter can report taps.
 */
public class PlayQuizActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaController.MediaPlayerControl,CoinItemClickListener {

    TextView animationToggle;
    TextView audioToggle;
    TextView coinView, shopButton;

    TextView soundToggleButton ;
    TextView toolbarTitle;
    ImageView audioSoundImage;
    Button nextButton;
    ImageView soundButton, questionImage;
    LinearLayout progressLayout, questionLayout, audioLayout, videoLayout;
    Toolbar toolbar;
    TextView questionView, option1View, option2View, option3View, option4View, scoreView, scoreCounterView;
    /**
     * The drawn questions in play order; currentIndex points into it, and an empty list is what
     * makes onResume request questions.
     */
    ArrayList<Question> questionList;
    /**
     * effectPlayer plays short asset sounds, audioPlayer streams an audio question, and
     * videoPlayer is the player a VideoView hands over once prepared; each is replaced per use
     * rather than reused.
     */
    MediaPlayer effectPlayer, audioPlayer, videoPlayer;
    /**
     * score counts correct answers in this round; totalQuestions comes from the server response
     * and decides both how many questions are drawn and when the next button ends the round.
     */
    int score = 0, totalQuestions = 0;
    SessionManager userPreferences;
    UserProfile userInfo;
    ProgressDialog progressDialog;
    Chronometer timer;
    String referralLink;
    /**
     * Mirrors the stored sound preference and sets the volume of effect sounds in playSound; it
     * does not affect audio or video questions.
     */
    private boolean soundEnabled = true;
    /**
     * Mute state shared by the audio and video toggles; playAudio sets it true because onPrepared
     * starts at full volume, playVideo sets it false because video starts muted.
     */
    private boolean volumeOn = false;
    /**
     * Holds whichever mute toggle the current audio or video question created; it stays null until
     * that media is prepared.
     */
    View.OnClickListener soundClickListener = null;
    MediaController mediaController;
    /**
     * Created on the main thread with the activity, so runnables posted here run on the UI thread
     * after the current callback returns.
     */
    private Handler handler = new Handler();
    private String label = null, labelId = null, numberOfLabel;
    /**
     * correctOption is the 1-based number of the right option for the shown question, compared
     * directly with the number each option listener was bound to.
     */
    private int correctOption, position, currentIndex = 0;
    private Animation moveRightAnimation, moveAnimation;
    /**
     * Filled by the coin shop response; the shop button opens the dialog only once this list has
     * items.
     */
    private List<CoinPack> coinShopItems;


    /**
     * Binds the toolbar and sound toggle, reads the label extras and wires the quiz views; no
     * network work happens here, because onResume starts the loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_quiz);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        coinView = (TextView) findViewById(R.id.tvCoin);
        shopButton = (TextView) findViewById(R.id.tvShop);
        soundToggleButton = (TextView) findViewById(R.id.tvSoundOnOff);
        userPreferences = new SessionManager(this);
        userInfo = new UserProfile();

        // The stored preference picks both the starting soundEnabled value and the matching
        // toolbar icon, so effect volume and icon agree from the start.
        if (userPreferences.isSoundOn()){
            soundEnabled = true;
            soundToggleButton.setBackgroundResource(R.drawable.volume_up_black);

        }else {
            soundEnabled = false;
            soundToggleButton.setBackgroundResource(R.drawable.volume_off_black);

        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        questionList = new ArrayList<>();
        coinShopItems = new ArrayList<>();
        questionImage = (ImageView) findViewById(R.id.imageView);
        videoLayout = (LinearLayout) findViewById(R.id.llVideoPlayer);
        audioLayout = (LinearLayout) findViewById(R.id.llMusicPlayer);

        progressDialog = new ProgressDialog(this);


        // If "labelid" is missing, labelId stays null and onResume skips loading questions and
        // profile altogether.
        labelId = getIntent().getStringExtra("labelid");
        label = getIntent().getStringExtra("label");


        numberOfLabel = getIntent().getStringExtra("numberofLabel");
        position = getIntent().getIntExtra("position", 0);
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item; the home arrow is the one case acted upon.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Leaving through the toolbar arrow asks for confirmation first, since finishing here
        // discards the round in progress.
        if (id == android.R.id.home) {
            showExitDialog("\u0986\u09aa\u09a8\u09bf \u0995\u09bf \u0995\u09c1\u0987\u099c \u0996\u09c7\u09b2\u09be \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09a8\u09be \u0995\u09b0\u09c7\u0987 \u09aa\u09c7\u0987\u099c\u099f\u09bf \u09a4\u09cd\u09af\u09be\u0997 \u0995\u09b0\u09a4\u09c7 \u099a\u09be\u09a8?");

        }
        return true;
    }

    /**
     * The positive button finishes the activity; the negative one cancels the dialog and the quiz
     * continues unchanged.
     */
    public void showExitDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("" + msg);
        builder.setPositiveButton("\u09b9\u09cd\u09af\u09be\u0981", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setNegativeButton("\u09a8\u09be", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Registered as the prepare listener for audioPlayer alone (the video uses its own listener),
     * so this runs once an audio question's stream is ready after prepareAsync. It starts playback
     * and binds the controller to this activity, whose control methods forward to audioPlayer.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        mp.start();
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(findViewById(R.id.main_audio_view));

        // Posted so the controller is shown and the mute toggle attached on a later pass of the UI
        // loop, after this prepare callback has returned.
        handler.post(new Runnable() {
            public void run() {
                mediaController.setEnabled(true);
                mp.setVolume(1f, 1f);
                mediaController.show();

                // Flips volumeOn and the icon together; because playAudio set volumeOn true and
                // the volume here is 1, the first tap mutes.
                soundClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (volumeOn) {
                            volumeOn = false;
                            audioSoundImage.setBackgroundResource(R.drawable.volume_off);
                            mp.setVolume(0, 0);


                        } else {
                            volumeOn = true;
                            audioSoundImage.setBackgroundResource(R.drawable.volume_up);

                            mp.setVolume(1f, 1f);

                        }

                    }
                };

                audioSoundImage.setOnClickListener(soundClickListener);


            }
        });

    }

    /**
     * Handles audio failures, including the IOException case that playAudio reposts here. Showing
     * the question layout lets the user answer without hearing the clip; returning true marks the
     * error as handled, so MediaPlayer does not go on to call the completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        questionLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, "\u0985\u09a1\u09bf\u0993 \u099a\u09be\u09b2\u09be\u09a8\u09cb \u09af\u09be\u09df\u09a8\u09bf", Toast.LENGTH_SHORT).show();
        return true;
    }


    /**
     * Questions are fetched once, while the list is still empty. On a later resume of an audio
     * question the player was released by onStop, so the clip is streamed again. The profile
     * reload runs on every resume and in turn loads the coin shop.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (labelId != null) {
            toolbarTitle.setText("" + label);
            if (questionList.isEmpty()) {
                loadQuestions();
            } else if (audioPlayer == null && currentIndex < questionList.size() && questionList.get(currentIndex).getQuestionType() == 2) {
                playAudio(questionList.get(currentIndex).getMediaName());
            }
            loadUserProfile();
        }

    }

    /**
     * Frees the streaming audio player whenever the activity leaves the screen; onResume recreates
     * it if an audio question is still showing.
     */
    @Override
    protected void onStop() {
        super.onStop();

        releaseAudioPlayer();

    }

    // Hides the audio question's controller and releases its player; playAudio makes a new one.
    private void releaseAudioPlayer() {
        // Both checks are needed because the controller outlives earlier players, while
        // audioPlayer is set to null here so a second call does nothing.
        if (mediaController!=null && audioPlayer!=null){
            mediaController.hide();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Consumes every touch the views themselves do not take.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        return true;
    }

    /**
     * Shows the progress dialog and sends a GET for the label's questions; the response parses all
     * of them, draws totalQuestions at random into questionList and starts the quiz.
     */
    public void loadQuestions() {

        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://api-host.example/api/playquiz/" + labelId, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    ArrayList<Question> questions = new ArrayList<>();
                    // The count to draw is read from the response, not taken from the array's
                    // length, so the server can send more questions than are played.
                    totalQuestions = response.getInt("totalQuestions");
                    JSONArray questionArray = response.getJSONArray("questions");
                    for (int i = 0; i < questionArray.length(); i++) {
                        JSONObject questionObj = questionArray.getJSONObject(i);

                        Question modal = new Question();

                        int id = questionObj.getInt("id");
                        String question = questionObj.getString("question");
                        String option1 = questionObj.getString("option_1");
                        String option2 = questionObj.getString("option_2");
                        String option3 = questionObj.getString("option_3");
                        String option4 = questionObj.getString("option_4");
                        // correct_answer arrives as a string and is parsed into the option number
                        // that the option listeners compare against.
                        Integer correctAnswer = Integer.valueOf(questionObj.getString("correct_answer"));
                        int answerType = questionObj.getInt("answerType");
                        int type = questionObj.getInt("question_type");


                        // Types 1, 2 and 3 (image, audio, video in loadQuestion) carry a media
                        // object; other types leave the media name unset.
                        if (type == 1 || type == 3 || type == 2) {
                            JSONObject mediaObj = questionObj.getJSONObject("media");
                            String mediaString = mediaObj.getString("name");

                            modal.setMediaName(mediaString);

                        }

                        modal.setId(id);
                        modal.setAnswerType(answerType);
                        modal.setQuestionType(type);
                        modal.setCorrectAnswer(correctAnswer);
                        modal.setOption1(option1);
                        modal.setOption2(option2);
                        modal.setOption3(option3);
                        modal.setOption4(option4);
                        modal.setQuestion(question);


                        questions.add(modal);

                    }
                    // draw totalQuestions questions in random order
                    for (int i = 0; i < totalQuestions; i++) {

                        double x = Math.random();
                        // Math.random is below 1, so the product truncates into 0 to size-1; for
                        // example x = 0.74 with 5 left gives index 3.
                        int index = (int) (x * questions.size());
                        questionList.add(questions.get(index));
                        questions.remove(index);

                    }

                    // startQuiz runs before the dialog is dismissed, so the first question is in
                    // place when the dialog goes away.
                    startQuiz();
                    progressDialog.dismiss();
                } catch (JSONException error) {

                    progressDialog.dismiss();
                    Toast.makeText(PlayQuizActivity.this, "\u09aa\u09cd\u09b0\u09b6\u09cd\u09a8 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf", Toast.LENGTH_SHORT).show();

                }

            }

        }, new Response.ErrorListener() {
            // A network error only closes the dialog; the list stays empty, so the next resume
            // retries.
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();

            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Vibrates for 500 ms, using VibrationEffect on API 26 and above and the older duration call
     * below it.
     */
    private void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(500,VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(500);
        }
    }

    /**
     * Feedback for a wrong pick: the wrong-answer sound, a vibration, then the right option
     * painted in the correct-answer colour. If correctOption is outside 1 to 4, the method returns
     * after sound and vibration without highlighting anything.
     */
    private void revealCorrectOption() {

        try {
            playSound("wrong");
        } catch (IOException e) {
            e.printStackTrace();
        }

        vibrate();

        TextView correctView = null;

        switch (correctOption) {
            case 1:
                correctView = option1View;
                break;
            case 2:
                correctView = option2View;
                break;
            case 3:
                correctView = option3View;
                break;
            case 4:
                correctView = option4View;
                break;
            default:
                return;

        }

        correctView.setBackgroundColor(Color.parseColor("#00963a"));


    }

    /**
     * Returns the view's top-left corner in screen coordinates, used by animateCoinDrop to size
     * its movement.
     */
    public static Point getViewPosition(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * Shows the question at currentIndex, starts the chronometer whose base later yields the
     * round's elapsed time, and binds the four option listeners.
     */
    private void startQuiz() {
        if (questionList.size() > 0 && currentIndex < questionList.size()) {

            correctOption = questionList.get(currentIndex).getCorrectAnswer();
            loadQuestion(currentIndex);
            timer.start();

            // The listeners are bound once; each reads correctOption when clicked, so the same
            // listeners serve every later question after loadQuestion updates that field.
            setOptionClickListener(option1View, 1);
            setOptionClickListener(option2View, 2);
            setOptionClickListener(option3View, 3);
            setOptionClickListener(option4View, 4);

        }
    }

    /**
     * Binds an option view to its 1-based number. A click enables the next button, scores or
     * reveals the right answer, and then locks all four options until the next question.
     */
    private void setOptionClickListener(View v, final int optionNumber) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The next button stays disabled until some option has been picked, so a question
                // cannot be skipped unanswered.
                nextButton.setEnabled(true);

                nextButton.setBackgroundColor(Color.parseColor("#00963a"));
                TextView chosenOption = null;
                Log.e("setOnClickListener ", "...............................setOnClickListener................................");

                // The four cases differ only in which view they colour and animate; on a right
                // pick the score rises by one and the coin counter shows it formatted.
                switch (optionNumber) {


                    case 1:
                        if (correctOption == optionNumber) {

                            try {
                                playSound("coin");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            animateCoinDrop(option1View);

                            showAnswerMark(true);
                            chosenOption = option1View;
                            chosenOption.setBackgroundColor(Color.parseColor("#00963a"));

                            // One point per correct first pick; the options are disabled below, so
                            // a second tap cannot add another.
                            score++;

                            scoreView.setText("" + CoinFormatter.format(score));
                        } else {
                            showAnswerMark(false);
                            chosenOption = option1View;
                            chosenOption.setBackgroundColor(Color.parseColor("#ff0e2a"));
                            revealCorrectOption();
                        }

                        break;
                    case 2:
                        if (correctOption == optionNumber) {

                            try {
                                playSound("coin");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            animateCoinDrop(option2View);
                            showAnswerMark(true);
                            chosenOption = option2View;
                            chosenOption.setBackgroundColor(Color.parseColor("#00963a"));

                            score++;


                            scoreView.setText("" + CoinFormatter.format(score));
                        } else {
                            showAnswerMark(false);
                            chosenOption = option2View;
                            chosenOption.setBackgroundColor(Color.parseColor("#ff0e2a"));
                            revealCorrectOption();
                        }
                        break;


                    case 3:
                        if (correctOption == optionNumber) {

                            try {
                                playSound("coin");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            animateCoinDrop(option3View);

                            showAnswerMark(true);
                            chosenOption = option3View;
                            chosenOption.setBackgroundColor(Color.parseColor("#00963a"));

                            score++;

                            scoreView.setText("" + CoinFormatter.format(score));
                        } else {
                            showAnswerMark(false);
                            chosenOption = option3View;
                            chosenOption.setBackgroundColor(Color.parseColor("#ff0e2a"));
                            revealCorrectOption();
                        }
                        break;
                    case 4:

                        if (correctOption == optionNumber) {
                            try {
                                playSound("coin");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            animateCoinDrop(option4View);
                            showAnswerMark(true);
                            chosenOption = option4View;
                            chosenOption.setBackgroundColor(Color.parseColor("#00963a"));

                            score++;

                            scoreView.setText("" + CoinFormatter.format(score));
                        } else {
                            showAnswerMark(false);
                            chosenOption = option4View;
                            chosenOption.setBackgroundColor(Color.parseColor("#ff0e2a"));
                            revealCorrectOption();
                        }
                        break;

                }

                // Locking every option after one pick is what limits each question to a single
                // answer; the next button's handler re-enables them.
                option1View.setEnabled(false);
                option2View.setEnabled(false);
                option3View.setEnabled(false);
                option4View.setEnabled(false);


            }
        });
    }

    /**
     * Appends a right or wrong mark to progressLayout for every answered question, building a
     * running row of results; marks are never removed in this class.
     */
    private void showAnswerMark(boolean correct) {

        TextView marker = new TextView(this);
        int resource = correct ? R.drawable.right : R.drawable.wrong;
        marker.setBackgroundResource(resource);
        marker.setTextSize(14f);
        marker.setTextColor(Color.WHITE);
        marker.setPadding(5, 5, 5, 5);
        marker.setHeight(20);
        marker.setWidth(20);
        marker.setGravity(Gravity.CENTER_HORIZONTAL);
        progressLayout.addView(marker);


    }

    /**
     * Puts the question and option texts of the given index into the views and gives each view its
     * own fade-in animation instance.
     */
    private void showQuestion(final int index) {

        moveRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_right);
        moveAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        moveRightAnimation.setFillEnabled(true);
        moveRightAnimation.setFillAfter(true);
        moveAnimation.setFillEnabled(true);
        moveAnimation.setFillAfter(true);

        // Clearing first drops any fill-after state left on the views by an earlier animation
        // before new text and animations are set.
        questionView.clearAnimation();
        option1View.clearAnimation();
        option2View.clearAnimation();
        option3View.clearAnimation();
        option4View.clearAnimation();


        questionView.setText("" + questionList.get(index).getQuestion());
        option1View.setText("" + questionList.get(index).getOption1());
        option2View.setText("" + questionList.get(index).getOption2());
        option3View.setText("" + questionList.get(index).getOption3());
        option4View.setText("" + questionList.get(index).getOption4());

        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);

        questionView.setAnimation(myFadeInAnimation);

        Animation myFadeInAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fadein);
        option1View.setAnimation(myFadeInAnimation1);

        Animation myFadeInAnimation2 = AnimationUtils.loadAnimation(this, R.anim.fadein);
        option2View.setAnimation(myFadeInAnimation2);

        Animation myFadeInAnimation3 = AnimationUtils.loadAnimation(this, R.anim.fadein);
        option3View.setAnimation(myFadeInAnimation3);

        Animation myFadeInAnimation4 = AnimationUtils.loadAnimation(this, R.anim.fadein);
        option4View.setAnimation(myFadeInAnimation4);
        Log.e("onAnimationStart ", "...............................onAnimationStart................................");
        moveRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                moveRightAnimation.cancel();

                questionView.clearAnimation();
                option1View.clearAnimation();
                option2View.clearAnimation();
                option3View.clearAnimation();
                option4View.clearAnimation();

                questionView.setText("" + questionList.get(index).getQuestion());
                option1View.setText("" + questionList.get(index).getOption1());
                option2View.setText("" + questionList.get(index).getOption2());
                option3View.setText("" + questionList.get(index).getOption3());
                option4View.setText("" + questionList.get(index).getOption4());

                Animation myFadeInAnimation = AnimationUtils.loadAnimation(PlayQuizActivity.this, R.anim.fadein);

                questionView.setAnimation(myFadeInAnimation);

                Animation myFadeInAnimation1 = AnimationUtils.loadAnimation(PlayQuizActivity.this, R.anim.fadein);
                option1View.setAnimation(myFadeInAnimation1);

                Animation myFadeInAnimation2 = AnimationUtils.loadAnimation(PlayQuizActivity.this, R.anim.fadein);
                option2View.setAnimation(myFadeInAnimation2);

                Animation myFadeInAnimation3 = AnimationUtils.loadAnimation(PlayQuizActivity.this, R.anim.fadein);
                option3View.setAnimation(myFadeInAnimation3);

                Animation myFadeInAnimation4 = AnimationUtils.loadAnimation(PlayQuizActivity.this, R.anim.fadein);
                option4View.setAnimation(myFadeInAnimation4);

                Log.e("onAnimationEnd ", "...............................onAnimationEnd................................");

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


        });

    }

    /**
     * Shows the question at index: releases any previous audio player, picks the layouts by
     * question type, updates correctOption and fills the texts. For audio and video questions the
     * text layout stays hidden until the media completes, or, for audio, fails.
     */
    private void loadQuestion(final int index) {
        // The guard checks currentIndex while the body reads index; every caller passes
        // currentIndex, so both refer to the same question.
        if (questionList.size() > 0 && currentIndex < questionList.size()) {

            // Releasing before the type switch means an audio question's player never stays alive
            // into the next question.
            releaseAudioPlayer();

            int type = questionList.get(index).getQuestionType();

            switch (type) {
                case 1: {
                    showImage(questionList.get(index).getMediaName());
                    questionLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    audioLayout.setVisibility(View.GONE);
                    Log.e("Imageview ", "...............................Imageview................................");


                }
                break;

                // Audio question: playback starts asynchronously and the question layout is shown
                // again by the completion listener or onError.
                case 2: {

                    playAudio(questionList.get(index).getMediaName());
                    audioLayout.setVisibility(View.VISIBLE);
                    questionLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    questionImage.setVisibility(View.GONE);
                    Log.e("llAudioPlayer ", ".......................llAudioPlayer.................................");
                }
                break;

                case 3: {
                    playVideo(questionList.get(index).getMediaName());
                    videoLayout.setVisibility(View.VISIBLE);
                    questionLayout.setVisibility(View.GONE);
                    questionImage.setVisibility(View.GONE);
                    audioLayout.setVisibility(View.GONE);

                    Log.e("llVideoPlayer ", ".......................llVideoPlayer.................................");

                }
                break;

                // Any other type is text only, so all media views are hidden.
                default: {
                    questionImage.setVisibility(View.GONE);
                    questionLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    audioLayout.setVisibility(View.GONE);
                    Log.e("llQuestionAndOption ", ".......................llQuestionAndOption.....................");
                }

                break;

            }

            // Kept in step with the shown question so the option listeners score against it.
            correctOption = questionList.get(index).getCorrectAnswer();


            showQuestion(index);

        }

    }

    /**
     * Plays the asset named audioName plus ".mp3", so "coin" opens coin.mp3. The previous effect
     * player is released first so effects never overlap, preparation is synchronous, and when
     * sound is off the effect still plays at volume 0. A missing asset throws IOException, which
     * every caller catches and prints.
     */
    private void playSound(String audioName) throws IOException {

        AssetFileDescriptor descriptor = getAssets().openFd(audioName + ".mp3");

        if (effectPlayer != null) {
            effectPlayer.release();
        }
        effectPlayer = new MediaPlayer();
        effectPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        // The descriptor is closed once setDataSource has been given its file descriptor, offset
        // and length.
        descriptor.close();

        if (soundEnabled) {
            effectPlayer.setVolume(1, 1);
        } else {
            effectPlayer.setVolume(0, 0);
        }
        effectPlayer.prepare();

        effectPlayer.start();
    }

    /**
     * Creates a fresh player and controller for an audio question and starts asynchronous
     * preparation, which ends in onPrepared or onError. Several fields are replaced here, so this
     * must run after releaseAudioPlayer has freed any earlier player.
     */
    private void playAudio(String audioUrl) {
        // Matches the full volume onPrepared sets, so the first toggle tap mutes.
        volumeOn = true;
        soundClickListener = null;

        audioPlayer = new MediaPlayer();
        audioPlayer.setOnPreparedListener(this);
        audioPlayer.setOnErrorListener(this);

        mediaController = new MediaController(this);

        animationToggle = findViewById(R.id.tvAnimation);
        audioToggle = findViewById(R.id.tvAudioPng);
        audioSoundImage = findViewById(R.id.imageAudioSound);
        // soundClickListener was just set to null, so the mute image does nothing until onPrepared
        // attaches the real toggle.
        audioSoundImage.setOnClickListener(soundClickListener);

        try {

            audioPlayer.setDataSource(VolleySingleton.rewriteUrl("http://api-host.example/" + audioUrl));

            audioPlayer.prepareAsync();

        } catch (IOException e) {
            // The failure is posted rather than handled inline so onError runs on a later pass,
            // after this method has finished wiring the toggles.
            handler.post(new Runnable() {
                public void run() {
                    onError(audioPlayer, MediaPlayer.MEDIA_ERROR_IO, 0);
                }
            });
        }

        // Both toggles show the controller when it is hidden and hide it when it is shown.
        animationToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mediaController.isShowing()) {
                    mediaController.show();

                } else {
                    mediaController.hide();

                }
            }

        });

        audioToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mediaController.isShowing()) {
                    mediaController.show();

                } else {
                    mediaController.hide();

                }
            }

        });

        // When the clip ends the question and options appear, and the toggles switch to the state
        // used while paused.
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                questionLayout.setVisibility(View.VISIBLE);
                audioToggle.setVisibility(View.VISIBLE);
                animationToggle.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Makes the image view visible and loads the media name, appended to the API host, into it
     * with Picasso; a null name leaves the view visible without loading a new image.
     */
    private void showImage(String url) {

        questionImage.setVisibility(View.VISIBLE);


        if (url != null) {
            if (Patterns.WEB_URL.matcher(url).matches() || url == null) {
                Log.e("else  url : ", "" + url);

                Picasso.with(this)
                        .load("https://api-host.example/" + url)
                        .into(questionImage);
            } else {
                Log.e("if url : ", "" + url);
                Picasso.with(this)
                        .load("https://api-host.example/" + url)
                        .into(questionImage);
            }

        }

    }

    /**
     * Streams a video question into the VideoView with its own controller. The mute button gets no
     * listener until the video is prepared, because the toggle needs videoPlayer, which the
     * prepare callback sets.
     */
    private void playVideo(String videoUrl) {

        // Starts false because the prepare callback sets the video's volume to 0, so the first tap
        // unmutes.
        volumeOn = false;
        soundClickListener = null;
        questionLayout.setVisibility(View.GONE);

        soundButton = findViewById(R.id.imageSound);
        soundButton.setOnClickListener(null);
        final VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(VolleySingleton.rewriteUrl("https://api-host.example/" + videoUrl)));
        videoView.start();
        MediaController videoController = new MediaController(this);
        videoController.setAnchorView(videoView);
        videoView.setMediaController(videoController);

        videoView.seekTo(videoView.getDuration());

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                videoPlayer = mp;
                // Reads the field when the callback runs, which is after the assignment below has
                // replaced it, so the new toggle is the one attached.
                soundButton.setOnClickListener(soundClickListener);
                mp.setVolume(0, 0);
            }
        });


        // videoPlayer is assigned in the prepare callback before this listener is attached, so it
        // is set whenever a tap arrives.
        soundClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (volumeOn) {
                    volumeOn = false;
                    soundButton.setBackgroundResource(R.drawable.volume_off);
                    videoPlayer.setVolume(0, 0);

                } else {
                    volumeOn = true;
                    soundButton.setBackgroundResource(R.drawable.volume_up);
                    videoPlayer.setVolume(1, 1);

                }
            }
        };

        // The question and options appear once the video has played through.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                questionLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Binds the quiz views and wires the shop and next buttons; onCreate calls it after the
     * content view is set, and every method that touches these views depends on this having run.
     */
    private void initViews() {

        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Until the coin shop response has filled the list, a tap only shows a toast.
                if (coinShopItems.size() > 0) {


                    showCoinShop();
                }else {
                    Toast.makeText(PlayQuizActivity.this, "\u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }



            }
        });

        progressLayout = (LinearLayout) findViewById(R.id.llProgress);
        questionLayout = (LinearLayout) findViewById(R.id.llQuestionAndOption);
        timer = findViewById(R.id.chronometer);
        questionView = (TextView) findViewById(R.id.tvQuestion);
        option1View = (TextView) findViewById(R.id.tvOption1);
        option2View = (TextView) findViewById(R.id.tvOption2);
        option3View = (TextView) findViewById(R.id.tvOption3);
        option4View = (TextView) findViewById(R.id.tvOption4);
        scoreView = (TextView) findViewById(R.id.tvScoreCounter);
        scoreCounterView = (TextView) findViewById(R.id.tvScoreCounter1);
        nextButton = (Button) findViewById(R.id.btnNext);
        // Advances to the next question or ends the round. currentIndex is not rolled back when
        // the network check fails, but every later tap is still at or past totalQuestions, so it
        // simply retries ending the round.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentIndex++;

                if (currentIndex >= totalQuestions) {

                    if (isNetworkAvailable(PlayQuizActivity.this)) {
                        option1View.setEnabled(false);
                        option2View.setEnabled(false);
                        option3View.setEnabled(false);
                        option4View.setEnabled(false);
                        nextButton.setEnabled(false);

                        finish();
                        Intent intent = new Intent(PlayQuizActivity.this, MiniCertificateActivity.class);
                        intent.putExtra("lesson", label);
                        intent.putExtra("labelid", String.valueOf(labelId));
                        intent.putExtra("numberofLabel", String.valueOf(numberOfLabel));
                        intent.putExtra("position", position);
                        intent.putExtra("numberOfQuestion", String.valueOf(totalQuestions));
                        intent.putExtra("score", String.valueOf(score));

                        // Elapsed whole seconds since the chronometer base; for example 95,400 ms
                        // of elapsed realtime gives 95 after the integer division.
                        int counterTime = (int) (SystemClock.elapsedRealtime() - timer.getBase()) / 1000;

                        intent.putExtra("totaltime", String.valueOf(counterTime));
                        Log.e("counter_time", " " + String.valueOf(counterTime));
                        Log.e("chronometer ", " " + timer.getText().toString());


                        intent.putExtra("quizid", labelId.toString());
                        startActivity(intent);


                    } else {
                        Toast.makeText(PlayQuizActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                        return;
                    }


                } else {

                    // Shows the next question; correctOption is updated inside loadQuestion, so
                    // the existing option listeners score it.
                    loadQuestion(currentIndex);
                }

                // Resets the controls for the new question: next is disabled until an answer is
                // picked, options are unlocked and all colours return to the neutral shades.
                nextButton.setEnabled(false);
                option1View.setEnabled(true);
                option2View.setEnabled(true);
                option3View.setEnabled(true);
                option4View.setEnabled(true);
                nextButton.setBackgroundColor(Color.parseColor("#9baf9d"));

                option1View.setBackgroundColor(Color.parseColor("#18accd"));
                option2View.setBackgroundColor(Color.parseColor("#18accd"));
                option3View.setBackgroundColor(Color.parseColor("#18accd"));
                option4View.setBackgroundColor(Color.parseColor("#18accd"));
            }
        });
    }

    /**
     * Builds a full-width, untitled dialog listing coinShopItems, with this activity as the
     * adapter's click listener so item taps arrive in onCoinItemClick; it also shows the referral
     * link loaded with the profile.
     */
    private void showCoinShop(){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coin_shop_layout);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);


        RecyclerView coinShopList = (RecyclerView) dialog.findViewById(R.id.recycleView);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView referralLinkView = (TextView) dialog.findViewById(R.id.tvReferalLink);
        TextView tvShare = (TextView) dialog.findViewById(R.id.tvShare);
        referralLinkView.setText("" + referralLink);


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        CoinShopAdapter shopAdapter = new CoinShopAdapter(coinShopItems, PlayQuizActivity.this, this);
        coinShopList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        coinShopList.setAdapter(shopAdapter);

        dialog.show();
    }


    /**
     * Animates the coin GIF over the chosen option: it slides from y/1.2 down to its resting place
     * over 1300 ms, and from 1000 ms it rotates 110 degrees for 700 ms. For an option at screen y
     * 600 the slide starts 500 px below. When the animation ends the GIF is hidden and the coin
     * drop sound plays.
     */
    public void animateCoinDrop(TextView view) {

        TextView floatingImage = (TextView) findViewById(R.id.floatingimage);

        final GifTextView coinGif = (GifTextView) findViewById(R.id.floatingimage1);
        // true makes the translate and rotate share one interpolator.
        AnimationSet dropAnimation = new AnimationSet(true);

        int y = getViewPosition(view).y;

        Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (float) (y / 1.2), Animation.ABSOLUTE, 0.0f);
        translateAnimation.setDuration(1300);

        translateAnimation.setFillAfter(true);

        dropAnimation.addAnimation(translateAnimation);

        int x = getViewPosition(floatingImage).x;


        // Pivot is x/5.2 and half of the floating image's screen y, both as absolute pixels; the y
        // half uses integer division, so 301 gives 150.
        Animation rotate = new RotateAnimation(0.0f, 110f, Animation.ABSOLUTE, (float) (x / 5.2), Animation.ABSOLUTE, getViewPosition(floatingImage).y / 2);

        rotate.setStartOffset(1000);
        rotate.setDuration(700);
        rotate.setFillAfter(true);
        dropAnimation.addAnimation(rotate);


        coinGif.startAnimation(dropAnimation);


        // Attached right after startAnimation; the animation begins on the next drawn frame, so
        // the start callback still fires and reveals the GIF.
        dropAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                coinGif.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                coinGif.setVisibility(View.GONE);
                try {
                    playSound("coinDrop");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }

    /**
     * Items without a URL are ignored. A zero-amount item opens the share screen with the loaded
     * profile, provided a referral link was loaded and the device is online; any other item opens
     * its URL with an ACTION_VIEW intent.
     */
    @Override
    public void onCoinItemClick(CoinPack coinPack, int pos) {

        if (coinPack.getUrl()!=null) {

            if (coinPack.getAmount() == 0) {

                if (referralLink!=null){
                    if (isNetworkAvailable(PlayQuizActivity.this)) {
                        Intent intent = new Intent(this, FacebookShareActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", userInfo);
                        intent.putExtra("bundle", bundle);

                        startActivity(intent);

                    } else {
                        Toast.makeText(PlayQuizActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();

                    }
                }else {
                    Toast.makeText(PlayQuizActivity.this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u09ab\u09be\u09b0\u09c7\u09b2 \u09b2\u09bf\u0982\u0995 \u099f\u09bf \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf", Toast.LENGTH_SHORT).show();

                }



            }else {


                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(coinPack.getUrl()));
                startActivity(intent);


            }


        }

    }

    /**
     * Online means an active network exists and reports itself connected; no active network counts
     * as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Requests the coin shop once per activity, while the list is empty. Only the last path
     * segment of the referral link is sent: "a/b/xyz" sends "xyz", a link with no slash is sent
     * whole, and a link made only of slashes splits into an empty array and sends null.
     */
    public void loadCoinShop(String referalLink){

        if (coinShopItems.size()<1){

            progressDialog.setMessage("Please Wait");

            Map<String, String> jsonParse = new HashMap<>();
            jsonParse.put("user_id", String.valueOf(userPreferences.getUserId()));

            // only the last path segment of the referral link is sent
            String[] referSegments=String.valueOf(referalLink).split("/");

            if (referSegments.length>0){
                referalLink=referSegments[referSegments.length-1];
            } else {
                referalLink=null;
            }

            jsonParse.put("referalLink", referalLink);

            final String[] colors={"0AB1FC","67B5B2"};


            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "https://api-host.example/api/coinshop",
                    new JSONObject(jsonParse), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {


                    try {
                        JSONArray coinShopArray=response.getJSONArray("coinShop");
                        coinShopItems.clear();

                        // Colours alternate colors[0], colors[1], and so on before the list is
                        // reversed; with three items A, B, C stored as c0, c1, c0, the dialog
                        // shows C, B, A.
                        boolean useFirstColor=true;
                        for (int i=0;i<coinShopArray.length();i++){
                            JSONObject coinShopObj= (JSONObject) coinShopArray.get(i);

                            int coin=coinShopObj.getInt("coin");
                            int amount=coinShopObj.getInt("amount");
                            String coinImage=coinShopObj.getString("coinImage");
                            // A JSON null URL is stored as a Java null, which onCoinItemClick
                            // treats as an item to ignore.
                            String url=coinShopObj.isNull("url") ? null : coinShopObj.getString("url");

                            if (useFirstColor) {

                                coinShopItems.add(new CoinPack(coin,amount, url,coinImage, colors[0]));
                                useFirstColor=false;


                            } else {

                                coinShopItems.add(new CoinPack(coin,amount, url,coinImage, colors[1]));
                                useFirstColor = true;
                            }

                        }

                        // Reversing after colouring shows the last item from the server first
                        // while keeping each item's colour.
                        Collections.reverse(coinShopItems);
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

            VolleySingleton.getInstance(PlayQuizActivity.this).addToRequestQueue(postRequest);

        }
    }

    /**
     * These control methods are called by the audio MediaController and forward to audioPlayer;
     * pausing, seeking in both directions and starting are always allowed.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Returns 0 instead of a real session id; the buffer percentage below is likewise fixed at 0.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return audioPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return audioPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return audioPlayer.isPlaying();
    }

    /**
     * Pausing from the controller swaps which toggle is visible, the reverse of start.
     */
    @Override
    public void pause() {

        audioPlayer.pause();
        audioToggle.setVisibility(View.VISIBLE);
        animationToggle.setVisibility(View.GONE);


    }

    /**
     * Loads the user's profile by id on every resume: it rebuilds userInfo, shows the coin count,
     * keeps the referral link, then calls loadCoinShop, which returns at once when the shop is
     * already loaded.
     */
    public void loadUserProfile() {

        progressDialog.setMessage("Please Wait");
        Map<String, String> jsonParse = new HashMap<>();

        jsonParse.put("user_id", String.valueOf(userPreferences.getUserId()));


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api-host.example/api/userProfile",
                new JSONObject(jsonParse), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {


                    JSONObject userInfoObj = response.getJSONObject("user");

                    String firstName = userInfoObj.getString("first_name");
                    String lastName = userInfoObj.getString("last_name");
                    String phone = String.valueOf(userInfoObj.getString("contact_no"));
                    String email = userInfoObj.getString("email");
                    String profilePic = String.valueOf(userInfoObj.getString("photo"));
                    String address = String.valueOf(userInfoObj.getString("district_name"));
                    String gender = String.valueOf(userInfoObj.getString("gender"));
                    long coins = Long.valueOf(userInfoObj.getLong("coin"));


                    // The profile is built with 0 coins, and the real count is set below once the
                    // coin shop request is queued.
                    userInfo = new UserProfile(email, phone, address, gender, firstName, lastName, profilePic,0);

                    // A JSON null becomes a Java null here, which makes onCoinItemClick refuse the
                    // share screen.
                    referralLink=userInfoObj.isNull("referalLink") ? null : userInfoObj.getString("referalLink");
                    userInfo.setReferralLink(referralLink);

                    coinView.setText(""+ CoinFormatter.format(coins));

                    loadCoinShop(referralLink);

                    userInfo.setCoin(coins);


                    int totalLevel = Integer.valueOf(userInfoObj.getInt("total_level"));

                    userInfo.setTotalLevel(totalLevel);

                    progressDialog.dismiss();

                } catch (JSONException e) {
                    progressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failure shows the offline toast when the device has no connection; other
                // failures only close the dialog.
                if (!isNetworkAvailable(PlayQuizActivity.this)) {
                    Toast.makeText(PlayQuizActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
            }
        });

        VolleySingleton.getInstance(PlayQuizActivity.this).addToRequestQueue(jsonObjectRequest);


    }


    /**
     * Called by the audio controller's seek bar.
     */
    @Override
    public void seekTo(int pos) {

        audioPlayer.seekTo(pos);

    }

    /**
     * Starting from the controller hides the audio toggle and shows the animation toggle, undoing
     * what pause shows.
     */
    @Override
    public void start() {

        audioPlayer.start();
        audioToggle.setVisibility(View.GONE);
        animationToggle.setVisibility(View.VISIBLE);

    }

    /**
     * These public methods take a View, the form required by onClick attributes in layouts; each
     * opens another screen.
     */
    public void tvCondition(View view){

        Intent intent=new Intent(PlayQuizActivity.this,ConditionActivity.class);
        startActivity(intent);
    }

    public void tvContactUs(View view){

        Intent intent=new Intent(PlayQuizActivity.this,ContactUsActivity.class);
        startActivity(intent);
    }
    /**
     * Opens FAQActivity.
     */
    public void tvPrivacyPolicy(View view){

        Intent intent=new Intent(PlayQuizActivity.this,FAQActivity.class);
        startActivity(intent);

    }
    /**
     * Flips effect sound and stores the choice for the next onCreate; it applies from the next
     * playSound, because an effect already playing keeps its volume.
     */
    public void tvSoundOnOff(View view){

        if (soundEnabled){
            soundEnabled=false;
            userPreferences.setSoundOn(false);
            soundToggleButton.setBackgroundResource(R.drawable.volume_off_black);

        }else {
            soundEnabled=true;
            userPreferences.setSoundOn(true);
            soundToggleButton.setBackgroundResource(R.drawable.volume_up_black);
        }

    }


}
