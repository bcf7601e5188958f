/*
 * Checks by reflection that every field of DrawableIds, LayoutIds and StringIds equals the id
 * getIdentifier finds for its name. The resource type comes from the class name, so DrawableIds
 * gives drawable. Mismatches are collected into one list, so a single run reports all of them; a
 * name with no resource gets 0 and is flagged unless its constant is 0.
 */
package com.renranor.renranor;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

/** Every app.resources.*Ids constant is the id of the resource of its name in the built table. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void everyConstantIsTheIdOfItsNamedResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        List<String> wrong = new ArrayList<>();
        for (Class<?> ids : new Class<?>[] {DrawableIds.class, LayoutIds.class, StringIds.class}) {
            String type = ids.getSimpleName().replace("Ids", "").toLowerCase();
            for (Field field : ids.getDeclaredFields()) {
                // getInt(null) requires each declared field to be a static int; any other field
                // makes the test throw.
                if (field.getInt(null) != resources.getIdentifier(field.getName(), type, pkg)) {
                    wrong.add(type + "/" + field.getName());
                }
            }
        }
        assertEquals(new ArrayList<String>(), wrong);
    }
}
