/*
 * Robolectric tests of LabelActivity, which lists a topic's levels, and of its LabelAdapter, run
 * on a 1200dp-tall screen so all three level rows are laid out. Each test starts with a new
 * logged-in user and puts the stub's unlockLesson_coin price into AppController's settings, which
 * the activity reads. Some tests drive the whole screen against the stub after recording plays and
 * purchases through post; others call the private applyLevelStatus or bind the adapter directly on
 * LabelItems built by item. open loads a slug and waits for three rows; click, row, dialog and
 * message then act on rows and read the latest dialog.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LabelAdapter;
import app.ui.model.AppSettings;
import app.ui.model.LabelItem;

import com.renranor.renranor.activityclass.ChangePasswordActivity;
import com.renranor.renranor.activityclass.FacebookShareActivity;
import com.renranor.renranor.activityclass.LabelActivity;
import com.renranor.renranor.activityclass.LoginActivity;
import com.renranor.renranor.activityclass.ProfileActivity;
import com.renranor.renranor.activityclass.QuizDescriptionActivity;
import com.renranor.renranor.helpingclass.AppController;
import com.renranor.renranor.helpingclass.SessionManager;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A topic's levels (LabelActivity): status, colour, stars, clicks, the row overflow; its menu and coin shop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LevelsTest {
    /**
     * CRICKET and SPACE are slugs handed to open; NO_COINS and PREVIOUS are the beginnings of
     * dialog messages the tests expect.
     */
    static final String CRICKET = "\u0995\u09cd\u09b0\u09bf\u0995\u09c7\u099f", SPACE = "\u09ae\u09b9\u09be\u0995\u09be\u09b6",
            NO_COINS = "\u0986\u09aa\u09a8\u09be\u09b0 \u09aa\u09b0\u09cd\u09af\u09be\u09aa\u09cd\u09a4",
            PREVIOUS = "\u0986\u09aa\u09a8\u09bf \u09aa\u09c2\u09b0\u09cd\u09ac\u09c7\u09b0";
    /**
     * Set in setUp; open sets activity and controller.
     */
    int user;
    LabelActivity activity;
    ActivityController<LabelActivity> controller;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        user = Backend.logInNewUser(RuntimeEnvironment.getApplication());
        AppSettings settings = new AppSettings();
        // Only the unlock price is filled in; the other settings stay at their defaults.
        settings.setUnlockLessonCoin(Backend.call("/api/settings", null).getJSONObject("settings").getInt("unlockLesson_coin"));
        AppController.getInstance().setSettings(settings);
    }

    @Test
    public void levelsPlayBuyOrExplainAndShowOwnResults() throws Exception {
        // Records one play of quiz 1 with score 2 of 8 in 75 seconds; row 0's overflow later shows
        // it as 1 play, score 2 and time 01:15.
        post("scoreSubmit", "\"quiz_id\":1,\"score\":2,\"q_total\":8,\"counter_time\":75");
        open(CRICKET);
        // Row 2 does not start a level; it shows a message beginning with PREVIOUS.
        click(2);
        assertTrue(message().startsWith(PREVIOUS));
        // Row 0 starts its level at once, passing labelid "1".
        click(0);
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("labelid"));
        // Row 1 asks for confirmation; after the positive button the purchase goes to the backend,
        // and the level starts once its answer arrives.
        click(1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("labelid"));
        // The user's coin balance after buying level 2, as the stub reports it.
        assertEquals(10, Backend.call("/api/userProfile", "{\"user_id\":" + user + "}").getJSONObject("user").getInt("coin"));
        row(0).findViewById(R.id.album_overflow).performClick();
        // The regex strips every "label : " prefix, leaving one value per line: plays, score and
        // time.
        assertEquals("1\n2\n01:15", message().replaceAll("[^\\n]* : ", ""));
        row(2).findViewById(R.id.album_overflow).performClick();
        // Row 2 was never played, so its values are all zero.
        assertEquals("0\n0\n00:00", message().replaceAll("[^\\n]* : ", ""));
    }

    @Test
    public void statusAndColourFollowFreeSlotsPlaysPurchasesAndThePreviousLevel() {
        // Opened with no slug; it serves only as the object on which applyLevelStatus is called.
        activity = Robolectric.buildActivity(LabelActivity.class).setup().get();
        // index, own plays, coins spent on it, plays of the previous level -> status, colour (one free level)
        for (String row : new String[] {"0 0 0 1 free green", "0 2 0 0 free blue", "1 1 0 0 bought blue", "1 0 0 1 buy white",
                "1 0 0 0 block white", "1 0 10 0 bought green", "1 -1 0 1 block white"}) {
            // For example "1 0 0 1 buy white": index 1 lies past the single free level, nothing
            // was spent on it and the previous level was played once, so it can be bought; with no
            // previous play ("1 0 0 0") it is blocked.
            String[] c = row.split(" ");
            LabelItem item = item(0, c[1]);
            item.setFreeQuantity(1);
            item.setCoinLog(Integer.parseInt(c[2]));
            // applyLevelStatus is private, so it is called by reflection with the item, its index
            // and the previous level's plays.
            ReflectionHelpers.callInstanceMethod(activity, "applyLevelStatus", from(LabelItem.class, item),
                    from(int.class, Integer.parseInt(c[0])), from(int.class, Integer.parseInt(c[3])));
            // The row itself is the assertion message, so a failure names its case.
            assertEquals(row, c[4] + " " + c[5], item.getStatus() + " " + item.getColor());
        }
    }

    @Test
    public void rowsShowTheirColourAndLightStarsFromTheLeft() {
        // Colour, status and the expected background as hex RGB; the ratings cycle through these
        // looks by (rating + 1) % 4.
        String[] looks = {"blue bought 033548", "white buy 035825", "white block c6c6c6", "green free 035825"};
        List<LabelItem> items = new ArrayList<>();
        LabelAdapter adapter = new LabelAdapter(items, RuntimeEnvironment.getApplication(), null);
        // Ratings from -1 to 6 cover values below and above the five stars.
        for (int rating = -1; rating <= 6; rating++) {
            String[] look = looks[(rating + 1) % 4].split(" ");
            items.add(item(rating, "0"));
            items.get(rating + 1).setColor(look[0]);
            items.get(rating + 1).setStatus(look[1]);
            LabelAdapter.LabelHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(holder, rating + 1);
            ViewGroup view = (ViewGroup) holder.itemView;
            // ColorDrawable reports ARGB, so the expected RGB is made fully opaque before
            // comparing.
            assertEquals(0xff000000 | Integer.parseInt(look[2], 16), ((ColorDrawable) view.getBackground()).getColor());
            ViewGroup stars = (ViewGroup) view.findViewById(R.id.tvStar1).getParent();
            for (int star = 0; star < 5; star++) {
                // Star i is on when rating > i and rating <= 5: rating 3 lights stars 0, 1 and 2,
                // while -1, 0 and 6 light none.
                assertEquals(rating > star && rating <= 5 ? R.drawable.star_big_label_on : R.drawable.star_big_label_off,
                        shadowOf(stars.getChildAt(star).getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void aRowReusedAfterALockedLevelIsBrightAgainWithAWorkingOverflow() {
        // One holder is bound again for each new item, so every bind must reset the alpha and
        // overflow state left by the previous one.
        List<LabelItem> items = new ArrayList<>();
        LabelAdapter adapter = new LabelAdapter(items, RuntimeEnvironment.getApplication(), null);
        LabelAdapter.LabelHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // colour, status -> the row's alpha and whether its overflow works
        for (String look : new String[] {"white block 0.7 false", "blue bought 1.0 true", "white block 0.7 false",
                "white buy 1.0 false", "green free 1.0 true"}) {
            String[] c = look.split(" ");
            items.add(item(0, "0"));
            items.get(items.size() - 1).setColor(c[0]);
            items.get(items.size() - 1).setStatus(c[1]);
            adapter.onBindViewHolder(holder, items.size() - 1);
            assertEquals(look, c[2] + " " + c[3], holder.itemView.getAlpha() + " " + holder.itemView.findViewById(R.id.album_overflow).isEnabled());
        }
    }

    @Test
    public void withTooFewCoinsBuyingALevelOffersTheCoinShop() throws Exception {
        // Coins are spent on levels 2 and 3 first, so too few are left to buy another level.
        post("coinUpdatePerLevel", "\"level_id\":2");
        post("coinUpdatePerLevel", "\"level_id\":3");
        open(SPACE);
        // Waits until the coin shop's packs have loaded into the activity's private list.
        Backend.await(() -> !ReflectionHelpers.<List<?>>getField(activity, "coinShopList").isEmpty());
        // Runs the screen through stop and restart; the wait below checks the three rows are
        // present again afterwards.
        controller.pause().stop().restart().start().resume();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        Backend.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        // Row 0 offers a purchase the user cannot afford, so the message starts with NO_COINS.
        click(0);
        assertTrue(message().startsWith(NO_COINS));
        // The positive button opens the coin shop dialog; idling the looper lets it show.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView packs = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        // The shop lists four packs.
        Backend.await(() -> packs.getChildCount() == 4);
        // Buying the pack at position 3 opens a dialog with a share action.
        packs.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvBuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShare).performClick();
        // The first started activity wraps the share intent in EXTRA_INTENT; the shared text ends
        // with "RN" and the user id padded to four digits, so user 7 gives "RN0007".
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(String.format("https://app.example/ref/RN%04d", user), share.getStringExtra(Intent.EXTRA_TEXT));
        // The share also starts FacebookShareActivity as the second started activity.
        assertEquals(FacebookShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensAccountScreensAndLogsOutBackToLogin() {
        open(CRICKET);
        // A PopupMenu gives a real Menu for the activity to fill.
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Once the menu opens for a logged-in user, its fourth item reads as logout.
        activity.onMenuOpened(0, menu);
        assertEquals(activity.getString(R.string.logout), menu.getItem(3).getTitle());
        int[] items = {R.id.action_profile, R.id.action_quiz_des, R.id.action_change_password, R.id.action_login};
        Class<?>[] screens = {ProfileActivity.class, QuizDescriptionActivity.class, ChangePasswordActivity.class, LoginActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The three account screens get no slug, so their expected text ends with "null";
            // logging out opens the login screen carrying CRICKET.
            assertEquals(screens[i].getName() + (i == 3 ? CRICKET : null), next.getComponent().getClassName() + next.getStringExtra("slug"));
        }
        // Logging out clears the logged-in flag and finishes the level screen.
        assertFalse(new SessionManager(activity).isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    /**
     * Only the star rating and the user's own plays vary; the other constructor arguments stay
     * fixed for every test.
     */
    private static LabelItem item(int stars, String ownPlays) {
        return new LabelItem(1, "null", "L", "0", "0", ownPlays, "0", null, "0", "3", "5", "5", stars);
    }

    /**
     * fields is the rest of a JSON object without braces; user_id is put in front of it.
     */
    private void post(String api, String fields) throws Exception {
        try {
            Backend.call("/api/" + api, "{\"user_id\":" + user + "," + fields + "}");
        } catch (JSONException textAnswer) {
            // coinUpdatePerLevel answers with text
        }
    }

    /**
     * The returned controller is kept so tests can drive the lifecycle later.
     */
    private void open(String slug) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class).putExtra("slug", slug);
        controller = Robolectric.buildActivity(LabelActivity.class, intent).setup();
        activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Waits for three items and three attached rows, which the tall screen allows.
        Backend.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
    }

    /**
     * Gives null for a position that is not laid out, so this is used only after open has waited
     * for all rows.
     */
    private View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycleView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int position) {
        row(position).performClick();
    }

    /**
     * The latest dialog the activity showed, assumed to be an AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the text of the standard message view of that dialog.
     */
    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }
}
