/*
 * Builds the app's home screen: three horizontal category lists, a searchable subcategory grid, a
 * navigation drawer whose header shows the signed-in user, and dialogs for a coin shop and for
 * coupons. Every data load is a Volley JSON request whose callback fills a field list and then
 * notifies that list's adapter, so setupRecyclerViews must run before any load method; onResume
 * runs the whole sequence each time the screen returns. Login state comes from SessionManager and
 * decides which menu items, header details and requests appear. Shared selections and settings are
 * passed to other screens through AppController. The profile response triggers the coin-shop
 * fetch, and a coupon popup appears only when its request returns an image.
 */
package com.renranor.renranor.activityclass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.CoinShopAdapter;
import app.ui.adapter.SubcategoryAdapter;
import app.ui.listener.CategoryClickListener;
import app.ui.listener.CoinItemClickListener;
import app.ui.model.Category;
import app.ui.model.CoinPack;
import app.ui.model.CoinFormatter;
import app.ui.model.AppSettings;
import app.ui.model.UserProfile;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.material.navigation.NavigationView;
import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.AppController;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,SearchView.OnQueryTextListener, CategoryClickListener, CoinItemClickListener{

    /**
     * Endpoint read only by loadSettings; every other request writes its URL inline at the call
     * site.
     */
    private static String settingsUrl ="https://portal.example/api/settings";

    /**
     * Home-screen lists plus the search grid; each recycler gets its adapter in
     * setupRecyclerViews, which creates them again on every call.
     */
    private RecyclerView mostRecentRecycler ;
    private RecyclerView categoryRecycler ;
    private RecyclerView mostParticipateRecycler ;
    private RecyclerView searchRecycler ;
    private CategoryAdapter mostRecentAdapter ;
    private CategoryAdapter categoryAdapter ;
    private CategoryAdapter mostParticipateAdapter ;
    /**
     * Backed by searchList; onQueryTextChange passes filtered copies through setItems, so
     * searchList itself keeps the full unfiltered set from loadSubCategories.
     */
    SubcategoryAdapter searchAdapter;
    /**
     * One dialog shared by all requests. Only loadHome and submitCoupon call show; the other
     * loaders only set its message and dismiss it.
     */
    ProgressDialog progressDialog;
     SessionManager sessionManager ;
    /**
     * Replaced by new ArrayLists in every setupRecyclerViews call, so each resume starts these
     * lists empty before loadHome appends to them.
     */
    private  List<Category>mostRecentList = new ArrayList<>();
    private  List<Category>mostParticipateList = new ArrayList<>();
    private  List<Category>searchList = new ArrayList<>();
    TextView shopText;
    /**
     * An empty list both lets loadCoinShop fetch and makes the shop text show a wait message
     * instead of the dialog.
     */
    private List<CoinPack> coinShopItems;
    ImageView profileImage;
    /**
     * Set from the coupon-popup response and read by showCouponDialog; null means no popup is
     * shown.
     */
    String couponImageUrl;
    /**
     * Starts as an empty UserProfile from onCreate and is replaced whole by each successful
     * profile response; the shop dialog and coin-item clicks read its referral link.
     */
    private UserProfile userProfile;
    /**
     * Kept as a field so the submitCoupon response, which arrives after the click, can dismiss the
     * dialog showCouponDialog built last.
     */
    Dialog couponDialog;
    TextView coinText;
    /**
     * Also a field so submitCoupon's response can show the server message inside the open coupon
     * dialog.
     */
    TextView couponWarningText;
    private TextView emailText;
    private TextView phoneText;
    private boolean reloadRequested;
    LinearLayout noInternetLayout;
    LinearLayout contentLayout;
    /**
     * Read later by the Picasso error callback, after the profile response handler has already
     * returned.
     */
    String profilePhotoName=null;

    SearchView searchView ;
       LinearLayout mainLayout ;
       LinearLayout searchLayout ;
    LinearLayout coinAndShopLayout;
    /**
     * Both are kept so each setupToolbarAndDrawer call can detach the previous toggle and listener
     * before attaching new ones; without that, every resume would stack another set on the drawer.
     */
    ActionBarDrawerToggle toggle;
    DrawerLayout.DrawerListener drawerListener;

    private  List<Category>categoryList = new ArrayList<>();

    // load mainview
    public void loadHome() {


        // Only this loader and submitCoupon show the progress dialog. The response fills three
        // lists in order: categories, most recent, most participated. Each section notifies its
        // own adapter as soon as its loop ends. The lists are appended to, not cleared, which is
        // why setupRecyclerViews must have replaced them first.
        progressDialog.setMessage("Please Wait");
        progressDialog.show();



        // GET with an empty JSON body; Volley delivers both callbacks on the main thread, so they
        // can touch views directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, "https://portal.example/api/home", new JSONObject(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {

                        try {

                            // Any parsed response hides the no-internet overlay again, undoing
                            // what the error listener may have shown on an earlier attempt.
                            contentLayout.setVisibility(View.VISIBLE);
                            noInternetLayout.setVisibility(View.GONE);


                            JSONArray jCategories = response.getJSONArray("categories");


                            for ( int i = 0; i < jCategories.length(); i++) {

                                JSONObject jCategory = jCategories.getJSONObject(i);

                                int id = jCategory.getInt("id");
                                String name = jCategory.getString("name");
                                String photo = jCategory.getString("photo");
                                String slug = jCategory.getString("slug");
                                String parentId = jCategory.getString("name");
                                String platform = jCategory.getString("platform");

                                // platform is a comma list of numbers and only value 1 keeps the
                                // category. For example "1,3" adds it once and "2,3" skips it. A
                                // list naming 1 twice, such as "1,1", adds the same category
                                // twice.
                                String[] platforms = platform.split(",");

                                if (platforms != null){
                                    for (String s:platforms){
                                        int platformType = Integer.valueOf(s);
                                        if (platformType == 1) {
                                            Category category = new Category(id, name, photo, slug, parentId);

                                            categoryList.add(category);


                                        }


                                    }
                                }


                            }

                            categoryAdapter.notifyDataSetChanged();


/////////////////////////  mostRecent


                            JSONArray jMostRecents = response.getJSONArray("mostRecent");


                            // Most-recent items are filtered by category_mode rather than by
                            // platform.
                            for ( int i = 0; i < jMostRecents.length(); i++) {

                                JSONObject jMostRecent = jMostRecents.getJSONObject(i);

                                int id = jMostRecent.getInt("id");
                                String name = jMostRecent.getString("name");
                                String photo = jMostRecent.getString("photo");
                                String slug = jMostRecent.getString("slug");
                                String parentId = jMostRecent.getString("parent_id");
                                String categoryMode = jMostRecent.getString("category_mode");

                                Log.e("response","name "+name);

                                // category_mode arrives as a string and is parsed. For example "1"
                                // keeps the item, while "0" or "2" drop it.
                                if (categoryMode != null){
                                    int categoryModeInt = Integer.valueOf(categoryMode);
                                    if (categoryModeInt ==1){
                                        Category category = new Category(id, name, photo, slug, parentId);

                                        mostRecentList.add(category);

                                    }

                                }


                            }


                            mostRecentAdapter.notifyDataSetChanged();








///////////////////// mostParticipated


                            JSONArray jMostParticipates = response.getJSONArray("mostParticipated");


                            for ( int i = 0; i < jMostParticipates.length(); i++) {

                                JSONObject jMostParticipate = jMostParticipates.getJSONObject(i);

                                int id = jMostParticipate.getInt("id");
                                String name = jMostParticipate.getString("name");
                                String photo = jMostParticipate.getString("photo");
                                String slug = jMostParticipate.getString("slug");
                                String parentId = jMostParticipate.getString("parent_id");
                                // totalPlay is sent as a string and parsed here; the six-argument
                                // Category constructor below is the only one in this section that
                                // carries a play count.
                                int totalPlay = Integer.valueOf(jMostParticipate.getString("totalPlay"));
                                String categoryMode = jMostParticipate.getString("category_mode");
                                if (categoryMode != null){
                                    int categoryModeInt = Integer.valueOf(categoryMode);
                                    if (categoryModeInt ==1) {
                                        Category category = new Category(id, totalPlay, name, photo, slug, parentId);
                                        mostParticipateList.add(category);
                                    }
                                }

                            }

                            // Publishes the most-participated list through AppController so other
                            // screens can read it; the cast holds because setupRecyclerViews
                            // always assigns an ArrayList.
                            AppController.getInstance().setMostParticipatedList((ArrayList<Category>) mostParticipateList);
                            mostParticipateAdapter.notifyDataSetChanged();




                            // Reached only when all three sections parsed, so the dialog closes
                            // after the last list is notified.
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            // A missing key or wrong type in any section lands here. Sections
                            // before it have already been added and notified. For example, an
                            // absent "mostRecent" array leaves the categories shown and the other
                            // two lists empty.
                            progressDialog.dismiss();


                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                // The no-internet overlay appears only when the device really has no connection; a
                // server error while online leaves the content layout as it was.
                if(!isNetworkAvailable(MainActivity.this)){


                    noInternetLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);

                }

                progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);



    }


    /**
     * Case-insensitive substring search over both names; it returns a new list and leaves
     * allCategories untouched. An empty query matches every item, because every string contains
     * "".
     */
    private List<Category> filterCategories(List<Category> allCategories, String query) {
        query = query.toLowerCase();
        List<Category> filteredList = new ArrayList<>();
        for (Category category : allCategories) {
            Log.e("response",""+category.getSecondaryName());
            final String text = category.getName().toLowerCase();
            final String textEng = category.getSecondaryName();

            // The secondary name is optional, so it is null-checked before lowercasing. For
            // example, query "ma" matches a name "Math" or a secondary name "MATH".
            if (text.contains(query) || (textEng != null && textEng.toLowerCase().contains(query))) {
                filteredList.add(category);
            }
        }
        return filteredList;
    }

    /**
     * Fills searchList from a nested response: groups under "subCat", each with a platform list
     * and a "subCategory" array. Every subcategory becomes one searchable Category carrying its
     * group's id and name. Both JSON failures and network errors are dropped silently, so search
     * then offers only what was added before the failure.
     */
    private void loadSubCategories() {

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                "https://portal.example/api/categoryList", new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = jsonObject.getJSONArray("subCat");

                            for (int i= 0 ; i < jsonArray.length(); i++) {

                                JSONObject categoryObject = jsonArray.getJSONObject(i);
                                int categoryId = categoryObject.getInt("category_id");
                                String categoryName = categoryObject.getString("category_name");
                                String platform = categoryObject.getString("platform");
                                Log.e("response","platform "+platform);
                                String[] platforms = platform.split(",");


                                // The group's subcategories are read only for a platform value of
                                // 1, and once per matching value, so a duplicated 1 adds every
                                // subcategory twice.
                                if (platforms != null) {
                                    for (String s : platforms) {
                                        int platformType = Integer.valueOf(s);

                                        if (platformType == 1) {
                                            JSONArray subjectsArray = categoryObject.getJSONArray("subCategory");
                                            for (int j = 0; j < subjectsArray.length(); j++) {
                                                JSONObject subjectObject = subjectsArray.getJSONObject(j);
                                                String name = subjectObject.getString("name");
                                                String secondaryLanguageName = null;
                                                // This inner try keeps a missing secondary_lang_name
                                                // from aborting the whole response; the name stays
                                                // null and filterCategories skips it.
                                                try {
                                                    secondaryLanguageName = subjectObject.getString("secondary_lang_name");
                                                    Log.e("response","secondary_lang_name "+secondaryLanguageName);
                                                } catch (Exception e){
                                                    Log.e("response","secondary_lang_name "+e.getMessage());
                                                }
                                                String photo = subjectObject.getString("photo");
                                                String slug = subjectObject.getString("slug");
                                                // Only category_mode 1 reaches the search list;
                                                // other values drop the subcategory.
                                                int categoryMode = subjectObject.getInt("category_mode");
                                                if (categoryMode != 0) {
                                                    int categoryModeInt = Integer.valueOf(categoryMode);
                                                    if (categoryModeInt == 1) {
                                                        // The group's id and name are stored on every
                                                        // subcategory item, so onCategoryClick later
                                                        // publishes the group's id for a search result.
                                                        Category category = new Category(categoryId, name, photo, slug, categoryName,secondaryLanguageName);
                                                        searchList.add(category);
                                                    }
                                                }

                                            }
                                        }

                                    }
                                }
                            }

                            // One notify after all groups, because the adapter is bound to the
                            // same list object the loops appended to.
                            searchAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {

                        }


                    }



                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjRequest);
    }


    /**
     * Rebuilds every list, adapter and layout manager, which empties all displayed data. Callers
     * must run this before loadHome and loadSubCategories, whose callbacks append to these lists
     * and notify these adapters.
     */
    private void setupRecyclerViews() {
         // A new empty list here is what lets loadCoinShop fetch again on the next profile load.
         coinShopItems = new ArrayList<>();
      mainLayout = findViewById(R.id.llMainLayout);
       searchLayout = findViewById(R.id.llSearchLayout);


        mostRecentList = new ArrayList<>();
        mostParticipateList = new ArrayList<>();
        categoryList = new ArrayList<>();
        searchList = new ArrayList<>();
        mostRecentRecycler = findViewById(R.id.mostRecentRecyclerView);
        categoryRecycler = findViewById(R.id.categoryRecyclerView);
        mostParticipateRecycler = findViewById(R.id.mostPerticipateRecycleView);
        searchRecycler = findViewById(R.id.recycleViewSearch);
        // The search results show three per row; the home lists below scroll horizontally.
        GridLayoutManager gridLayoutManagerSearch = new GridLayoutManager(this, 3);

        searchRecycler.setLayoutManager(gridLayoutManagerSearch);
        // The last argument is a tag the adapter hands back to onCategoryClick; these exact
        // strings pick the screen opened there.
        searchAdapter = new SubcategoryAdapter(searchList, this,this,"subcategoryidentity");
        searchRecycler.setAdapter(searchAdapter);



        // Three adapters share one class and are told apart only by their tag strings.
        mostRecentAdapter = new CategoryAdapter(mostRecentList, this,this,"mostrecent");

        categoryAdapter = new CategoryAdapter(categoryList, this,this,"category");
        mostParticipateAdapter = new CategoryAdapter(mostParticipateList, this,this,"mostperticipate");

        // Each recycler needs its own manager, because a RecyclerView LayoutManager cannot be
        // attached to two recyclers at once.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        mostRecentRecycler.setLayoutManager(layoutManager1);
        categoryRecycler.setLayoutManager(layoutManager2);
        mostParticipateRecycler.setLayoutManager(layoutManager3);
        mostRecentRecycler.setAdapter(mostRecentAdapter);
        categoryRecycler.setAdapter(categoryAdapter);
        mostParticipateRecycler.setAdapter(mostParticipateAdapter);


    }

    /**
     * Runs on every resume and after a successful coupon: it binds the toolbar, coin and shop
     * views, rebuilds the drawer toggle and listener, and fills the drawer header from login
     * state. For a signed-in user it also starts the profile and coupon-popup requests.
     */
    private void setupToolbarAndDrawer() {
        TextView toolbarTitle = findViewById(R.id.tvToolbarTitle);
        coinText = findViewById(R.id.tvCoin);
        shopText = findViewById(R.id.tvShop);
        shopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shop opens only online and only once loadCoinShop has filled the list; until
                // then a wait message is shown.
                if(isNetworkAvailable(MainActivity.this)) {
                    if (coinShopItems.size() > 0) {
                        showCoinShopDialog();
                    } else {
                        Toast.makeText(MainActivity.this, "দয়া করে অপেক্ষা করুন", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(MainActivity.this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন", Toast.LENGTH_SHORT).show();
                }
            }
        });

        coinAndShopLayout = findViewById(R.id.llCoinAndShop);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title comes from a value stored in AppController; the layout's own text stays when
        // it is null.
        if(AppController.getInstance().getTitle() != null){
            toolbarTitle.setText(""+AppController.getInstance().getTitle());
        }



        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Detaches the previous toggle before building a new one, so repeated calls leave a single
        // toggle on the drawer.
        drawer.removeDrawerListener(toggle);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list shows the menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        final Menu menu = navigationView.getMenu();


        View headerView = navigationView.getHeaderView(0);
        profileImage = headerView.findViewById(R.id.profile_image);

        emailText = headerView.findViewById(R.id.tvEmail);

        phoneText = (TextView) headerView.findViewById(R.id.tvPhoneNum);




        // Logged out: hide the coin and shop bar and fill the header with placeholder resources
        // and a zero coin count, since no profile request is made.
        if(!sessionManager.isLoggedIn()){

            coinAndShopLayout.setVisibility(View.GONE);
            profileImage.setImageResource(R.drawable.profile_icon);


            emailText.setText(""+getResources().getString(R.string.email));
            phoneText.setText(""+getResources().getString(R.string.phone_number));

            coinText.setText("00");
        }
        else {
            coinAndShopLayout.setVisibility(View.VISIBLE);
            // Both requests update views built above, which is why they start only after the
            // header views are found.
            loadUserProfile();
            loadCouponPopup();


        }
        // Settings appears in the drawer only for a logged-in user.
        if (sessionManager.isLoggedIn()){
            menu.findItem(R.id.settings).setVisible(true);
        }else {
            menu.findItem(R.id.settings).setVisible(false);
        }

        drawer.removeDrawerListener(drawerListener);
        drawer.addDrawerListener(drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

                // Login state is checked again each time the drawer opens, because a logout from
                // the drawer changes the session without calling this method.
                if(!sessionManager.isLoggedIn()){
                    profileImage.setImageResource(R.drawable.profile_icon);


                    emailText.setText(""+getResources().getString(R.string.email));
                    phoneText.setText(""+getResources().getString(R.string.phone_number));

                    menu.findItem(R.id.settings).setVisible(false);
                    menu.findItem(R.id.login).setTitle(""+getResources().getString(R.string.action_login));

                }else {

                    menu.findItem(R.id.settings).setVisible(true);
                    menu.findItem(R.id.login).setTitle( ""+getResources().getString(R.string.logout));


                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });



       // The header picture opens login or profile by session state, and does nothing but warn
       // when offline.
       profileImage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(isNetworkAvailable(MainActivity.this)) {
                   if (!sessionManager.isLoggedIn()) {
                       startActivity(new Intent(MainActivity.this, LoginActivity.class));
                   } else {
                       startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                   }
               }else {
                   Toast.makeText(MainActivity.this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন", Toast.LENGTH_SHORT).show();
               }
           }
       });



        navigationView.getMenu();



    }



