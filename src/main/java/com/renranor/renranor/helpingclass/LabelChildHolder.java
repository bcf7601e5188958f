/*
 * Binds a LabelChildItem to a row with a date text view and a score text view. The heading row
 * shows the string resources for the two column titles in bold, and other rows show the item's own
 * text in normal weight.
 */
package com.renranor.renranor.helpingclass;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.ui.model.LabelChildItem;

import com.renranor.renranor.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

/**
 * A row of a level's score table: a past play's date and score. Child number 0 is the heading.
 */
public class LabelChildHolder extends ChildViewHolder {

    TextView dateText, scoreText;

    public LabelChildHolder(View itemView) {
        super(itemView);

        dateText = (TextView) itemView.findViewById(R.id.tvDate);
        scoreText = (TextView) itemView.findViewById(R.id.tvScore);
    }

    public void bind(LabelChildItem item, ExpandableGroup group) {
        if (item.getNumber() == 0) {
            dateText.setText(R.string.date);
            scoreText.setText(R.string.score);
            dateText.setTypeface(null, Typeface.BOLD);
            scoreText.setTypeface(null, Typeface.BOLD);
        } else {
            dateText.setText(item.getDate());
            scoreText.setText(item.getScore());
            // Setting NORMAL explicitly matters because RecyclerView reuses holders, and a holder
            // last bound to the heading would otherwise keep its bold face.
            dateText.setTypeface(null, Typeface.NORMAL);
            scoreText.setTypeface(null, Typeface.NORMAL);
        }
    }
}
