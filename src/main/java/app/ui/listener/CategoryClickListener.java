/*
 * Callbacks for taps and long presses on a category list row.
 */
package app.ui.listener;

import app.ui.model.Category;

public interface CategoryClickListener {

    void onCategoryClick(Category category, int position, String mode);

    void onCategoryLongClick(Category category, int position, String mode);
}
