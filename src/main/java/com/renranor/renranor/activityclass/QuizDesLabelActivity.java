/*
 * Lists the levels of one category, passed in the intent as category_id, each as an expandable
 * group of the user's past scores. loadLevels posts the user and category ids. Its reply builds a
 * LabelResultItem for each level and a child list that starts with one blank row followed by one
 * row per score, then creates a LabelExpandableAdapter over them. The adapter may not exist yet
 * when onRestoreInstanceState runs, so the saved bundle is kept in savedState and handed over once
 * the adapter is built. onSaveInstanceState forwards to the adapter when there is one.
 */
package com.renranor.renranor.activityclass;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LabelExpandableAdapter;
import app.ui.model.LabelChildItem;
import app.ui.model.LabelResultItem;

import com.android.volley.VolleyLog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.LabelGroup;
import com.renranor.renranor.helpingclass.SessionManager;
import com.renranor.renranor.helpingclass.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizDesLabelActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<LabelGroup> groups;
    protected LabelExpandableAdapter adapter;
    ArrayList<LabelResultItem> levelItems;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    /**
     * Both values come from the intent. topicName becomes the action bar title, and a missing one
     * shows there as "null".
     */
    private String categoryId, topicName;//category_id
    ArrayList<LabelChildItem> childItems;
    /**
     * Bundle from onRestoreInstanceState, applied to the adapter once the level reply has built
     * it.
     */
    private Bundle savedState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_des_label);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        groups = new ArrayList();
        levelItems = new ArrayList();
        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);
        categoryId = getIntent().getStringExtra("category_id");
        topicName = getIntent().getStringExtra("topicName");
        childItems = new ArrayList<>();

        getSupportActionBar().setTitle("" + topicName);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Levels are fetched once per activity instance; groups and levelItems are only appended
        // to and never cleared.
        loadLevels();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen; every other item is reported as handled without reaching the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return true;
        }
        return true;
    }



    /**
     * Kept until the level response has built the adapter, which then restores the open groups.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedState = savedInstanceState;
        if (adapter != null) {
            adapter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter writes its own state into the bundle. Before the reply there is no adapter,
        // so nothing extra is saved.
        if (adapter != null) {
            adapter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog in case a request is still pending when the activity is
        // destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Posts user_id and category_id as text and keeps the progress dialog up until a reply or an
     * error arrives.
     */
    public void loadLevels() {
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        HashMap hashMap = new HashMap<>();
        hashMap.put("user_id", String.valueOf(sessionManager.getUserId()));
        hashMap.put("category_id", String.valueOf(categoryId));

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://trivia-app.example/api/categoryWiseLevel", new JSONObject(hashMap),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            JSONObject jsonObject;
                            JSONArray jsonArray = response.getJSONArray("levelResult");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                jsonObject = jsonArray.getJSONObject(i);
                                int level_id = jsonObject.getInt("level_id");
                                String name = jsonObject.getString("name");
                                String topScore = jsonObject.getString("top_score");
                                String totalPlays = jsonObject.getString("totalPlay");
                                // The loop index i is passed along with the level id, giving each
                                // item its position in the reply.
                                LabelResultItem parent = new LabelResultItem(level_id, i, name, topScore, totalPlays);
                                levelItems.add(parent);

                                ArrayList<LabelChildItem> children = new ArrayList<>();
                                // This loop runs once and puts a blank child numbered 0 at the
                                // head of each group. Score rows follow, numbered from 1, so a
                                // level with two scores holds the blank row and then rows 1 and 2.
                                for(int j = 0; j < 1; j++){
                                    children.add(new LabelChildItem(0, "", ""));
                                    childItems.add(new LabelChildItem(0, "", ""));
                                }
                                //Get Child Items

                                JSONArray childArray = jsonObject.getJSONArray("scores");
                                for (int j = 0; j < childArray.length(); j++) {
                                    JSONObject jsonScores = childArray.getJSONObject(j);
                                    String date = jsonScores.getString("date");
                                    String score = jsonScores.getString("score");
                                    children.add(new LabelChildItem((j+1), date, score));
                                }

                                groups.add(new LabelGroup(parent, children));
                            }

                            // The adapter is built only after every level is parsed, so a
                            // JSONException partway through leaves the list empty. groups and
                            // levelItems still keep the levels parsed before the error.
                            adapter = new LabelExpandableAdapter(QuizDesLabelActivity.this, groups, levelItems);
                            recyclerView.setAdapter(adapter);
                            if (savedState != null) adapter.onRestoreInstanceState(savedState);
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the dialog is dismissed and the list stays empty.
                        VolleyLog.e("Error: ", error.getMessage());
                        progressDialog.dismiss();
                    }
                });


        VolleySingleton.getInstance(this).addToRequestQueue(req);

    }
}
