/*
 * Adapts a LabelResultItem and its score rows to the expandable list library: the level name
 * becomes the group title, and getChildItems exposes the rows the library holds.
 */
package com.renranor.renranor.helpingclass;

import app.ui.model.LabelChildItem;
import app.ui.model.LabelResultItem;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * One level of the results list, titled by the level's name; its children are the past scores.
 */
public class LabelGroup extends ExpandableGroup<LabelChildItem> {

    public LabelGroup(LabelResultItem level, List<LabelChildItem> childItems) {
        super(level.getName(), childItems);
    }

    public List<LabelChildItem> getChildItems() {
        return getItems();
    }
}
