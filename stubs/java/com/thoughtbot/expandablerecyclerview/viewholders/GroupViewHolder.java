// Stand-in for the expandable RecyclerView adapter library (not served by any registry): groups whose rows open and close.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The row of a group; a tap on it opens or closes the group (set by the adapter). */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    /**
     * The real holder also installs itself as its row's click listener.
     */
    public GroupViewHolder(View itemView) {
        super(itemView);
    }
}
