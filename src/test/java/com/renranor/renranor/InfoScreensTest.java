/*
 * Robolectric tests of the FAQ, conditions and contact screens, which load their texts from the
 * stub's /api/settings, and of the sub-category screen. The three arrays run in parallel: index i
 * pairs a screen with the TextView it fills and the settings key it should show, and each screen
 * test loops over all three. The tests cover the loaded text, the no-connection layout and its
 * retry, closing the wait dialog when a screen is destroyed mid-load, and how a topic tap branches
 * on login state.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renranor.renranor.activityclass.ConditionActivity;
import com.renranor.renranor.activityclass.ContactUsActivity;
import com.renranor.renranor.activityclass.FAQActivity;
import com.renranor.renranor.activityclass.LabelActivity;
import com.renranor.renranor.activityclass.LoginActivity;
import com.renranor.renranor.activityclass.SubCategoryActivity;
import com.renranor.renranor.helpingclass.AppController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** FAQ, conditions and contact texts from /api/settings; a category's topics. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private static final List<Class<? extends Activity>> SCREENS = List.of(FAQActivity.class, ConditionActivity.class, ContactUsActivity.class);
    /**
     * The contact screen also shows its text in the view with id tvFaq.
     */
    private static final int[] TEXTS = {R.id.tvFaq, R.id.tvTerms, R.id.tvFaq};
    private static final String[] KEYS = {"faq", "terms", "contact"};

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void infoScreensShowTheSettingsTexts() throws Exception {
        // Fetched with a GET to get the expected texts.
        JSONObject settings = Backend.call("/api/settings", null).getJSONObject("settings");
        for (int i = 0; i < TEXTS.length; i++) {
            TextView text = Robolectric.buildActivity(SCREENS.get(i)).setup().get().findViewById(TEXTS[i]);
            Backend.await(() -> text.length() > 0);
            // The expected value is the HTML rendered to plain text, the same way the screen's
            // text is built from the markup.
            assertEquals(Html.fromHtml(settings.getString(KEYS[i])).toString(), text.getText().toString());
        }
    }

    @Test
    public void withoutInternetTheyShowTheRetryLayoutAndRetryOnTap() throws Exception {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // Kept so the connection can be given back after each screen's offline phase.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        for (int i = 0; i < TEXTS.length; i++) {
            // Points requests at port 1 of the local host, so any request sent in the offline
            // phase fails; it is set again in each pass because Backend.start below restores the
            // real address.
            System.setProperty("renranor.api", "http://127.0.0.1:1");
            // With no active network info the app sees no connection.
            network.setActiveNetworkInfo(null);
            Activity screen = Robolectric.buildActivity(SCREENS.get(i)).setup().get();
            View retry = screen.findViewById(R.id.llNoInternetConnection);
            TextView text = screen.findViewById(TEXTS[i]);
            // Waits for the retry layout and then checks that the main layout was hidden with it.
            Backend.await(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.llmainLayout).getVisibility());
            // Both the backend address and the network are restored before the tap, so the retry
            // reaches the stub.
            Backend.start();
            network.setActiveNetworkInfo(connected);
            retry.performClick();
            Backend.await(() -> text.length() > 0);
            // A successful load hides the retry layout and shows the main layout again.
            assertEquals(View.GONE, retry.getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.llmainLayout).getVisibility());
        }
    }

    @Test
    public void leftWhileTheTextLoadsTheyCloseTheirWaitDialogAndDropTheAnswer() {
        for (int i = 0; i < TEXTS.length; i++) {
            // Only create() runs, so the load started in onCreate is still in flight when the
            // screen is destroyed.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(SCREENS.get(i)).create();
            // The latest dialog is the wait dialog shown while the text loads.
            Dialog wait = ShadowDialog.getLatestDialog();
            TextView text = screen.get().findViewById(TEXTS[i]);
            screen.destroy();
            assertFalse(wait.isShowing());
            long answered = System.currentTimeMillis() + 500; // the backend answers within it
            // The condition depends only on time, so this just keeps running the main looper long
            // enough for a late answer to be delivered.
            Backend.await(() -> System.currentTimeMillis() > answered);
            // The text is still empty, so the late answer was not applied to the destroyed screen.
            assertEquals(0, text.length());
        }
    }

    @Test
    public void subCategoryListsTheCategorysTopicsAndOpensLevelsOrLogin() throws Exception {
        // The second category from the category list; its topics are the rows expected on screen.
        JSONObject category = Backend.call("/api/categoryList", null).getJSONArray("subCat").getJSONObject(1);
        JSONArray topics = category.getJSONArray("subCategory");
        // The slug comes from the home answer at the same index, so both answers must list the
        // categories in the same order.
        String slug = Backend.call("/api/home", null).getJSONArray("categories").getJSONObject(1).getString("slug");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryActivity.class)
                .putExtra("slug", slug).putExtra("name", category.getString("category_name"));
        SubCategoryActivity screen = Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.subCategoryRecyclerView);
        // Waits until one row is attached for each topic.
        Backend.await(() -> list.getChildCount() == topics.length());
        assertEquals(category.getString("category_name"), screen.getSupportActionBar().getTitle().toString());
        List<String> shown = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < topics.length(); i++) {
            shown.add(HomeTest.texts(list.getChildAt(i)));
            expected.add(topics.getJSONObject(i).getString("name"));
        }
        assertEquals(expected, shown);
        // This test has logged no one in yet, so tapping a topic opens the login screen with the
        // topic's slug.
        list.getChildAt(0).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(topics.getJSONObject(0).getString("slug"), login.getStringExtra("slug"));
        // Logs in through the activity's own context, so the screen sees the new session on the
        // next tap.
        Backend.logInNewUser(screen);
        // Now logged in, the tap opens the level list and stores the topic's name in
        // AppController.
        list.getChildAt(1).performClick();
        Intent levels = shadowOf(screen).getNextStartedActivity();
        assertEquals(LabelActivity.class.getName(), levels.getComponent().getClassName());
        assertEquals(topics.getJSONObject(1).getString("slug"), levels.getStringExtra("slug"));
        assertEquals(topics.getJSONObject(1).getString("name"), AppController.getInstance().getCategoryName());
    }
}
