/*
 * Exercises MainActivity under Robolectric: home() builds the screen and waits until categories
 * from Backend have loaded. The tests then drive the search view, list rows, navigation drawer,
 * toolbar menu, coin shop and coupon dialogs, and check each started intent with assertStarts.
 * Expected names, slugs, packs and coin balances are read back from the same backend endpoints the
 * app uses, so assertions follow the backend's data rather than fixed values. Login state is set
 * through SessionManager or Backend.logInNewUser before home(), so MainActivity sees it when
 * created. Volley's in-flight request set is reached by reflection, both to clear leftovers in
 * setUp and to wait for every answer.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.renranor.renranor.activityclass.ChangePasswordActivity;
import com.renranor.renranor.activityclass.ConditionActivity;
import com.renranor.renranor.activityclass.ContactUsActivity;
import com.renranor.renranor.activityclass.FAQActivity;
import com.renranor.renranor.activityclass.FacebookShareActivity;
import com.renranor.renranor.activityclass.LabelActivity;
import com.renranor.renranor.activityclass.LoginActivity;
import com.renranor.renranor.activityclass.MainActivity;
import com.renranor.renranor.activityclass.ProfileActivity;
import com.renranor.renranor.activityclass.QuizDescriptionActivity;
import com.renranor.renranor.activityclass.SettingsActivity;
import com.renranor.renranor.activityclass.SubCategoryActivity;
import com.renranor.renranor.helpingclass.AppController;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import app.ui.adapter.CoinShopAdapter;
import app.ui.model.CoinFormatter;
import app.ui.model.CoinPack;

/** MainActivity's search, category clicks, drawer, options menu, coin shop and coupon popup. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context, used for SessionManager, the Volley singleton and the adapter built
     * by hand.
     */
    private Application app;
    /**
     * The screen built by the latest home(); the helpers and assertions read views from it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The queue outlives each test; forget requests whose answers an earlier test's looper dropped.
        Set<?> pending = pendingRequests();
        // RequestQueue guards mCurrentRequests by locking on the set itself, so clearing takes the
        // same lock to avoid racing Volley's threads.
        synchronized (pending) {
            pending.clear();
        }
    }

    @Test
    public void searchFiltersTopicsByEitherName() throws Exception {
        home();
        SearchView search = activity.findViewById(R.id.searchView);
        RecyclerView found = activity.findViewById(R.id.recycleViewSearch);
        // The search list holds all four topics only once the category list has loaded; filtering
        // before that would find nothing.
        Backend.await(() -> found.getAdapter().getItemCount() == 4);
        // The second topic of the second group is looked up from the backend, so the query below
        // matches whatever name the backend holds.
        String bengali = Backend.call("/api/categoryList", null).getJSONArray("subCat").getJSONObject(1)
                .getJSONArray("subCategory").getJSONObject(1).getString("name");
        search.setQuery("CRICKET", false);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSearchLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llMainLayout).getVisibility());
        search.setQuery(bengali, false);
        assertEquals(1, found.getAdapter().getItemCount());
        // "o" matches two topics. Clearing the query then swaps the layouts back.
        search.setQuery("o", false);
        assertEquals(2, found.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(View.GONE, activity.findViewById(R.id.llSearchLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMainLayout).getVisibility());
    }

    @Test
    public void categoryOpensSubCategoriesAndTopicOpensLevelsOrLogin() throws Exception {
        // The home data is read before the screen is built, so the first category and the first
        // most-recent topic can be compared with the first rows clicked below.
        JSONObject home = Backend.call("/api/home", null);
        JSONObject category = home.getJSONArray("categories").getJSONObject(0);
        String topic = home.getJSONArray("mostRecent").getJSONObject(0).getString("slug");
        home();
        click(activity, R.id.categoryRecyclerView);
        Intent intent = assertStarts(activity, SubCategoryActivity.class, category.getString("slug"));
        assertEquals(category.getString("name"), intent.getStringExtra("name"));
        // A logged-out click on a topic opens LoginActivity carrying the topic's slug, which
        // LoginTest shows is passed on to LabelActivity after login.
        click(activity, R.id.mostRecentRecyclerView);
        assertStarts(activity, LoginActivity.class, topic);
        // After logging in, the same row opens LabelActivity directly and stores the topic's name
        // in AppController.
        Backend.logInNewUser(app);
        click(activity, R.id.mostRecentRecyclerView);
        assertStarts(activity, LabelActivity.class, topic);
        assertEquals(home.getJSONArray("mostRecent").getJSONObject(0).getString("name"), AppController.getInstance().getCategoryName());
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("cricket", false);
        // Search rows exist only after the RecyclerView has laid them out, so the wait is on child
        // views, not on adapter items.
        Backend.await(() -> ((RecyclerView) activity.findViewById(R.id.recycleViewSearch)).getChildCount() == 1);
        click(activity, R.id.recycleViewSearch);
        // The single "cricket" hit is the first topic of the first group in /api/categoryList.
        assertStarts(activity, LabelActivity.class, Backend.call("/api/categoryList", null).getJSONArray("subCat")
                .getJSONObject(0).getJSONArray("subCategory").getJSONObject(0).getString("slug"));
    }

    @Test
    public void drawerWhenLoggedOutOffersLoginCategoriesAndFooterLinks() throws Exception {
        home();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        // With nobody logged in, the header shows the placeholder email and phone strings, and the
        // settings item is hidden.
        assertEquals(activity.getString(R.string.email), text(header, R.id.tvEmail));
        assertEquals(activity.getString(R.string.phone_number), text(header, R.id.tvPhoneNum));
        assertFalse(nav.getMenu().findItem(R.id.settings).isVisible());
        // The profile image leads to login while logged out.
        header.findViewById(R.id.profile_image).performClick();
        assertStarts(activity, LoginActivity.class, null);
        nav.getMenu().performIdentifierAction(R.id.login, 0);
        assertStarts(activity, LoginActivity.class, null);
        // Each of these drawer items opens SubCategoryActivity. Building that screen from the
        // captured intent and waiting for two topic rows checks that the intent carries enough to
        // load its topics.
        for (int item : new int[] {R.id.sports, R.id.unknown_world}) {
            nav.getMenu().performIdentifierAction(item, 0);
            Intent intent = assertStarts(activity, SubCategoryActivity.class, null);
            RecyclerView topics = Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().get()
                    .findViewById(R.id.subCategoryRecyclerView);
            Backend.await(() -> topics.getChildCount() == 2);
        }
        // The footer links each open a fixed screen, checked in order.
        activity.findViewById(R.id.tvCondition).performClick();
        assertStarts(activity, ConditionActivity.class, null);
        activity.findViewById(R.id.tvPrivacyPolicy).performClick();
        assertStarts(activity, FAQActivity.class, null);
        activity.findViewById(R.id.tvContactUs).performClick();
        assertStarts(activity, ContactUsActivity.class, null);
    }

    @Test
    public void drawerWhenLoggedInShowsTheUserAndLogsOut() throws Exception {
        // Eight digits from the nanosecond clock after "019" give an 11-digit phone number. Unlike
        // in LoginTest, it is registered without the "88" prefix.
        String phone = "019" + String.format("%08d", System.nanoTime() % 100000000L);
        String email = "t1" + phone + "@example.com";
        // Registers the user, reads the SMS code, verifies it and logs in with the phone number in
        // the email field. This gives a fully verified account and its id.
        Backend.call("/api/submitregi", new JSONObject().put("first_name", "T").put("last_name", "One")
                .put("password", "secret1").put("email", email).put("contact_no", phone).toString());
        String code = Backend.call("/sms/" + phone, null).getString("code");
        Backend.call("/api/verifyCode", new JSONObject().put("number", phone).put("code", code).toString());
        int id = Backend.call("/api/frontLogin", new JSONObject().put("email", phone).put("password", "secret1").toString())
                .getInt("user_id");
        // The session is written before home(), so MainActivity starts as this user.
        SessionManager session = new SessionManager(app);
        session.setUserId(id);
        session.setLoggedIn(true);
        // The coin balance is read from the profile endpoint so it can be compared with the
        // formatted toolbar value.
        long coins = Backend.call("/api/userProfile", "{\"user_id\":" + id + "}").getJSONObject("user").getLong("coin");
        home();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        // The header is filled asynchronously from the profile; once the email shows, the phone
        // number is expected too.
        Backend.await(() -> email.equals(text(header, R.id.tvEmail)));
        assertEquals(phone, text(header, R.id.tvPhoneNum));
        assertEquals(CoinFormatter.format(coins), text(activity.getWindow().getDecorView(), R.id.tvCoin));
        assertTrue(nav.getMenu().findItem(R.id.settings).isVisible());
        header.findViewById(R.id.profile_image).performClick();
        assertStarts(activity, ProfileActivity.class, null);
        nav.getMenu().performIdentifierAction(R.id.settings, 0);
        assertStarts(activity, SettingsActivity.class, null);
        // In the logged-in state the login item logs out: the session is cleared, a toast is shown
        // and LoginActivity opens.
        nav.getMenu().performIdentifierAction(R.id.login, 0);
        assertStarts(activity, LoginActivity.class, null);
        assertFalse(session.isLoggedIn());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuOpensTheUsersScreensAndLogsOut() throws Exception {
        Backend.logInNewUser(app);
        home();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Calling onMenuOpened directly makes the activity set titles and visibility for the
        // current login state before the items are read.
        activity.onMenuOpened(Window.FEATURE_ACTION_BAR, menu);
        // Item 3 reads "logout" while logged in, and items 0 to 2 are visible.
        assertEquals(activity.getString(R.string.logout), menu.getItem(3).getTitle().toString());
        assertTrue(menu.getItem(0).isVisible() && menu.getItem(1).isVisible() && menu.getItem(2).isVisible());
        menu.performIdentifierAction(R.id.action_profile, 0);
        assertStarts(activity, ProfileActivity.class, null);
        menu.performIdentifierAction(R.id.action_quiz_des, 0);
        assertStarts(activity, QuizDescriptionActivity.class, null);
        menu.performIdentifierAction(R.id.action_change_password, 0);
        assertStarts(activity, ChangePasswordActivity.class, null);
        // This item logs out and opens login. Reopening the menu then shows the login title and
        // hides the first three items.
        menu.performIdentifierAction(R.id.action_login, 0);
        assertStarts(activity, LoginActivity.class, null);
        assertFalse(new SessionManager(app).isLoggedIn());
        activity.onMenuOpened(Window.FEATURE_ACTION_BAR, menu);
        assertEquals(activity.getString(R.string.action_login), menu.getItem(3).getTitle().toString());
        assertFalse(menu.getItem(0).isVisible() || menu.getItem(1).isVisible() || menu.getItem(2).isVisible());
    }

    @Test
    public void coinShopSharePackOpensShareScreenAndOthersTheirUrl() throws Exception {
        RecyclerView packs = openCoinShop();
        // The last row is the share pack; coinPacksShowInReverseOrderWithAlternatingColours checks
        // its distinct button label.
        int last = packs.getAdapter().getItemCount() - 1;
        // The share pack opens FacebookShareActivity with the user serialized in the "bundle"
        // extra.
        packs.getChildAt(last).findViewById(R.id.tvBuy).performClick();
        Intent share = assertStarts(activity, FacebookShareActivity.class, null);
        assertNotNull(share.getBundleExtra("bundle").getSerializable("user"));
        // Rows are the server's packs reversed, so row 0 is server index n - 1. With n = 4, row 0
        // shows pack 3, and that is the URL the ACTION_VIEW intent must carry. last equals n - 1,
        // which is why serverPacks() is indexed with it.
        packs.getChildAt(0).findViewById(R.id.tvBuy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(serverPacks().getJSONObject(last).getString("url"), buy.getDataString());
    }

    @Test
    public void coinPacksShowInReverseOrderWithAlternatingColours() throws Exception {
        RecyclerView packs = openCoinShop();
        JSONArray server = serverPacks();
        int n = server.length();
        assertEquals(n, packs.getChildCount());
        for (int p = 0; p < n; p++) {
            // Row p shows server pack n - 1 - p, and its colour follows that server index's
            // parity. With n = 3, row 0 shows pack 2 (even, #0AB1FC), row 1 shows pack 1 (#67B5B2)
            // and row 2 shows pack 0 (#0AB1FC).
            JSONObject pack = server.getJSONObject(n - 1 - p);
            View row = packs.getChildAt(p);
            assertEquals(Color.parseColor((n - 1 - p) % 2 == 0 ? "#0AB1FC" : "#67B5B2"),
                    ((ColorDrawable) row.getBackground()).getColor());
            // A zero amount shows a fixed label; any other amount is formatted and followed by a
            // fixed suffix.
            assertEquals(CoinFormatter.format(pack.getInt("coin")), text(row, R.id.tvCoin));
            assertEquals(pack.getInt("amount") == 0 ? "\u09ab\u09cd\u09b0\u09bf \u09aa\u09c7\u09a4\u09c7"
                    : CoinFormatter.format(pack.getInt("amount")) + " \u09f3", text(row, R.id.tvTaka));
        }
        // Only the last row, server pack 0, carries this distinct buy-button label.
        assertEquals("\u09b6\u09c7\u09af\u09bc\u09be\u09b0", text(packs.getChildAt(n - 1), R.id.tvBuy));
    }

    @Test
    public void coinShopRowReusedForAPaidPackOffersToBuyAgain() {
        // The two packs differ in their second argument, 0 and 20. Binding the first and then the
        // second into one holder checks that tvBuy is reset to R.string.buy rather than keeping
        // the first pack's label.
        CoinShopAdapter adapter = new CoinShopAdapter(List.of(new CoinPack(50, 0, "u", null, "0AB1FC"),
                new CoinPack(100, 20, "u", null, "67B5B2")), app, null);
        CoinShopAdapter.CoinShopHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(app.getString(R.string.buy), text(row.itemView, R.id.tvBuy));
    }

    @Test
    public void couponPopupWarnsOnRejectionAndClosesOnSuccess() throws Exception {
        int id = Backend.logInNewUser(app);
        // Reads the backend's rejection message for an unknown code, so the dialog's warning can
        // be compared with it exactly.
        String rejected = Backend.call("/api/couponSubmit", "{\"user_id\":" + id + ",\"code\":\"NOSUCH\"}").getString("message");
        home();
        // For this logged-in user, the coupon dialog appears on its own after home(); it is told
        // apart from other dialogs by holding etCoupon.
        Backend.await(() -> dialogs(R.id.etCoupon).size() == 1);
        Dialog coupon = dialogs(R.id.etCoupon).get(0);
        EditText code = coupon.findViewById(R.id.etCoupon);
        TextView warning = coupon.findViewById(R.id.tvWarning);
        // An empty code sets an error on the field. A rejected code instead shows the backend
        // message in tvWarning and keeps the dialog open.
        coupon.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(code.getError());
        code.setText("NOSUCH");
        coupon.findViewById(R.id.btnSubmit).performClick();
        Backend.await(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals(rejected, warning.getText().toString());
        assertTrue(coupon.isShowing());
        // OFFER100 is accepted: the dialog closes and the toast ends with the formatted 100.
        code.setText("OFFER100");
        coupon.findViewById(R.id.btnSubmit).performClick();
        Backend.await(() -> !coupon.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith(CoinFormatter.format(100)));
        // Waits until every request the screen queued has been answered, so the toolbar coin text
        // is compared only after all answers have arrived.
        awaitAllAnswers();
        long coins = Backend.call("/api/userProfile", "{\"user_id\":" + id + "}").getJSONObject("user").getLong("coin");
        assertEquals(CoinFormatter.format(coins), text(activity.getWindow().getDecorView(), R.id.tvCoin));
        // Only one coupon dialog was ever shown, so success does not pop up another.
        assertEquals(1, dialogs(R.id.etCoupon).size());
    }

    private MainActivity home() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.categoryRecyclerView);
        Backend.await(() -> categories.getChildCount() > 0);
        return activity;
    }

    private RecyclerView openCoinShop() throws Exception {
        // Redeems OFFER100 for the new user through the backend before building the screen.
        int id = Backend.logInNewUser(app);
        Backend.call("/api/couponSubmit", "{\"user_id\":" + id + ",\"code\":\"OFFER100\"}");
        home();
        // The lambda clicks tvShop on every check until a dialog holding recycleView is showing,
        // so a click made before the screen is ready is simply repeated.
        Backend.await(() -> {
            activity.findViewById(R.id.tvShop).performClick();
            return dialogs(R.id.recycleView).size() > 0;
        });
        RecyclerView packs = dialogs(R.id.recycleView).get(0).findViewById(R.id.recycleView);
        Backend.await(() -> packs.getChildCount() > 0);
        return packs;
    }

    private static JSONArray serverPacks() throws Exception {
        // The packs are read with user_id 0; only the order, coins, amounts and URLs are compared.
        return Backend.call("/api/coinshop", "{\"user_id\":0}").getJSONArray("coinShop");
    }

    /**
     * Clicks the first laid-out row; it throws NullPointerException if the list has no children
     * yet.
     */
    private static void click(Activity activity, int list) {
        ((RecyclerView) activity.findViewById(list)).getChildAt(0).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls check intents in
     * the order they were started. A null slug skips the slug check, and no started activity fails
     * with NullPointerException.
     */
    private static Intent assertStarts(Activity activity, Class<?> screen, String slug) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (slug != null) {
            assertEquals(slug, intent.getStringExtra("slug"));
        }
        return intent;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Several dialogs may be showing; filtering by a view id picks out the coupon dialog
     * (etCoupon) or the coin shop (recycleView).
     */
    private static List<Dialog> dialogs(int viewId) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(viewId) != null)
                .collect(Collectors.toList());
    }

    // Idles until every request this test queued is answered (Volley's own bookkeeping).
    private void awaitAllAnswers() throws Exception {
        Backend.await(pendingRequests()::isEmpty);
    }

    /**
     * Reads the private fields mRequestQueue of VolleySingleton and mCurrentRequests of
     * RequestQueue by name. A rename in either class fails here with NoSuchFieldException. The
     * returned set is the queue's own object, so it reflects requests live.
     */
    private Set<?> pendingRequests() throws Exception {
        Field queue = VolleySingleton.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        Object requestQueue = queue.get(VolleySingleton.getInstance(app));
        Field current = requestQueue.getClass().getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        return (Set<?>) current.get(requestQueue);
    }
}
