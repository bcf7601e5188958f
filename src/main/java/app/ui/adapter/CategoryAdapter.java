/*
 * Shows a list of Category items as rows with an image and a name, in one of two display modes.
 * The mode string is fixed at construction. In each holder it decides which of two image views in
 * the shared row layout is visible and receives the picture, and it is passed back with every
 * click. onBindViewHolder builds the image address from the item's photo value and hands it to
 * Picasso. Taps and long presses resolve the row's current adapter position and forward the item
 * to the CategoryClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.CategoryClickListener;
import app.ui.model.Category;
import com.squareup.picasso.Picasso;

import com.renranor.renranor.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {


    private List<Category> items;
    Context context;
    CategoryClickListener listener;
    /**
     * Scratch value rewritten on every bind; it holds no state between rows.
     */
    String imageUrl;
    String mode;


    public CategoryAdapter(List<Category> items, Context context, CategoryClickListener listener,String mode) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, final int position) {
        // getPhoto() is matched with no null check, so each item needs a non-null photo value.
        imageUrl = items.get(position).getPhoto();

        if (!Patterns.WEB_URL.matcher(imageUrl).matches()) {
            try {
                // Relative names are path-encoded before the base path is added. For example, "my
                // pic.png" becomes "my%20pic.png" and a "/" stays.
                imageUrl = URLEncoder.encode(imageUrl, "utf-8").replace("+", "%20").replace("%2F", "/");
                Picasso.with(context).load("https://app.example/public/uploads/category/" + imageUrl).
                        into(holder.image);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            // Values that WEB_URL accepts but that lack an http or https scheme still get the
            // upload base path, without encoding; full http(s) addresses load unchanged.
            Picasso.with(context).load((imageUrl.matches("https?://.*") ? "" : "https://app.example/public/uploads/category/") + imageUrl).
                    into(holder.image);
        }

            holder.name.setText(items.get(position).getName());

    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both modes use the same row layout; the holder decides which image view to show.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.most_recent_layout, parent, false);


        return new CategoryHolder(view);
    }

    public class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {

        ImageView image,categoryImage,mostRecentImage;
        TextView name;


        public CategoryHolder(View itemView) {
            super(itemView);

            // Any mode other than "category" shows the most-recent image view and hides the
            // category one. image always points at the visible view, so binding needs no mode
            // check. mode must be non-null here.
            if(!mode.equals("category")) {
                mostRecentImage= (ImageView) itemView.findViewById(R.id.mostRecentImageView);
                categoryImage= (ImageView) itemView.findViewById(R.id.categoryImageView);

                categoryImage.setVisibility(View.GONE);
                mostRecentImage.setVisibility(View.VISIBLE);

                image= mostRecentImage;
            }else {
                mostRecentImage= (ImageView) itemView.findViewById(R.id.mostRecentImageView);
                categoryImage= (ImageView) itemView.findViewById(R.id.categoryImageView);

                categoryImage.setVisibility(View.VISIBLE);
                mostRecentImage.setVisibility(View.GONE);

                image= categoryImage;
            }


            name = (TextView) itemView.findViewById(R.id.tvCategoryName);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // A row being removed or not yet laid out reports NO_POSITION; returning early avoids
            // looking up the item at index -1.
            if (position == RecyclerView.NO_POSITION) return;
            listener.onCategoryClick(items.get(position), position,mode);
        }

        @Override
        public boolean onLongClick(View v)
        {
            int position = getAdapterPosition();
            // Returning true consumes the long press, so no ordinary click follows it.
            if (position == RecyclerView.NO_POSITION) return true;
            listener.onCategoryLongClick(items.get(position), position,mode);
            return true;
        }
    }

}
