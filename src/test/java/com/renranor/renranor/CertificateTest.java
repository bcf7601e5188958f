/*
 * Robolectric tests that open CertificateActivity for a play recorded on the stub backend and
 * check the name, score text and grade it shows. Each test logs in a new user, reads the grade
 * ranges from PlayedQuizzesTest's seed data, records plays through PlayedQuizzesTest.play and
 * waits until the name field fills, which marks the backend's answer as applied.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.renranor.renranor.activityclass.CertificateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The certificate of a play and its grade from the backend's ranges. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
    private int user;
    private JSONArray grades;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        user = Backend.logInNewUser(RuntimeEnvironment.getApplication());
        // The grade indices used below (0 to 3) refer to positions in this array.
        grades = PlayedQuizzesTest.seed().getJSONObject("settings").getJSONArray("grade");
    }

    /**
     * log is the play's id, handed to the activity as the "logid" extra.
     */
    private CertificateActivity open(int log) {
        CertificateActivity activity = Robolectric.buildActivity(CertificateActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CertificateActivity.class).putExtra("logid", log)).setup().get();
        // The name view fills only once the certificate's answer has been applied, so its text
        // becoming non-empty is the signal to stop waiting.
        Backend.await(() -> text(activity, R.id.tvPhoneNum).length() > 0);
        return activity;
    }

    private static String text(CertificateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void certificateShowsThePlayAndItsGrade() throws Exception {
        // The expected "75" and grade index 2 fit 6 out of 8 as a percentage (75), which falls in
        // the 60 to 79 case of the test below.
        CertificateActivity activity = open(PlayedQuizzesTest.play(user, 1, 6, 8));
        JSONObject parent = PlayedQuizzesTest.seed().getJSONArray("categories").getJSONObject(0);
        String score = text(activity, R.id.tvScore);
        // "Test User" is the first and last name that logInNewUser registers.
        assertEquals("Test User", text(activity, R.id.tvPhoneNum));
        assertTrue(score, score.contains(parent.getString("name")) && score.endsWith("75"));
        assertTrue(score, score.contains(parent.getJSONArray("subCategory").getJSONObject(0).getString("name")));
        assertEquals(grades.getJSONObject(2).getString("performance"), text(activity, R.id.tvGrade));
    }

    @Test
    public void gradeIsTheRangeHoldingTheScoreWithItsBounds() throws Exception {
        // Pairs of score and expected grade index, taken at both ends of each range, so each bound
        // is checked as belonging to its own range: 39 gives grade 0 and 40 gives grade 1.
        int[][] cases = {{0, 0}, {39, 0}, {40, 1}, {59, 1}, {60, 2}, {79, 2}, {80, 3}, {100, 3}};
        for (int[] c : cases) {
            // With a total of 100 the score equals its percentage. Every case records a new play
            // and opens a new activity.
            CertificateActivity activity = open(PlayedQuizzesTest.play(user, 4, c[0], 100));
            assertEquals("score " + c[0], grades.getJSONObject(c[1]).getString("performance"), text(activity, R.id.tvGrade));
        }
    }
}
