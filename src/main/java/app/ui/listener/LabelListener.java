/*
 * Callback raised when a level row in a list is tapped.
 */
package app.ui.listener;

import app.ui.model.LabelItem;

public interface LabelListener {

    void onLevelClick(LabelItem item, int position);
}
