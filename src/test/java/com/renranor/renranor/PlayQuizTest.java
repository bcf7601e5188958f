/*
 * Plays quiz levels in PlayQuizActivity. open() loads the level's questions from /api/playquiz/
 * into a map keyed by question text, starts the activity and waits for the first question. After
 * that, question() and answer() find the shown question's type and correct option by its text.
 * ShadowMediaPlayer hooks record every MediaPlayer the activity creates and report media of 60
 * seconds that is ready at once, unless a test overrides it. Audio, video and sound effects are
 * checked through player state, while main-looper idling and controller lifecycle calls stand for
 * time passing and leaving or returning to the screen.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import app.ui.model.CoinFormatter;

import com.renranor.renranor.activityclass.MiniCertificateActivity;
import com.renranor.renranor.activityclass.PlayQuizActivity;
import com.renranor.renranor.helpingclass.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Playing a level's quiz (PlayQuizActivity) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PlayQuizTest {
    /**
     * Option numbers run from 1 to 4, so option k is OPTIONS[k - 1].
     */
    static final int[] OPTIONS = {R.id.tvOption1, R.id.tvOption2, R.id.tvOption3, R.id.tvOption4};
    /**
     * Background colour of the correct option once an answer is chosen.
     */
    static final int GREEN = 0xff00963a;
    /**
     * Every MediaPlayer created, in creation order; the last one is taken as the sound effect, and
     * audio() finds a question's player by its data source.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Keyed by question text, so a question whose text repeats across levels keeps the last one
     * loaded.
     */
    final Map<String, JSONObject> questions = new HashMap<>();
    PlayQuizActivity activity;
    /**
     * Kept so tests can pause, stop and restart the same activity.
     */
    ActivityController<PlayQuizActivity> controller;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.logInNewUser(RuntimeEnvironment.getApplication());
        // MediaInfo(60000, 0) gives every source a 60-second duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void quizDrawsItsQuestionsScoresTheAnswersAndEndsOnTheResult() throws Exception {
        open(1);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            assertTrue(seen.add(text(R.id.tvQuestion)));
            // Even rounds answer correctly; odd rounds choose right % 4 + 1, so a correct 4 gives
            // 1 and a correct 2 gives 3.
            int type = question().getInt("question_type"), right = answer(i % 2 == 0), chosen = i % 2 == 0 ? right : right % 4 + 1;
            assertEquals(type == 1 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.imageView).getVisibility());
            // A wrong choice turns red while the correct option still turns green.
            assertEquals(chosen == right ? GREEN : 0xffff0e2a, colour(chosen));
            assertEquals(GREEN, colour(right));
            // The score after round i is i / 2 + 1. For i = 0 it is 1; for i = 1, a wrong answer,
            // it is still 1; for i = 2 it is 2.
            assertEquals(CoinFormatter.format(i / 2 + 1), text(R.id.tvScoreCounter));
            activity.findViewById(R.id.btnNext).performClick();
            // Moving on resets the chosen option's background to 0xff18accd.
            assertEquals(0xff18accd, colour(chosen));
        }
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(MiniCertificateActivity.class.getName(), result.getComponent().getClassName());
        // Four right out of eight, for quiz id "1", are passed as strings to the certificate
        // screen.
        assertEquals("4 8 1", result.getStringExtra("score") + " " + result.getStringExtra("numberOfQuestion") + " " + result.getStringExtra("quizid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void audioAndVideoQuestionsPlayFromTheBackendAndShowTheOptionsWhenDone() throws Exception {
        open(2);
        View options = activity.findViewById(R.id.llQuestionAndOption);
        for (int i = 0; i < 5; i++) {
            int type = question().getInt("question_type");
            // Audio and video URLs are the base address from Backend.start() plus the media name.
            String media = type < 2 ? null : Backend.start() + "/" + question().getJSONObject("media").getString("name");
            assertEquals(type == 2 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.llMusicPlayer).getVisibility());
            assertEquals(type == 3 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.llVideoPlayer).getVisibility());
            // Audio shows the music player and video the video player, and for both the options
            // stay hidden until the media is done.
            assertEquals(type >= 2 ? View.GONE : View.VISIBLE, options.getVisibility());
            if (type == 2) {
                // Idling lets the player prepare and start on the question's URL.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(players.stream().anyMatch(p -> DataSource.toDataSource(media).equals(shadowOf(p).getDataSource())
                        && shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));
                // Two simulated minutes outlast the 60-second track, so its completion reveals the
                // options.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            } else if (type == 3) {
                ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
                // The URI and play state are joined, so one comparison checks that the right video
                // was started.
                assertEquals(media + ShadowVideoView.START, video.getVideoURIString() + video.getCurrentVideoState());
                // Video completion is fired by hand, since the shadow does not play.
                video.getOnCompletionListener().onCompletion(null);
            }
            assertEquals(View.VISIBLE, options.getVisibility());
            answer(true);
            activity.findViewById(R.id.btnNext).performClick();
        }
        assertEquals("5", shadowOf(activity).getNextStartedActivity().getStringExtra("score"));
    }

    @Test
    public void soundFollowsTheSettingAndItsToggleAndLeavingAsksFirst() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setSoundOn(false);
        open(4);
        View toggle = activity.findViewById(R.id.tvSoundOnOff);
        // With sound off in the settings, the toggle shows volume_off_black and the effect plays
        // at volume 0.
        assertEquals(R.drawable.volume_off_black, shadowOf(toggle.getBackground()).getCreatedFromResId());
        answer(true);
        assertEffect(0f);
        activity.findViewById(R.id.btnNext).performClick();
        // Turning sound on switches the icon and the next effect plays at volume 1.
        toggle.performClick();
        assertEquals(R.drawable.volume_up_black, shadowOf(toggle.getBackground()).getCreatedFromResId());
        answer(false);
        assertEffect(1f);
        // Going up asks first: the negative button keeps the quiz, the positive one finishes it.
        leave(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        leave(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAudioQuestionShowsWhileItsStreamPreparesAndPlaysOncePrepared() throws Exception {
        // A 5000 ms preparation delay keeps the player PREPARING until five simulated seconds
        // pass.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 5000));
        toAudio();
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(audio()).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(audio()).getState());
    }

    @Test
    public void anAudioQuestionWhoseStreamFailsShowsItsOptionsAndSaysSo() throws Exception {
        // setDataSource throws IOException for this URL, which must be the audio question's media
        // on level 2. The options then appear and a fixed toast is shown.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Backend.start() + "/public/uploads/audio/crowd.mp3"), new IOException());
        toAudio();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llQuestionAndOption).getVisibility());
        assertEquals("\u0985\u09a1\u09bf\u0993 \u099a\u09be\u09b2\u09be\u09a8\u09cb \u09af\u09be\u09df\u09a8\u09bf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAnAudioQuestionReleasesItsPlayer() throws Exception {
        MediaPlayer audio;
        // If the audio question was the last one, Next finishes the activity; the whole level is
        // then replayed until the audio question is followed by another.
        do {
            toAudio();
            shadowOf(Looper.getMainLooper()).idle();
            audio = audio();
            answer(true);
            activity.findViewById(R.id.btnNext).performClick();
        } while (activity.isFinishing());
        // Moving past the audio question must release its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
    }

    @Test
    public void comingBackToTheQuizGoesOnWithoutLoadingItAgain() throws Exception {
        open(1);
        String first = text(R.id.tvQuestion);
        answer(true);
        // A full stop and restart must keep the current question without showing the loading
        // dialog again.
        controller.pause().stop().restart().start().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(first, text(R.id.tvQuestion));
    }

    @Test
    public void comingBackToAnAudioQuestionPlaysItAgainOnANewPlayer() throws Exception {
        // EMULATE makes calls on a player in the wrong state take the emulated error path instead
        // of throwing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        toAudio();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer before = audio();
        controller.pause().stop().restart().start().resume();
        // After returning, tapping the audio icon plays on a new player while the old one has been
        // released.
        activity.findViewById(R.id.tvAudioPng).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(audio()).getState());
    }

    private void toAudio() throws Exception {
        open(2);
        // Answers correctly and moves on until an audio question, type 2, is shown. It loops
        // forever if the level has none.
        while (question().getInt("question_type") != 2) {
            answer(true);
            activity.findViewById(R.id.btnNext).performClick();
        }
    }

    private MediaPlayer audio() throws Exception {
        DataSource media = DataSource.toDataSource(Backend.start() + "/" + question().getJSONObject("media").getString("name"));
        // Takes the latest player for the current question's media; get() throws if none was
        // created.
        return players.stream().filter(p -> media.equals(shadowOf(p).getDataSource())).reduce((a, b) -> b).get();
    }

    private void leave(int button) {
        // The home item opens the leave-confirmation AlertDialog, and idling lets the chosen
        // button's effect run.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertEffect(float volume) {
        // The newest player is taken as the answer sound effect.
        ShadowMediaPlayer effect = shadowOf(players.get(players.size() - 1));
        assertEquals(ShadowMediaPlayer.State.STARTED, effect.getState());
        assertEquals(volume, effect.getLeftVolume(), 0);
    }

    private int answer(boolean right) throws Exception {
        int correct = question().getInt("correct_answer");
        // correct % 4 + 1 always picks a different option: 1 gives 2, 2 gives 3, 3 gives 4 and 4
        // gives 1.
        activity.findViewById(OPTIONS[(right ? correct : correct % 4 + 1) - 1]).performClick();
        return correct;
    }

    private JSONObject question() {
        // Returns null when the shown text is not a loaded question, making callers throw
        // NullPointerException.
        return questions.get(text(R.id.tvQuestion));
    }

    private void open(int level) throws Exception {
        JSONArray all = Backend.call("/api/playquiz/" + level, null).getJSONArray("questions");
        for (int i = 0; i < all.length(); i++) {
            questions.put(all.getJSONObject(i).getString("question"), all.getJSONObject(i));
        }
        // Extras are passed as strings; the level number doubles as labelid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayQuizActivity.class)
                .putExtra("labelid", "" + level).putExtra("label", "L").putExtra("numberofLabel", "3");
        controller = Robolectric.buildActivity(PlayQuizActivity.class, intent).setup();
        activity = controller.get();
        // The first question appears only after the asynchronous load.
        Backend.await(() -> !text(R.id.tvQuestion).isEmpty());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int colour(int option) {
        // Throws ClassCastException if an option's background is not a plain ColorDrawable.
        return ((ColorDrawable) activity.findViewById(OPTIONS[option - 1]).getBackground()).getColor();
    }
}
