/*
 * Lists played quiz categories as rows with an image, a name and a participant count, in a mode
 * fixed at construction. onBindViewHolder loads the image through Picasso and fills the texts. Row
 * taps and long presses go to OnItemClickListener with the item, its position and the mode. Only
 * in the "subcategoryidentity" mode is the overflow button shown and wired to a popup menu. That
 * menu opens the certificate screen or the level list for the row's category.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.OnItemClickListener;
import app.ui.model.PlayedCategory;
import com.squareup.picasso.Picasso;

import com.renranor.renranor.R;
import com.renranor.renranor.activityclass.CertificateActivity;
import com.renranor.renranor.activityclass.QuizDesLabelActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class PlayedQuizAdapter extends RecyclerView.Adapter<PlayedQuizAdapter.PlayedQuizHolder> {

    private List<PlayedCategory> items;
    Context context;
    OnItemClickListener listener;
    String imageUrl;
    String mode;

    public PlayedQuizAdapter(List<PlayedCategory> items, Context context, OnItemClickListener listener,String mode) {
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
    public void onBindViewHolder(PlayedQuizHolder holder, final int position) {
        // imageUrl is a shared scratch field rewritten on each bind.
        imageUrl = items.get(position).getImage();


        // A null image clears the view. Other relative names are path-encoded; for example, "my
        // pic.png" becomes "my%20pic.png".
        if (imageUrl != null) {
            if (!Patterns.WEB_URL.matcher(imageUrl).matches()) {
                try {
                    imageUrl = URLEncoder.encode(imageUrl, "utf-8").replace("+", "%20").replace("%2F", "/");
                    Picasso.with(context).load("https://app.example/public/uploads/category/" + imageUrl).
                            into(holder.image);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // Full http or https addresses load unchanged; other values that WEB_URL accepts
                // get the upload base path without encoding.
                Picasso.with(context).load((imageUrl.matches("https?://.*") ? "" : "https://app.example/public/uploads/category/") + imageUrl).
                        into(holder.image);
            }
        } else {
            // Cancelling first keeps a pending load for the item this recycled view showed earlier
            // from landing after the view was cleared.
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }

        // The click handler reads the item at the position it was bound with, and passes its log
        // id, its id as text and its name to the menu.
        if (mode.equals("subcategoryidentity"))
        {
            holder.overflowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOverflowMenu(view,items.get(position).getLogId(),
                            String.valueOf(items.get(position).getId()),
                            items.get(position).getName());
                }
            });
        }


        // Concatenating with an empty string turns a null name into the text "null" rather than
        // passing null.
        holder.nameText.setText(""+items.get(position).getName());

        holder.participateText.setText(
                context.getResources().getString(R.string.total_participate)+"\t: "
                        +items.get(position).getParticipants());


    }

    @Override
    public PlayedQuizHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.played_quiz_category_list_layout, parent, false);


        return new PlayedQuizHolder(view);
    }

    public class PlayedQuizHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {

        TextView nameText,participateText;
        ImageView image,overflowButton;
        LinearLayout container;


        public PlayedQuizHolder(View itemView) {
            super(itemView);


            image = (ImageView) itemView.findViewById(R.id.imageView);
            overflowButton = (ImageView) itemView.findViewById(R.id.album_overflow);
            nameText = (TextView) itemView.findViewById(R.id.tvCategoryName);
            participateText = (TextView) itemView.findViewById(R.id.tvTotalParticipate);

            container = (LinearLayout) itemView.findViewById(R.id.llLabel);


            // mode must be non-null. The button's visibility is set once per holder, which stays
            // correct because mode is fixed for this adapter.
            if (!mode.equals("subcategoryidentity"))
                overflowButton.setVisibility(View.GONE);
            else
                overflowButton.setVisibility(View.VISIBLE);


            // Row taps are taken on the inner container; the overflow button has its own handler,
            // set during binding.
            container.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // Skips taps while the row has no adapter position.
            if (position == RecyclerView.NO_POSITION) return;

            listener.onItemClick(items.get(position), position,mode);
        }

        @Override
        public boolean onLongClick(View v)
        {

            int position = getAdapterPosition();

            listener.onItemLongClick(items.get(position), position,mode);

            return true;
        }
    }


    // opening popup menu
    private void showOverflowMenu(View view,final int logId,
                                  final String categoryId, final String topicName)
    {
        // inflate menu
        PopupMenu popupMenu = new PopupMenu(context,view);
        // The popup is built anew on each press from a menu resource, anchored at the pressed
        // view.
        MenuInflater menuInflater = popupMenu.getMenuInflater();

        menuInflater.inflate(R.menu.album_overflow_menu_for_quiz_des,popupMenu.getMenu());

        Menu menu=popupMenu.getMenu();
        // When logId is zero or less, the item at index 1 is hidden, so the menu resource needs at
        // least two items.
        if(logId<=0)
        {
            MenuItem hide = menu.getItem(1);
            hide.setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Items are told apart by title text, not by id. The certificate title opens
                // CertificateActivity with the log id under "logid"; any other item opens
                // QuizDesLabelActivity with the category id and topic name.
                if(menuItem.getTitle().
                        equals(context.getResources().getString(R.string.certificate)))
                {
                    context.startActivity(new Intent(context, CertificateActivity.class)
                            .putExtra("logid",logId));
                }else
                {
                    context.startActivity(new Intent(context, QuizDesLabelActivity.class)
                            .putExtra("category_id", categoryId).putExtra("topicName",topicName));
                }

                // Returning true marks the menu click as handled.
                return true;
            }
        });
        popupMenu.show();
    }
}
