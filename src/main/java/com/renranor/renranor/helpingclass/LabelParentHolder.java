/*
 * Fills one group row of the expandable level results with a title and, looked up by that title in
 * the given results, the level's top score and total plays.
 */
package com.renranor.renranor.helpingclass;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ui.model.LabelResultItem;

import com.renranor.renranor.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * The group row of the level results: the level's name, its top score and its total plays.
 */
public class LabelParentHolder extends GroupViewHolder {

    /**
     * Found once in the constructor, so each bind only sets text and never searches the view tree
     * again.
     */
    TextView levelName, topScoreText, totalPlayText;

    public LabelParentHolder(View itemView) {
        super(itemView);

        levelName = (TextView) itemView.findViewById(R.id.tvLevelName);
        topScoreText = (TextView) itemView.findViewById(R.id.tvTopScore);
        totalPlayText = (TextView) itemView.findViewById(R.id.tvTotalPlay);
    }

    /**
     * The title must equal a result's name exactly. When no result matches, the score and play
     * texts are left as they were, so a reused holder keeps the values of the group it showed
     * before.
     */
    public void bind(Activity activity, String title, List<LabelResultItem> levels) {
        levelName.setText(title);

        // the group's title is the level's name
        for (LabelResultItem level : levels) {
            if (level.getName().equals(title)) {
                // Each text is the localized label, then " : ", then the value, for example the
                // max_score string followed by " : 42".
                topScoreText.setText(activity.getResources().getString(R.string.max_score) + " : " + level.getTopScore());
                totalPlayText.setText(activity.getResources().getString(R.string.total_participate) + " : " + level.getTotalPlays());
                // The first matching name wins, so a duplicate name later in the list is never
                // shown.
                break;
            }
        }
    }
}
