/*
 * Tap and long-press callbacks for a played-category row, with a mode string.
 */
package app.ui.listener;

import app.ui.model.PlayedCategory;

public interface OnItemClickListener {

    void onItemClick(PlayedCategory playedCategory, int position, String mode);

    void onItemLongClick(PlayedCategory playedCategory, int position, String mode);
}
