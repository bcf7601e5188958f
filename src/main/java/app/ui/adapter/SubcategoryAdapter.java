/*
 * Lists Category items as subcategory rows with an image and a name, and forwards taps to
 * CategoryClickListener together with a mode string fixed at construction. onBindViewHolder turns
 * the item's photo value into an address for Picasso. setItems replaces the list and redraws every
 * row.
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
import java.util.ArrayList;
import java.util.List;

public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.SubcategoryHolder> {

    private List<Category> items;
    Context context;
    CategoryClickListener listener;
    String imageUrl;
    String mode;

    public SubcategoryAdapter(List<Category> items, Context context, CategoryClickListener listener,String mode) {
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
    public void onBindViewHolder(SubcategoryHolder holder, final int position) {
        // getPhoto() is matched with no null check, so every item must carry an image name.
        imageUrl = items.get(position).getPhoto();

        if (!Patterns.WEB_URL.matcher(imageUrl).matches()) {
            try {
                // Relative names are path-encoded before the base path is added, so spaces become
                // "%20" and '/' stays.
                imageUrl = URLEncoder.encode(imageUrl, "utf-8").replace("+", "%20").replace("%2F", "/");
                Picasso.with(context).load("https://app.example/public/uploads/category/"+imageUrl).
                        into(holder.image);
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the stack trace is printed and no load starts for this bind.
                e.printStackTrace();
            }
        }else {
            // Full http or https addresses load unchanged; other values that WEB_URL accepts get
            // the base path prefixed without encoding.
            Picasso.with(context).load((imageUrl.matches("https?://.*") ? "" : "https://app.example/public/uploads/category/")+imageUrl).
                    into(holder.image);
        }

        holder.nameText.setText(items.get(position).getName());

    }

    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not show until
     * setItems is called again. An empty list leaves zero rows.
     */
    public void setItems(List<Category> list) {
        this.items = new ArrayList<Category>();
        items.addAll(list);

        // notifyDataSetChanged rebinds every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public SubcategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custome_subcategory_layout, parent, false);


        return new SubcategoryHolder(view);
    }

    public class SubcategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {

        TextView nameText;
        ImageView image;


        public SubcategoryHolder(View itemView) {
            super(itemView);


            // The row layout's image view is looked up under the mostRecentImageView id.
            image = (ImageView) itemView.findViewById(R.id.mostRecentImageView);
            nameText = (TextView) itemView.findViewById(R.id.tvCategoryName);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // Skips taps while the row has no adapter position, such as during a change of list.
            if (position == RecyclerView.NO_POSITION) return;
            listener.onCategoryClick(items.get(position), position,mode);
        }

        @Override
        public boolean onLongClick(View v)
        {
            int position = getAdapterPosition();
            // A long press reports the same onCategoryClick callback as a tap and returns true to
            // consume it.
            listener.onCategoryClick(items.get(position), position,mode);
            return true;
        }
    }
}
