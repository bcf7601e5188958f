/*
 * Shows the subcategories of one category in a three-column grid and opens the next screen when
 * one is tapped. onCreate reads the parent's slug and name from the intent, wires
 * SubcategoryAdapter to subCategoryList and calls loadSubCategory. That method fetches the
 * category URL plus the slug with Volley, appends each entry of the "subCategory" array and
 * refreshes the adapter. A tap stores the chosen category in AppController, then starts
 * LabelActivity for a logged-in session or LoginActivity otherwise.
 */
package com.renranor.renranor.activityclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import app.ui.adapter.SubcategoryAdapter;
import app.ui.listener.CategoryClickListener;
import app.ui.model.Category;

import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.AppController;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryActivity extends AppCompatActivity implements CategoryClickListener {

    /**
     * The slug is appended directly, so this base must end with a slash.
     */
    private static String categoryUrl = "https://portal.example/api/category/";
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    SubcategoryAdapter subcategoryAdapter;
    /**
     * Entries are only appended, never cleared, so each loadSubCategory call adds its results
     * after the existing ones.
     */
    private List<Category> subCategoryList = new ArrayList<>();
    String slug, name;

    /**
     * True only when there is an active network that reports itself connected; a missing
     * NetworkInfo counts as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        slug = getIntent().getStringExtra("slug");
        name = getIntent().getStringExtra("name");
        // Concatenating with "" turns a missing name extra into the text "null" instead of passing
        // null.
        getSupportActionBar().setTitle("" + name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);
        RecyclerView subCategoryRecycler = findViewById(R.id.subCategoryRecyclerView);
        subCategoryRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        subcategoryAdapter = new SubcategoryAdapter(subCategoryList, this, this, "subcategoryidentity");
        subCategoryRecycler.setAdapter(subcategoryAdapter);
        loadSubCategory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen, returning to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadSubCategory() {
        progressDialog.setMessage("Please Wait");
        // The dialog stays up until one of the two callbacks below dismisses it, on success, on a
        // parse failure or on a network error.
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                categoryUrl + slug, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "subCategory" array, or a missing field in any entry, throws
                    // JSONException, which skips the notify; entries added before the failing one
                    // stay in the list.
                    JSONArray jSubCategories = response.getJSONArray("subCategory");
                    for (int i = 0; i < jSubCategories.length(); i++) {
                        JSONObject jSubCategory = jSubCategories.getJSONObject(i);
                        // The parent's name from the intent goes in as parentId, which
                        // onCategoryClick later hands to AppController.
                        subCategoryList.add(new Category(jSubCategory.getInt("id"), jSubCategory.getString("name"),
                                jSubCategory.getString("photo"), jSubCategory.getString("slug"), name));
                    }
                    subcategoryAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The offline notice shows only when the device has no connection; other failures,
                // such as server errors, are only logged.
                if (!isNetworkAvailable(SubCategoryActivity.this)) {
                    Toast.makeText(SubCategoryActivity.this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                }
                VolleyLog.e("Error: ", error.getMessage());
                progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onCategoryClick(Category category, int position, String mode) {
        // These values are stored before the network check, so AppController holds the tapped
        // category even when no screen is opened.
        AppController.getInstance().setCategoryId(category.getId());
        AppController.getInstance().setParentId(category.getParentId());
        AppController.getInstance().setSlug(category.getSlug());
        AppController.getInstance().setCategoryImage(category.getPhoto());
        AppController.getInstance().setCategoryName(category.getName());
        if (isNetworkAvailable(this)) {
            Intent intent;
            if (sessionManager.isLoggedIn()) {
                intent = new Intent(this, LabelActivity.class);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            // Both target screens receive the tapped subcategory's slug under "slug".
            intent.putExtra("slug", category.getSlug());
            startActivity(intent);
        } else {
            Toast.makeText(this, "\u09a6\u09af\u09bc\u09be\u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Long presses are accepted but ignored here.
     */
    @Override
    public void onCategoryLongClick(Category category, int position, String mode) {
    }
}
