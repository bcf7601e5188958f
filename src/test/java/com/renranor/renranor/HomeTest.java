/*
 * Robolectric tests of the home screen and its list adapters. The first opens MainActivity against
 * the stub backend, waits for the category list, prints the row texts of each list and expects two
 * categories. The second binds one row of three adapters directly and reads Picasso's pending
 * loads to check that each image is requested from the full web address it was given. texts
 * flattens a row into its text and is also used by InfoScreensTest.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.PlayedQuizAdapter;
import app.ui.adapter.SubcategoryAdapter;
import app.ui.model.Category;
import app.ui.model.PlayedCategory;

import com.renranor.renranor.activityclass.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The home screen against the backend replacement; prints what it shows (README's start). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void homeListsTheBackendsCategories() {
        // setup() runs the activity through create, start and resume, which starts the home
        // requests.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.categoryRecyclerView);
        // Only the category list is waited on, so the other lists may still be empty when printed.
        Backend.await(() -> categories.getAdapter().getItemCount() > 0);
        for (int id : new int[] {R.id.categoryRecyclerView, R.id.mostRecentRecyclerView, R.id.mostPerticipateRecycleView}) {
            RecyclerView list = activity.findViewById(id);
            List<String> shown = new ArrayList<>();
            // Only attached children, the rows laid out on screen, are read, not every item of the
            // adapter.
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.add(texts(list.getChildAt(i)));
            }
            // Each line is labelled with the list's resource entry name.
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + shown);
        }
        // Two is the number of categories the stub's home answer holds.
        assertEquals(2, categories.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void imagesGivenAsFullWebAddressesLoadFromThem() {
        Context app = RuntimeEnvironment.getApplication();
        String url = "https://backend.example/public/uploads/category/full";
        // Raw types let adapters with different holder types share one array; index i of this
        // array matches index i of images and the i-th image name.
        RecyclerView.Adapter[] adapters = {
                new CategoryAdapter(List.of(new Category(1, "a", url + "0.png", "a", "1")), app, null, "category"),
                new SubcategoryAdapter(List.of(new Category(1, "a", url + "1.png", "a", "1")), app, null, "subcategoryidentity"),
                new PlayedQuizAdapter(List.of(new PlayedCategory(0, 1, "a", url + "2.png", "a")), app, null, "categoryidentity")};
        int[] images = {R.id.categoryImageView, R.id.mostRecentImageView, R.id.imageView};
        // Reads Picasso's private map from target view to pending load, so this test depends on
        // that field's name.
        Map<Object, Object> loads = ReflectionHelpers.getField(Picasso.with(app), "targetToAction");
        for (int i = 0; i < adapters.length; i++) {
            // A FrameLayout serves as parent for inflating the row; view type 0 for each adapter.
            RecyclerView.ViewHolder holder = adapters[i].createViewHolder(new FrameLayout(app), 0);
            adapters[i].bindViewHolder(holder, 0);
            // The pending load for the row's ImageView, and from it the request holding the uri
            // Picasso will fetch.
            Request load = ReflectionHelpers.getField(loads.get(holder.itemView.findViewById(images[i])), "request");
            assertEquals(url + i + ".png", load.uri.toString());
        }
    }

    /**
     * Joins the text of every TextView under the view, depth first and with no separator, so a row
     * holding "a" and then "b" gives "ab"; a view that is neither a TextView nor a ViewGroup gives
     * "".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        // The instanceof check sits in the loop condition, so the loop does not run for a view
        // that is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