/**
 * Public, with one View argument: the form an XML onClick attribute requires. Nothing in this
 * class calls it.
 */
public void tvCondition(View view){
        startActivity(new Intent(this,ConditionActivity.class));
}

/**
 * Despite its name, this handler opens FAQActivity.
 */
public void tvPrivacyPolicy(View view){
    startActivity(new Intent(this,FAQActivity.class));
}

public void tvContactUs(View view){
        startActivity(new Intent(this,ContactUsActivity.class));
}

    /**
     * Builds a new dialog on each call over the shared coinShopItems list. Callers open it only
     * once that list is non-empty, and it fills only after a profile response, so userProfile is
     * already loaded when the referral link is read.
     */
    private void showCoinShopDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coin_shop_layout);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first so that only width, height and gravity
        // change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvReferalLink = dialog.findViewById(R.id.tvReferalLink);
        TextView tvShare = dialog.findViewById(R.id.tvShare);
        // String concatenation turns a null referral link into the text "null".
        tvReferalLink.setText(""+userProfile.getReferralLink());


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        RecyclerView recyclerView = dialog.findViewById(R.id.recycleView);
        // This activity is the item click listener, so taps inside the dialog arrive at
        // onCoinItemClick.
        CoinShopAdapter coinShopAdapter = new CoinShopAdapter(coinShopItems,this,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(coinShopAdapter);
        dialog.show();


    }

    /**
     * Stores the tapped category's id, parent id, slug, photo and name in AppController before
     * checking the network, so they change even when the device is offline. The adapter tag then
     * picks the target: list and search items go to LabelActivity, or to login when logged out,
     * and top-level categories go to SubCategoryActivity. An unknown tag opens nothing.
     */
    @Override
    public void onCategoryClick(Category category,int position,String adapter) {

        AppController.getInstance().setCategoryId(category.getId());
        AppController.getInstance().setParentId(category.getParentId());
        AppController.getInstance().setSlug(category.getSlug());
        AppController.getInstance().setCategoryImage(category.getPhoto());
        AppController.getInstance().setCategoryName(category.getName());

        Log.e("slug",category.getSlug());

        if(isNetworkAvailable(this)) {
            Intent intent = null;
            // These tags must match the strings given to the adapters in setupRecyclerViews.
            if (adapter.equals("mostrecent")||adapter.equals("mostperticipate")||adapter.equals("subcategoryidentity")){

                if (sessionManager.isLoggedIn()){
                    intent = new Intent(MainActivity.this,LabelActivity.class);
                }else {
                    intent = new Intent(MainActivity.this,LoginActivity.class);
                }

                // The slug travels both as an extra and through AppController.
                intent.putExtra("slug",category.getSlug());

                startActivity(intent);

            }else if (adapter.equals("category")){
                // Top-level categories need no login and also pass the name for the next screen.
                intent = new Intent(MainActivity.this,SubCategoryActivity.class).putExtra("slug",category.getSlug()).putExtra("name",category.getName());
                startActivity(intent);
            }
        }else {
            Toast.makeText(MainActivity.this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন", Toast.LENGTH_SHORT).show();
        }



    }

    /**
     * Required by CategoryClickListener; long presses do nothing here.
     */
    @Override
    public void onCategoryLongClick(Category category, int position, String adapter) {

    }


    /**
     * Builds the coupon dialog into a field so submitCoupon's later response can reach it. It is
     * shown only from loadCouponPopup, and only when couponImageUrl is set.
     */
    private void showCouponDialog(){

         couponDialog = new Dialog(this);
        couponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        couponDialog.setContentView(R.layout.coin_offer_layout);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(couponDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        couponDialog.getWindow().setAttributes(lp);
        final  EditText etCoupon = couponDialog.findViewById(R.id.etCoupon);
        Button btnSubmit = couponDialog.findViewById(R.id.btnSubmit);
        Button btnCancel = couponDialog.findViewById(R.id.btnCancel);
        TextView tvHeading = couponDialog.findViewById(R.id.tvHeading);
        final ImageView couponImage = couponDialog.findViewById(R.id.imageView);
        couponWarningText = couponDialog.findViewById(R.id.tvWarning);
        // The warning line stays hidden until submitCoupon receives the rejection message.
        couponWarningText.setVisibility(View.GONE);


        btnSubmit.setText("সাবমিট");
        etCoupon.setHint("*****");
        tvHeading.setText("কুপন কোড");


        // Tries Picasso's cache alone first; on a cache miss onError loads the same URL again with
        // the default network policy.
        if (couponImageUrl !=null){
            RequestCreator requestCreator = Picasso.with(this).load(couponImageUrl);
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
            requestCreator.into(couponImage,new Callback(){
                @Override
                public void onError() {
                    Picasso.with(MainActivity.this).load(couponImageUrl).into(couponImage);
                }
                @Override
                public void onSuccess() {

                }
            });

        }




       // An empty code never reaches the server; the field shows an error instead.
       btnSubmit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               String code = etCoupon.getText().toString();

               if (!TextUtils.isEmpty(code)){
                   submitCoupon(code);
               }else {
                   etCoupon.setError("কুপন কোড প্রয়োজন");
               }







           }
       });

       btnCancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               couponDialog.dismiss();
           }
       });
        couponDialog.show();


    }

    /**
     * Items with no URL are ignored. An amount of 0 marks the referral-sharing item: it needs a
     * referral link and a connection, then sends the whole profile to the sharing screen. Any
     * other item opens its URL with ACTION_VIEW and no network check.
     */
    @Override
    public void onCoinItemClick(CoinPack coinItem, int position) {

        if(coinItem.getUrl() != null){

            Log.e("url",coinItem.getUrl()+"   position : "+position);
            if(coinItem.getAmount() == 0) {

                if(userProfile.getReferralLink() != null) {

                    if(isNetworkAvailable(this)) {
                        Intent intent = new Intent(this, FacebookShareActivity.class);

                        // Create a Bundle to pass data
                        Bundle bundle = new Bundle();
                        // Passed as a Serializable inside a Bundle under "bundle"; the receiving
                        // screen must read it under the same keys.
                        bundle.putSerializable("user", userProfile);

                        // Add the Bundle to the Intent
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }else {
                        Toast.makeText(this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "আপনার রেফারেল লিংক টি পাওয়া যায়নি", Toast.LENGTH_SHORT).show();

                }
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(coinItem.getUrl()));
                startActivity(intent);

            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Handles drawer taps: the login item doubles as logout, settings opens SettingsActivity, and
     * every other item opens SubCategoryActivity with a slug built from its title. All of it needs
     * a connection, and the drawer closes in every case.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Intent intent = null;


        int id = item.getItemId();

        if(isNetworkAvailable(this)) {
            // When logged in, the login item means logout, matching the title set in
            // onDrawerOpened.
            if (id == R.id.login) {
                if (sessionManager.isLoggedIn()) {
                    Toast.makeText(this, "সফলভাবে লগ আউট হয়েছে", Toast.LENGTH_SHORT).show();

                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    // Logout clears the stored login flag, user id and token; these calls finish
                    // before the started login screen runs, because startActivity returns at once.
                    sessionManager.setLoggedIn(false);
                    sessionManager.setUserId(0);
                    sessionManager.setToken("");
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }


            } else if (id == R.id.settings) {
                intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);



            } else {


                // Two titles map to fixed slugs with a trailing hyphen. Any other title has each
                // space replaced by a hyphen; for example "A B C" becomes "A-B-C". The untouched
                // title is passed as the name.
                String slug = (String) item.getTitle();
                String name = slug;
                if (slug.equals("খেলাধুলা")) {
                    slug = "খেলাধুলা-";
                } else if (slug.equals("অজানা বিশ্ব")) {
                    slug = "অজানা-বিশ্ব-";
                } else {
                    slug = slug.replace(' ', '-');
                }
                intent = new Intent(MainActivity.this, SubCategoryActivity.class).putExtra("slug", slug).putExtra("name", name);
                startActivity(intent);


            }

        } else {

            Toast.makeText(this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন", Toast.LENGTH_SHORT).show();

        }


       // The drawer closes even when the offline message was shown.
       DrawerLayout drawer = findViewById(R.id.drawer_layout);
       drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the tapped item as handled.
        return true;
    }



    /**
     * Returning false leaves submit to the SearchView's default handling; results are already
     * updated on every keystroke.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }


    /**
     * Filters on every keystroke against the full searchList. A non-empty query swaps the home
     * layout for the search layout, and clearing it swaps back. The grid always gets the filtered
     * list, which for an empty query is every item.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        Log.e("response",""+searchList.size());
        List<Category>filteredList = filterCategories(searchList, newText.toLowerCase());



        if (newText!= null && !TextUtils.isEmpty(newText)) {
            searchLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);

        }else  {
            searchLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }

        searchAdapter.setItems(filteredList);

        return true;
    }


    /**
     * Fetches the shop only when coinShopItems is empty, so repeated profile loads do not refetch
     * until setupRecyclerViews replaces the list. The response fills the list in alternating
     * colours and then reverses it.
     */
    public void loadCoinShop(String referalLink) {

        if (coinShopItems.size() < 1) {
            progressDialog.setMessage("Please Wait");

            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", String.valueOf(sessionManager.getUserId()));
            // The code sent is the last path segment of the link; for example "a/b/XYZ" gives
            // "XYZ". A null link becomes the string "null", which has no slash and is sent as is.
            String split[]=String.valueOf(referalLink).split("/");
            String referralCode=null;
            if (split.length>0){
             referralCode = split[split.length-1];
            }
            params.put("referalLink", referralCode);
            // Two colour values given to the packs in turn, in response order.
            String colors[] = {"0AB1FC","67B5B2"};


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://portal.example/api/coinshop", new JSONObject(params),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(final JSONObject response) {

                            try {

                                JSONArray coins = response.getJSONArray("coinShop");

                                // Cleared before filling so a repeated response cannot duplicate
                                // packs.
                                coinShopItems.clear();

                                // items alternate between the two colours
                                boolean flag = true;
                                // The flag starts true, so packs 0, 2, 4 get colors[0] and packs
                                // 1, 3 get colors[1]. With four packs, the first pack after the
                                // reverse below is pack 3, with colors[1].
                                for (int i = 0; i < coins.length(); i++) {
                                    JSONObject jCoin = (JSONObject) coins.get(i);
                                    int coin = jCoin.getInt("coin");
                                    int price = jCoin.getInt("amount");
                                    String img = jCoin.getString("coinImage");
                                    String url = jCoin.isNull("url") ? null : jCoin.getString("url");
                                    if (flag) {
                                        flag = false;
                                        CoinPack item = new CoinPack(coin, price, url, img,colors[0]);
                                        coinShopItems.add(item);
                                    } else {
                                        flag = true;
                                        CoinPack item = new CoinPack(coin, price, url, img,colors[1]);
                                        coinShopItems.add(item);
                                    }
                                }
                                // Reversing puts the last pack in the response first in the shop
                                // dialog.
                                Collections.reverse(coinShopItems);

                                progressDialog.dismiss();


                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request leaves the list empty, so the shop shows the wait message
                    // until a later profile load fetches again.
                    VolleyLog.e("Error: ", error.getMessage());

                    progressDialog.dismiss();
                }
            });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);


        }
    }


    /**
     * Sends the user id and code. The dialog stays open only when the reply equals one fixed
     * server message, which is then shown in its warning line. Any other message counts as
     * accepted: the header and coins are refreshed, the dialog closes, and the message appears as
     * a toast.
     */
    public void submitCoupon(String code){
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(sessionManager.getUserId()));
        params.put("code", code);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://portal.example/api/couponSubmit", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {

                        try {

                            String message = response.getString("message");

                            // An exact, case-sensitive match with this one string is the only way
                            // to keep the dialog open; any other text is treated as success.
                            if (message != null && message.equals("\u098f\u0987 \u0995\u09c1\u09aa\u09a8\u099f\u09bf \u09aa\u09cd\u09b0\u09af\u09cb\u099c\u09cd\u09af \u09a8\u09af\u09bc")){
                               couponWarningText.setVisibility(View.VISIBLE);
                               couponWarningText.setText(""+message);
                            }else {

                                // Rebuilding the toolbar and drawer starts new profile and
                                // coupon-popup requests for a signed-in user, which updates the
                                // coin count after a redeemed coupon.
                                setupToolbarAndDrawer();

                                couponDialog.dismiss();

                                couponWarningText.setVisibility(View.GONE);

                                Toast.makeText(MainActivity.this, ""+message , Toast.LENGTH_SHORT).show();
                            }


                            progressDialog.dismiss();

                            // toString(4) can itself throw JSONException, but the dialog has
                            // already been dismissed by then.
                            VolleyLog.d("Response:%n %s", response.toString(4));



                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The offline message is shown only when the device has no connection; a server
                // error while online just closes the progress dialog.
                if(!isNetworkAvailable(MainActivity.this)){

                    Toast.makeText(MainActivity.this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন", Toast.LENGTH_SHORT).show();
                }
                VolleyLog.e("Error: ", error.getMessage());

                progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);

    }



    /**
     * Back first closes an open drawer and leaves the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Only creates the shared objects and the retry handler. All views and requests are set up in
     * onResume, which the lifecycle always runs after onCreate, so these fields are ready before
     * any request starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);
        userProfile = new UserProfile();


        noInternetLayout = findViewById(R.id.llNoInternetConnection);
        contentLayout = findViewById(R.id.llmainLayout);

        // Tapping the no-internet overlay repeats the full onResume sequence; setupRecyclerViews
        // still comes first so the loaders fill fresh lists.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadRequested = true;

                setupRecyclerViews();
                setupSearchView();
                loadSettings();
                loadHome();
                loadSubCategories();
                loadUserProfile();
                setupToolbarAndDrawer();

            }
        });


    }


    /**
     * Returning false keeps the options menu from being shown when logged out.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);


        if (sessionManager.isLoggedIn()){
            return true;
        }
        return  false;
    }
    /**
     * The items are addressed by position, so the order of entries in the menu resource matters.
     * Item 3 switches between login and logout, and items 0 to 2 are visible only for a logged-in
     * user.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

                if (sessionManager.isLoggedIn()){
                    if (menu != null){
                        menu.getItem(3).setTitle(getResources().getString(R.string.logout));
                        menu.getItem(1).setVisible(true);
                        menu.getItem(2).setVisible(true);
                        menu.getItem(0).setVisible(true);
                    }
                }else {
                    if (menu != null){
                        menu.getItem(3).setTitle(getResources().getString(R.string.action_login));
                        menu.getItem(1).setVisible(false);
                        menu.getItem(2).setVisible(false);
                        menu.getItem(0).setVisible(false);
                    }
                }


        return true;
    }

    /**
     * Login means logout when signed in, with the same session reset as the drawer item. Profile,
     * quiz description and change-password each open their screen. Offline, or for any other item,
     * the call falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;
        if (isNetworkAvailable(this)) {
            if (id == R.id.action_login) {
                if (sessionManager.isLoggedIn()) {
                    Toast.makeText(this, "সফলভাবে লগ আউট হয়েছে", Toast.LENGTH_SHORT).show();

                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    sessionManager.setLoggedIn(false);
                    sessionManager.setUserId(0);
                    sessionManager.setToken("");
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }

                return true;

            } else if (id == R.id.action_profile) {
                startActivity(intent = new Intent(MainActivity.this, ProfileActivity.class));
                return true;
            } else  if (id == R.id.action_quiz_des){
                startActivity(intent = new Intent(MainActivity.this, QuizDescriptionActivity.class));
                return true;
            }


            else if (id == R.id.action_change_password){
                startActivity(intent = new Intent(MainActivity.this, ChangePasswordActivity.class));
                return true;
            }


        }else {
            Toast.makeText(this, "দয়াকরে আপনার ইন্টারনেট সংযোগ চালু করুন", Toast.LENGTH_SHORT).show();

        }


        // Reached for unmatched items and for every offline tap, after the offline message.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Always true, so the menu keeps whatever onCreateOptionsMenu and onMenuOpened set.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Runs the whole screen setup on each return. setupRecyclerViews must come before the loaders
     * so their callbacks fill the new lists and adapters. setupToolbarAndDrawer comes last because
     * it binds the header views that a profile response writes into.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setupRecyclerViews();
        setupSearchView();

        loadHome();
        loadSettings();
        loadSubCategories();
        loadUserProfile();
        setupToolbarAndDrawer();

    }

    @Override
    protected void onStart() {
        super.onStart();




    }


    /**
     * Asks the server for a coupon image for this user and shows the coupon dialog only when one
     * is returned. A network error shows nothing.
     */
    public void loadCouponPopup() {
        progressDialog.setMessage("Please Wait");

        final Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(sessionManager.getUserId()));




        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://portal.example/api/couponPopup", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {

                        // Reset first so a response without an "image" key leaves it null and no
                        // dialog opens.
                        couponImageUrl = null;
                        try {

                            couponImageUrl = response.getString("image");

                            progressDialog.dismiss();




                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }finally {
                            // The finally block decides on the popup whether or not parsing
                            // failed, using whatever URL was stored.
                            if (couponImageUrl !=null){
                                showCouponDialog();
                            }

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());

                progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);


    }




    /**
     * Reads three numeric settings and stores them in AppController as one AppSettings object. A
     * missing key or a failed request leaves the previously stored settings in place.
     */
    public void loadSettings() {



        progressDialog.setMessage("Please Wait");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, settingsUrl, new JSONObject(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {

                        try {
                            JSONObject settings = response.getJSONObject("settings");

                            int lesson_show_in_frontend = settings.getInt("lesson_show_in_frontend");
                            int questionsPerLesson = settings.getInt("questions_per_lesson");
                            int unlockLessonCoin = settings.getInt("unlockLesson_coin");

                            AppSettings appSettings = new AppSettings();
                            appSettings.setLessonShowInFrontend(lesson_show_in_frontend);
                            appSettings.setQuestionsPerLesson(questionsPerLesson);
                            appSettings.setUnlockLessonCoin(unlockLessonCoin);
                            // Stored only after all three values parsed, so settings are never
                            // half-updated.
                            AppController.getInstance().setSettings(appSettings);


                            VolleyLog.d("Response:%n %s", response.toString(4));



                        } catch (JSONException e) {
                            progressDialog.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);

    }



    /**
     * Fetches the signed-in user's details, replaces userProfile and fills the drawer header and
     * coin count. It then chains into loadCoinShop with the referral link, so the shop fills only
     * after a successful profile load. Any parse failure skips every view update and only closes
     * the dialog.
     */
    public void loadUserProfile() {
        progressDialog.setMessage("Please Wait");

        final Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(sessionManager.getUserId()));


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://portal.example/api/userProfile", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {


                        try {

                            JSONObject jUser = response.getJSONObject("user");


                            String fname = jUser.getString("first_name");
                            String lname = jUser.getString("last_name");
                            String number = String.valueOf(jUser.getString("contact_no"));
                            String email = jUser.getString("email");
                            String photo =String.valueOf(jUser.getString("photo"));
                            String dist =String.valueOf(jUser.getString("district_name"));
                            String gender =String.valueOf(jUser.getString("gender"));
                            long coin = Long.valueOf(jUser.getLong("coin"));

                            // The constructor takes zero for the level, which is replaced by
                            // total_level below.
                            userProfile = new UserProfile(email,number,null,null,fname,lname,photo,0);
                            userProfile.setCoin(coin);

                            int level = Integer.valueOf(jUser.getInt("total_level"));





                            userProfile.setTotalLevel(level);


                            // A JSON null becomes a Java null here, which makes the zero-amount
                            // shop item show the missing-link message.
                            String referalLink = jUser.isNull("referalLink") ? null : jUser.getString("referalLink");

                            userProfile.setReferralLink(referalLink);

                            // Called before the photo and text updates; the shop request runs by
                            // itself and does not depend on them.
                            loadCoinShop(referalLink);


                            profilePhotoName = userProfile.getPhoto();




                            // A photo name that is null, the text "null" or empty leaves the
                            // header picture unchanged.
                            if(profilePhotoName !=null && !profilePhotoName.equals("null") && !profilePhotoName.equals("")){
                                RequestCreator requestCreator = Picasso.with(MainActivity.this).load("https://portal.example/public/uploads/user/"+profilePhotoName);
                                // Same cache-first pattern as the coupon image: cache only at
                                // first, then a network load from onError.
                                requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                                requestCreator.into(profileImage,new Callback(){
                                    @Override
                                    public void onError() {
                                        Picasso.with(MainActivity.this).load("https://portal.example/public/uploads/user/"+profilePhotoName.toString()).into(profileImage);
                                    }
                                    @Override
                                    public void onSuccess() {

                                    }
                                });



                            }


                            // The phone line keeps its placeholder when the contact number is null
                            // or the text "null".
                            if (userProfile.getContactNo() != null && !userProfile.getContactNo().equals("null")){
                                phoneText.setText(userProfile.getContactNo());

                            }

                            emailText.setText(userProfile.getEmail());
                            // The header shows the coin count through CoinFormatter rather than as
                            // the raw number.
                            coinText.setText(""+ CoinFormatter.format(coin));

                            progressDialog.dismiss();



                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                Log.e("profile",""+error.getMessage());

                progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);

    }





    /**
     * Runs on every resume. The search field stays expanded instead of collapsing to an icon, and
     * this activity receives each query change for filtering.
     */
    public void setupSearchView() {

        searchView = findViewById(R.id.searchView);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("টপিক সার্চ করুন");


    }

}
