/*
 * Robolectric tests that submit plays to the backend, then open the played-quiz screens and check
 * what their lists show and which activity each tap starts. setUp runs before every test: it calls
 * Backend.start, logs in a new user, and reads the category tree from the seed file, so expected
 * names come from the same data the backend is given. play reports a score and reads back the
 * highest certificate id. loaded blocks until a list has laid-out rows, which every getChildAt
 * assertion needs. The last two tests serve a malformed body from a local HTTP server, or destroy
 * an activity mid-load, and check that the wait dialog still closes.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.PlayedQuizAdapter;
import app.ui.model.PlayedCategory;

import com.renranor.renranor.activityclass.CertificateActivity;
import com.renranor.renranor.activityclass.QuizDesLabelActivity;
import com.renranor.renranor.activityclass.QuizDescriptionActivity;
import com.renranor.renranor.activityclass.QuizDescriptionSubCatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

/** Played quizzes, their sub categories and the level results, on plays submitted to the backend. */
@RunWith(RobolectricTestRunner.class)
public class PlayedQuizzesTest {
    /**
     * Id returned by Backend.logInNewUser in setUp, sent as user_id with every play and detail
     * request.
     */
    private int user;
    /**
     * Top-level categories from the seed file, read by index. The tests assume parent 0 has id 1,
     * its sub category 1 has id 4, and level 7 lies under another parent.
     */
    private JSONArray parents;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        user = Backend.logInNewUser(RuntimeEnvironment.getApplication());
        parents = seed().getJSONArray("categories");
    }

    /**
     * Reads stubs/seed.json as UTF-8, relative to the working directory the tests run from.
     */
    static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
    }

    /** Submits a play to the backend; returns its log id (the newest certificate id). */
    static int play(int user, int level, int score, int total) throws Exception {
        // Only user, level and score/total vary; category_id is always 0 and counter_time always
        // 30.
        Backend.call("/api/scoreSubmit", new JSONObject().put("user_id", user).put("quiz_id", level).put("category_id", 0)
                .put("score", score).put("q_total", total).put("counter_time", 30).toString());
        // Re-reads the user's played details and takes the largest certificate_id across every sub
        // category of every parent. This treats ids as growing with each play, so plays logged as
        // 12 then 13 return 13.
        JSONArray cats = Backend.call("/api/quizeDetails", new JSONObject().put("user_id", user).toString()).getJSONArray("categories");
        // Starting at 0 means that, if no categories come back, the result is 0.
        int log = 0;
        for (int i = 0; i < cats.length(); i++) {
            JSONArray subs = cats.getJSONObject(i).getJSONArray("subCategory");
            for (int j = 0; j < subs.length(); j++) {
                log = Math.max(log, subs.getJSONObject(j).getInt("certificate_id"));
            }
        }
        return log;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String topic(int parent, int index) throws Exception {
        return parents.getJSONObject(parent).getJSONArray("subCategory").getJSONObject(index).getString("name");
    }

    private RecyclerView loaded(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Checks all three conditions. An adapter with items is not enough, because getChildAt
        // returns null until the RecyclerView has laid out at least one row.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /**
     * Opens the sub-category screen for parent 1, with the placeholder title "c".
     */
    private QuizDescriptionSubCatActivity subCategories() {
        return Robolectric.buildActivity(QuizDescriptionSubCatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                QuizDescriptionSubCatActivity.class).putExtra("parentId", 1).putExtra("category", "c")).setup().get();
    }

    @Test
    public void playedParentsOpenTheirSubCategories() throws Exception {
        // Levels 1 and 7 fall under two different parents, so exactly two parent rows are
        // expected.
        play(user, 1, 5, 8);
        play(user, 7, 2, 5);
        QuizDescriptionActivity activity = Robolectric.buildActivity(QuizDescriptionActivity.class).setup().get();
        RecyclerView list = loaded(activity, R.id.recycleView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(parents.getJSONObject(0).getString("name"), text(list.getChildAt(0), R.id.tvCategoryName));
        assertEquals(parents.getJSONObject(1).getString("name"), text(list.getChildAt(1), R.id.tvCategoryName));
        // Parent rows hide the overflow button; only sub-category rows use it.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.album_overflow).getVisibility());
        list.getChildAt(0).findViewById(R.id.llLabel).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizDescriptionSubCatActivity.class.getName(), next.getComponent().getClassName());
        // parentId is passed as an int extra, and the parent's name goes in "category".
        assertEquals(1, next.getIntExtra("parentId", 0));
        assertEquals(parents.getJSONObject(0).getString("name"), next.getStringExtra("category"));
    }

    @Test
    public void subCategoriesOfTheParentOpenTheirLevels() throws Exception {
        // Levels 1 and 4 belong to parent 1 and level 7 does not, so parent 1's list has two rows.
        play(user, 1, 5, 8);
        play(user, 4, 3, 5);
        play(user, 7, 2, 5);
        QuizDescriptionSubCatActivity activity = subCategories();
        RecyclerView list = loaded(activity, R.id.recycleView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(topic(0, 0), text(list.getChildAt(0), R.id.tvCategoryName));
        assertEquals(topic(0, 1), text(list.getChildAt(1), R.id.tvCategoryName));
        list.getChildAt(1).findViewById(R.id.llLabel).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizDesLabelActivity.class.getName(), next.getComponent().getClassName());
        // category_id travels as a String extra, unlike the int parentId on the screen before.
        assertEquals("4", next.getStringExtra("category_id"));
        assertEquals(topic(0, 1), next.getStringExtra("topicName"));
    }

    @Test
    public void overflowOffersTheCertificateOnlyWithALog() throws Exception {
        // Keeps the newest certificate id, so the certificate intent can be checked against it.
        int log = play(user, 1, 4, 8);
        QuizDescriptionSubCatActivity activity = subCategories();
        RecyclerView list = loaded(activity, R.id.recycleView);
        list.getChildAt(0).findViewById(R.id.album_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 of the overflow menu is the certificate entry, shown because this row has a
        // logged play.
        assertTrue(menu.getMenu().getItem(1).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        Intent certificate = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), certificate.getComponent().getClassName());
        assertEquals(log, certificate.getIntExtra("logid", 0));

        // Builds a row directly instead of through the backend, in sub-category mode. The
        // assertions below show that "9" becomes category_id and "t" becomes topicName, and that
        // this row gets no certificate entry.
        PlayedQuizAdapter adapter = new PlayedQuizAdapter(Collections.singletonList(new PlayedCategory(1, 9, 0, "t", null, "s")),
                activity, activity, "subcategoryidentity");
        // Uses list as the parent so inflation has layout params; binding by hand skips the
        // RecyclerView's own layout.
        PlayedQuizAdapter.PlayedQuizHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.album_overflow).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(menu.getMenu().getItem(1).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent levels = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizDesLabelActivity.class.getName(), levels.getComponent().getClassName());
        assertEquals("9", levels.getStringExtra("category_id"));
        assertEquals("t", levels.getStringExtra("topicName"));
    }

    @Test
    public void levelGroupsOpenOnTapAndStayOpenAcrossRecreation() throws Exception {
        // Two plays of level 1 (scores 3 and 6) and one of level 2 give two group rows for
        // category 3.
        play(user, 1, 3, 8);
        play(user, 1, 6, 8);
        play(user, 2, 4, 5);
        ActivityController<QuizDesLabelActivity> controller = Robolectric.buildActivity(QuizDesLabelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuizDesLabelActivity.class)
                        .putExtra("category_id", "3").putExtra("topicName", "t")).setup();
        RecyclerView list = loaded(controller.get(), R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Top score 6 is the larger of 3 and 6; total play 2 counts the two level-1 plays.
        assertTrue(text(list.getChildAt(0), R.id.tvTopScore).endsWith(" 6"));
        assertTrue(text(list.getChildAt(0), R.id.tvTotalPlay).endsWith(" 2"));
        list.getChildAt(0).performClick();
        // Expanding group 0 gives 5 children: group 0, a header row, its two results, and group 1.
        Backend.await(() -> list.getChildCount() == 5);
        // Row 1 is the header, whose date column shows the R.string.date label.
        assertEquals(controller.get().getString(R.string.date), text(list.getChildAt(1), R.id.tvDate));
        // Results are listed newest first: score 6 was submitted after score 3.
        assertEquals("6", text(list.getChildAt(2), R.id.tvScore));
        assertEquals("3", text(list.getChildAt(3), R.id.tvScore));

        // After recreation the adapter still has 5 items, so the expanded state survives; tapping
        // group 0 again collapses it to 2.
        controller.recreate();
        RecyclerView again = loaded(controller.get(), R.id.recycler_view);
        assertEquals(5, again.getAdapter().getItemCount());
        again.getChildAt(0).performClick();
        assertEquals(2, again.getAdapter().getItemCount());
    }

    @Test
    public void aParentWithoutANumberOfSubCategoriesEndsTheParseNotTheApp() throws Exception {
        // One parent whose totalSubcat is null, which is the case this test exercises.
        byte[] body = "{\"categories\":[{\"id\":1,\"parent_cat_name\":\"c\",\"slug\":\"s\",\"photo\":\"p\",\"totalSubcat\":null,\"subCategory\":[]}]}".getBytes();
        // Port 0 lets the system pick a free port. Every path gets the same body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points the app's API base at the local server through the renranor.api system property.
        System.setProperty("renranor.api", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            for (Class<? extends Activity> screen : Arrays.asList(QuizDescriptionActivity.class, QuizDescriptionSubCatActivity.class)) {
                Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("parentId", 1)).setup();
                Dialog wait = ShadowDialog.getLatestDialog();
                // The test passes only if the wait dialog is dismissed after the body fails to
                // parse, on both screens.
                Backend.await(() -> !wait.isShowing());
            }
        } finally {
            // Runs even when an await fails: stops the local server and calls Backend.start again,
            // as setUp does.
            server.stop(0);
            Backend.start();
        }
    }

    @Test
    public void leavingTheLevelResultsWhileTheyLoadClosesTheWaitDialog() {
        // Only create() runs, so the request is started and its wait dialog shown without resuming
        // the activity.
        ActivityController<QuizDesLabelActivity> controller = Robolectric.buildActivity(QuizDesLabelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuizDesLabelActivity.class).putExtra("category_id", "3")).create();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        controller.destroy();
        assertFalse(wait.isShowing());
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // Waits for the load to finish and set an adapter, then checks the dialog was not shown
        // again by the late result.
        Backend.await(() -> list.getAdapter() != null);
        assertFalse(wait.isShowing());
    }
}
