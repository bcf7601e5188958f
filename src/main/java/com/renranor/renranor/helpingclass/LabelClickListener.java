/*
 * Built with a context and one LabelItem per row. On a click it shows an AlertDialog titled with
 * the level name that lists the user's participation count, best score and fastest time, each
 * after its string-resource label.
 */
package com.renranor.renranor.helpingclass;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.model.LabelItem;

import com.renranor.renranor.R;

/**
 * The overflow button of a level row: shows the user's own results for that level.
 */
public class LabelClickListener implements View.OnClickListener {

    private Context context;
    private LabelItem item;

    public LabelClickListener(Context context, LabelItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // missing values come as null or the text "null", as in LabelAdapter
        String participate = (item.getOwnTotalParticipated() == null
                || item.getOwnTotalParticipated().equals("null")) ? "0" : item.getOwnTotalParticipated();
        String maxScore = (item.getOwnMaxScore() == null
                || item.getOwnMaxScore().equals("null")) ? "0" : item.getOwnMaxScore();
        String rapidTime = (item.getOwnFastestTime() == null
                || item.getOwnFastestTime().equals("null")) ? "00:00" : item.getOwnFastestTime();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(item.getName());
        // Each figure sits on its own line after its label and a colon, for example "label : 0"
        // when the count was missing.
        builder.setMessage(context.getResources().getString(R.string.total_participate) + " : " + participate + "\n"
                + context.getResources().getString(R.string.max_score) + " : " + maxScore + "\n"
                + context.getResources().getString(R.string.rapid_time) + " : " + rapidTime);
        // The button has no listener, so tapping it only closes the dialog.
        builder.setPositiveButton("\u0993\u0995\u09c7", null);
        builder.create().show();
    }
}
