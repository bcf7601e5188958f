package app.ui.listener;

import app.ui.model.Category2;

public interface OnItemClickListener {

    void onItemClick(Category2 category2, int position, String mode);

    void onItemLongClick(Category2 category2, int position, String mode);
}
