/*
 * Shows level results as expandable groups, each with a parent row and child rows, built on the
 * thoughtbot expandable RecyclerView adapter. The base class tracks which groups are open and
 * calls the group or child create and bind methods for each flat position. Parent rows get the
 * activity, the group title and the whole label result list. Child rows get one LabelChildItem
 * taken from their group by index.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.model.LabelChildItem;
import app.ui.model.LabelResultItem;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.LabelChildHolder;
import com.renranor.renranor.helpingclass.LabelGroup;
import com.renranor.renranor.helpingclass.LabelParentHolder;

import java.util.ArrayList;
import java.util.List;

public class LabelExpandableAdapter extends ExpandableRecyclerViewAdapter <LabelParentHolder, LabelChildHolder>{

    private Activity activity;
    private ArrayList<LabelResultItem> labels;

    public LabelExpandableAdapter(Activity activity, List<? extends ExpandableGroup> groups, ArrayList<LabelResultItem> labels) {
        super(groups);

        this.activity = activity;
        this.labels = labels;
    }

    @Override
    public LabelParentHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Inflaters come from the activity, so rows inflate with the activity's context and theme.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.label_result_parent_layout, parent, false);
        return new LabelParentHolder(view);
    }

    @Override
    public LabelChildHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.child_view_label, parent, false);
        return new LabelChildHolder(view);
    }

    @Override
    public void onBindChildViewHolder(LabelChildHolder holder, int flatPosition,
                                      ExpandableGroup group, int childIndex) {

        // Every group given to the constructor must be a LabelGroup, or this cast throws
        // ClassCastException when a child row is bound.
        LabelGroup labelGroup = (LabelGroup) group;
        LabelChildItem childItem = labelGroup.getChildItems().get(childIndex);
        holder.bind(childItem, group);
    }

    @Override
    public void onBindGroupViewHolder(LabelParentHolder holder, int flatPosition,
                                      ExpandableGroup group) {

        holder.bind(activity, group.getTitle(),labels);
    }
}
