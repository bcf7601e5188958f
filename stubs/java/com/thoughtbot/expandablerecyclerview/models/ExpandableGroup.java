// Stand-in for the expandable RecyclerView adapter library (not served by any registry): groups whose rows open and close.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

/**
 * Not Parcelable and T unbounded here, unlike the library's group.
 */
public class ExpandableGroup<T> {

    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
