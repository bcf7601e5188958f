/*
 * Lists the sub-categories of one parent category chosen on the previous screen. onCreate reads
 * the int parentId and the category name from the intent, builds the adapter over subCategories,
 * and then sends the same user_id request the parent screen uses. The response handler walks every
 * parent category and keeps only the children whose parent id equals parentId, then refreshes the
 * list once. Tapping a row opens QuizDesLabelActivity for that sub-category.
 */
package com.renranor.renranor.activityclass;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import app.ui.adapter.PlayedQuizAdapter;
import app.ui.listener.OnItemClickListener;
import app.ui.model.PlayedCategory;
import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizDescriptionSubCatActivity extends AppCompatActivity implements OnItemClickListener {

   TextView titleView;
    RecyclerView recyclerView;
    /**
     * Holds only children of the parent whose id equals parentId; filled by loadSubCategories and
     * read by the adapter.
     */
    ArrayList<PlayedCategory> subCategories;
    ProgressDialog progressDialog;
    /**
     * Stays 0 until onCreate reads the "parentId" extra; a missing extra also leaves 0, so only a
     * parent with id 0 would contribute rows.
     */
    private int parentId = 0;
    private String categoryName;
    SessionManager sessionManager;
    PlayedQuizAdapter adapter;




    /**
     * Fetches the full category tree rather than one parent's children, so the filtering happens
     * on the client in the inner loop.
     */
    private void loadSubCategories() {
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        Map<String, String> params = new HashMap();
        params.put("user_id", String.valueOf(sessionManager.getUserId()));


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://app.example/api/quizeDetails", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String name, subCatImage, categoryName, slug, subCatSlug;
                            int id;
                            JSONArray subCategory;

                            JSONArray jsonArray = response.getJSONArray("categories");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                id = object.getInt("id");
                                PlayedCategory playedCategory;

                                categoryName = object.getString("parent_cat_name");
                                slug = object.getString("slug");

                                subCatImage = object.getString("photo");
                                // Parsed for every parent, even those whose children are filtered
                                // out, so a non-numeric totalSubcat on any parent throws
                                // NumberFormatException and ends the loop there.
                                String totalSubcat = object.getString("totalSubcat");
                                // Built for every parent from the same fields the previous screen
                                // uses, but not added to subCategories.
                                playedCategory = new PlayedCategory(Integer.valueOf(totalSubcat), id, categoryName, subCatImage, slug);

                                subCategory = object.getJSONArray("subCategory");
                                for (int j = 0; j < subCategory.length(); j++) {
                                    JSONObject quizOBJ = subCategory.getJSONObject(j);
                                    // Unlike the parent screen, each row here takes the child's
                                    // own id and its totalLevel count instead of the parent's id
                                    // and totalSubcat.
                                    int subCategoryId = quizOBJ.getInt("id");
                                    int certificate_id = quizOBJ.getInt("certificate_id");
                                    int total = quizOBJ.getInt("totalLevel");
                                    subCatImage = quizOBJ.getString("photo");
                                    name = quizOBJ.getString("name");
                                    subCatSlug = quizOBJ.getString("slug");
                                    // Built before the parent check, so every child is parsed and
                                    // a missing key in any child, even one under another parent,
                                    // throws JSONException.
                                    PlayedCategory quiz = new PlayedCategory(Integer.valueOf(total), subCategoryId, certificate_id, name, subCatImage, subCatSlug);
                                    // only the sub categories of the selected parent category
                                    if (id == QuizDescriptionSubCatActivity.this.parentId) {

                                        // Example: with parentId 5 and a response holding parents
                                        // 3 and 5, only the children listed under parent 5 are
                                        // added, in their response order.
                                        subCategories.add(quiz);
                                    }
                                }
                            }
                            // Reached only when every parent and child parsed; a failure partway
                            // leaves earlier matches in subCategories without a refresh.
                            adapter.notifyDataSetChanged();
                            VolleyLog.d("Response:%n %s", response.toString(4));
                            progressDialog.dismiss();
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        progressDialog.dismiss();
                    }
                }
        );

        VolleySingleton.getInstance(QuizDescriptionSubCatActivity.this).addToRequestQueue(jsonObjReq);


    }

    private void setupViews(){
        titleView=findViewById(R.id.tvSubCategoryTitle);
        recyclerView=findViewById(R.id.recycleView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(QuizDescriptionSubCatActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

          // The adapter gets this activity both as the click listener and as the context, plus the
          // "subcategoryidentity" tag.
          adapter= new PlayedQuizAdapter(subCategories,this,this,"subcategoryidentity");
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onItemLongClick(PlayedCategory playedCategory, int pos, String identity) {

    }

    /**
     * Opens QuizDesLabelActivity for the tapped row; pos and identity are not used.
     */
    @Override
    public void onItemClick(PlayedCategory playedCategory, int pos,String identity) {
        // getId() here is the sub category "id" read into subCategoryId. It is sent as a String extra,
        // unlike the int "parentId" this screen receives.
        startActivity(new Intent(this,QuizDesLabelActivity.class)
                .putExtra("category_id",String.valueOf(playedCategory.getId()))
                .putExtra("topicName",playedCategory.getName()));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_description_sub_cat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        subCategories=new ArrayList<>();
        progressDialog=new ProgressDialog(this);
        sessionManager=new SessionManager(this);

        // Read before setupViews and loadSubCategories, since the response filter compares each
        // parent id against this field.
        parentId = getIntent().getIntExtra("parentId", 0);
        categoryName = getIntent().getStringExtra("category");
        // String concatenation turns a missing "category" extra into the title "null" instead of
        // failing.
        getSupportActionBar().setTitle(""+categoryName);
        setupViews();

        loadSubCategories();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button finishes; any item returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
}
