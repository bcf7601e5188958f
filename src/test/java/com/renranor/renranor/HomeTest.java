package com.renranor.renranor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renranor.renranor.activityclass.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 1: the home screen against the backend replacement; prints what it shows (README's start). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void homeListsTheBackendsCategories() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.categoryRecyclerView);
        Backend.await(() -> categories.getAdapter().getItemCount() > 0);
        for (int id : new int[] {R.id.categoryRecyclerView, R.id.mostRecentRecyclerView, R.id.mostPerticipateRecycleView}) {
            RecyclerView list = activity.findViewById(id);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.add(texts(list.getChildAt(i)));
            }
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + shown);
        }
        assertEquals(2, categories.getAdapter().getItemCount());
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
