/*
 * Shows the user's played quiz categories as a vertical list and opens the sub-category screen for
 * a tapped one. onCreate creates the lists, progress dialog and session, then builds the
 * RecyclerView and its adapter over categories. Only after that does it send the request, because
 * the response handler calls adapter.notifyDataSetChanged. The response lists parent categories,
 * each with nested subCategory items; parents go into categories and children into subCategories.
 * A tap passes the parent's id and name on as intent extras, which QuizDescriptionSubCatActivity
 * uses to filter the same response.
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

public class QuizDescriptionActivity extends AppCompatActivity implements OnItemClickListener {
TextView titleView;
RecyclerView recyclerView;
/**
 * categories holds one row per parent category and backs the adapter; subCategories collects every
 * child row across all parents, in response order.
 */
ArrayList<PlayedCategory> categories,subCategories;
ProgressDialog progressDialog;
SessionManager sessionManager;
    PlayedQuizAdapter adapter;



    /**
     * Posts the session user id as a JSON body under "user_id", converted to a string with
     * String.valueOf; the progress dialog stays up until either callback dismisses it.
     */
    private void loadQuizDetails(){
       progressDialog.setMessage("Please Wait");
       progressDialog.show();

        Map<String, String> params = new HashMap();
        params.put("user_id",String.valueOf(sessionManager.getUserId()));


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST ,"https://app.example/api/quizeDetails", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String name,subCatImage,categoryName,slug,subCatSlug;
                            int id;
                            JSONArray subCategory;

                            // getJSONArray throws JSONException when "categories" is missing,
                            // which the catch below handles by only dismissing the dialog.
                            JSONArray jsonArray = response.getJSONArray("categories");
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);

                                id=object.getInt("id");
                                PlayedCategory parentCategory ;

                                categoryName = object.getString("parent_cat_name");
                                slug=object.getString("slug");

                                subCatImage=object.getString("photo");
                                // totalSubcat is read as a string and parsed by Integer.valueOf
                                // below; a value such as "3" becomes 3, while "3.0" or "" throws
                                // NumberFormatException.
                                String totalSubcat = object.getString("totalSubcat");




                                parentCategory = new PlayedCategory(Integer.valueOf(totalSubcat),id,categoryName,subCatImage,slug);
                                categories.add(parentCategory);

                                subCategory = object.getJSONArray("subCategory");
                                for (int j=0;j<subCategory.length();j++){
                                    JSONObject quizOBJ = subCategory.getJSONObject(j);
                                    subCatImage=quizOBJ.getString("photo");
                                    name = quizOBJ.getString("name");
                                    int certificateId=quizOBJ.getInt("certificate_id");

                                    subCatSlug=quizOBJ.getString("slug");

                                    // Each child reuses its parent's totalSubcat and id with its
                                    // own certificate_id, name, photo and slug; subCatImage is
                                    // overwritten here only after the parent row has already taken
                                    // its own photo.
                                    PlayedCategory quiz = new PlayedCategory(Integer.valueOf(totalSubcat) ,id, certificateId, name,subCatImage,subCatSlug);
                                    subCategories.add(quiz);



                                }


                            }

                            // Called once after all parents are added, so the list redraws a
                            // single time per response.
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

        VolleySingleton.getInstance(QuizDescriptionActivity.this).addToRequestQueue(jsonObjReq);


    }

    private void setupViews(){
        titleView=findViewById(R.id.tvSubCategoryTitle);
        recyclerView=findViewById(R.id.recycleView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(QuizDescriptionActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        titleView.setText(""+getResources().getString(R.string.played_category));
         // The adapter is given the categories list, this activity as click listener and the
         // "categoryidentity" tag.
         adapter= new PlayedQuizAdapter(categories,this,QuizDescriptionActivity.this,"categoryidentity");

        recyclerView.setAdapter(adapter);



    }

    @Override
    public void onItemLongClick(PlayedCategory playedCategory, int pos, String identity) {

    }


    @Override
    public void onItemClick(PlayedCategory playedCategory, int pos,String identity) {
        // The int id goes under "parentId" and the name under "category";
        // QuizDescriptionSubCatActivity reads them with getIntExtra and getStringExtra.
        startActivity(new Intent(this,QuizDescriptionSubCatActivity.class).putExtra("parentId",playedCategory.getId())
                .putExtra("category",playedCategory.getName()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_description);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(""+getResources().getString(R.string.categories));
        categories=new ArrayList<>();
        subCategories=new ArrayList<>();
        progressDialog=new ProgressDialog(this);
        sessionManager=new SessionManager(this);
        // setupViews must run before loadQuizDetails so that adapter is non-null when the response
        // handler uses it.
        setupViews();

        loadQuizDetails();



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button finishes; every item, matched or not, is reported as handled by
        // returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
}
