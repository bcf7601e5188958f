/*
 * Opens the quiz result screen with a chosen score and level extras, then checks its messages,
 * buttons, rating, retry and sharing against the local Backend. setUp starts the backend, logs in
 * a new user, and reads from /api/ratingView the message texts the screen should show. It also
 * makes every media source report a 100 ms length with no preparation delay. open builds a fresh
 * activity on each call with 8 questions and 75 seconds, and waits until tvWarning is filled,
 * since the message arrives from the backend. The class runs on a 1200dp-tall screen
 * configuration.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.model.CoinFormatter;

import com.renranor.renranor.activityclass.MiniCertificateActivity;
import com.renranor.renranor.activityclass.PlayQuizActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** The result after a quiz (MiniCertificateActivity) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ResultTest {
    static final String NEXT = "\u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0 \u09b2\u09c7\u09ad\u09c7\u09b2",
            AGAIN = "\u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964";
    static final String PLEASE = "\u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9",
            RATED = "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u099f\u09bf\u0982 \u09b8\u09be\u09ac\u09ae\u09bf\u099f \u09b9\u09af\u09bc\u09c7\u099b\u09c7",
            RATED_AND_REVIEWED = "\u0986\u09aa\u09a8\u09be\u09b0 \u09b0\u09c7\u099f\u09bf\u0982 \u098f\u09ac\u0982 \u09ae\u09a4\u09be\u09ae\u09a4 \u09b8\u09be\u09ac\u09ae\u09bf\u099f \u09b9\u09af\u09bc\u09c7\u099b\u09c7";
    int user;
    JSONObject messages;
    MiniCertificateActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        user = Backend.logInNewUser(RuntimeEnvironment.getApplication());
        messages = Backend.call("/api/ratingView", "{}").getJSONObject("settings");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void resultShowsTheScoreSubmitsItAndGivesTheBonus() throws Exception {
        open(5, 0);
        // 5 of 8 passes, so the congratulations text and the NEXT label show.
        assertEquals(messages.getString("congratsMessage") + NEXT, text(R.id.tvWarning) + text(R.id.tvNextLabel));
        // The mark, the total and the 75-second time are all formatted through CoinFormatter.
        assertEquals(CoinFormatter.format(5) + CoinFormatter.format(8) + CoinFormatter.formatTime(75),
                text(R.id.tvObtainedMark) + text(R.id.tvTotalMark) + text(R.id.tvTime));
        // The bonus dialog opens only after the score is submitted, so the test waits until the
        // latest dialog has its coin field.
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvBonusCoin) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBonusCoin)).getText().toString().contains(CoinFormatter.format(5)));
        // The server-side coin count reflects the recorded result and bonus: 25 for this fresh
        // user.
        assertEquals(25, Backend.call("/api/userProfile", "{\"user_id\":" + user + "}").getJSONObject("user").getInt("coin"));
    }

    @Test
    public void messageButtonAndSharingFollowTheScoreAgainstTheMinimum() throws Exception {
        // The scores are 3, 4, 7 and 8 of 8. A score of 3 gets the condolence text, AGAIN and no
        // share button, while 4 and 7 get congratulations and 8 gets bravo. NEXT and sharing start
        // at 4, the lowest passing score here.
        String[] keys = {"condolenceMessage", "congratsMessage", "congratsMessage", "bravoMessage"};
        int[] scores = {3, 4, 7, 8};
        for (int i = 0; i < scores.length; i++) {
            open(scores[i], 0);
            assertEquals(messages.getString(keys[i]) + (i == 0 ? AGAIN : NEXT) + (i >= 1 ? View.VISIBLE : View.GONE),
                    text(R.id.tvWarning) + text(R.id.tvNextLabel) + activity.findViewById(R.id.tvFacebookShare).getVisibility());
        }
    }

    @Test
    public void ratingNeedsAStarOrAReviewAndKeepsTheGivenStars() throws Exception {
        // Submitting with no star and no review is refused with the PLEASE toast.
        open(2, 0);
        submit(PLEASE);
        activity.findViewById(R.id.tvStar3).performClick();
        submit(RATED);
        // Reopening shows the stored three stars, but they do not count as a new rating: the next
        // submit is refused again until a review is written.
        open(2, 0);
        assertEquals(R.drawable.star_big_on, shadowOf(activity.findViewById(R.id.tvStar3).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.star_big_off, shadowOf(activity.findViewById(R.id.tvStar4).getBackground()).getCreatedFromResId());
        submit(PLEASE);
        ((EditText) activity.findViewById(R.id.etOpinion)).setText("Nice");
        submit(RATED_AND_REVIEWED);
        // The review field is emptied after a successful submit, and the backend keeps rating 3
        // for level 5.
        assertEquals("", text(R.id.etOpinion));
        assertEquals(3, Backend.call("/api/ratingView", "{\"level_id\":5,\"user_id\":" + user + "}").getJSONObject("settings").getInt("rating"));
    }

    @Test
    public void aLowScoreTriesAgainOthersGoOnAndTheLastLevelHasNoNext() {
        // At 2 of 8 and position 1, the button restarts the same level, passing labelid 5, 3
        // levels and position 1, and the result screen finishes.
        open(2, 1);
        activity.findViewById(R.id.tvNextLabel).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayQuizActivity.class.getName() + "5 3 1", again.getComponent().getClassName() + again.getStringExtra("labelid")
                + " " + again.getStringExtra("numberofLabel") + " " + again.getIntExtra("position", -1));
        assertTrue(activity.isFinishing());
        open(6, 0);
        // A passing score only finishes the screen without starting another.
        activity.findViewById(R.id.tvNextLabel).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        // Position 2 of 3 levels is the last one, so the next button is hidden.
        open(6, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tvNextLabel).getVisibility());
    }

    @Test
    public void sharingAsksForStorageThenUploadsTheCertificateAndOpensTheShare() throws Exception {
        // Share first asks for storage permission; only after the grant does it upload the
        // certificate and open the share link.
        open(6, 0);
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        activity.findViewById(R.id.tvFacebookShare).performClick();
        assertEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).clearNextStartedActivities(); // the permission screen, so the wait below is for the share
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The grant result is delivered by hand with request code 1.
        activity.onRequestPermissionsResult(1, new String[] {storage}, new int[] {PackageManager.PERMISSION_GRANTED});
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri share = shadowOf(activity).getNextStartedActivity().getData();
        // Backend.start() yields the base address here, so the shared link must point at the
        // certificate uploaded to the test server, which serves it as a JPEG.
        assertTrue(share.toString().startsWith("https://www.facebook.com/sharer/sharer.php?u=" + Backend.start() + "/public/uploads/certificate/"));
        assertEquals("image/jpeg", new URL(share.getQueryParameter("u")).openConnection().getContentType());
    }

    private void submit(String toast) {
        // Counts toasts before the click so the wait ends on the new toast and not an old one.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btnOpinion).performClick();
        Backend.await(() -> ShadowToast.shownToastCount() > shown);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(toast));
    }

    private void open(int score, int position) {
        // All extras are strings except position, which is an int. Each call replaces activity
        // with a newly built screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniCertificateActivity.class).putExtra("lesson", "L")
                .putExtra("labelid", "5").putExtra("quizid", "5").putExtra("numberofLabel", "3").putExtra("position", position)
                .putExtra("score", "" + score).putExtra("numberOfQuestion", "8").putExtra("totaltime", "75");
        activity = Robolectric.buildActivity(MiniCertificateActivity.class, intent).setup().get();
        Backend.await(() -> !text(R.id.tvWarning).isEmpty());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
