/*
 * Lists quiz levels as colored rows showing the level name, participant count, best score,
 * quickest time and a rating of zero to five stars. onBindViewHolder fills each row from a
 * LabelItem and swaps missing values for defaults. It picks the background, icon and overflow
 * state from the item's color and status. Alpha, button enablement and all five stars are set on
 * each bind because holders are recycled across items. Taps on the row container go to
 * LabelListener with the item and its current position.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.LabelListener;
import app.ui.model.LabelItem;

import com.renranor.renranor.R;
import com.renranor.renranor.helpingclass.LabelClickListener;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelHolder> {

    private List<LabelItem> items;
    Context context;
    LabelListener listener;

    public LabelAdapter(List<LabelItem> items, Context context, LabelListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LabelHolder holder, final int position) {

        // A new listener is created on every bind, so the overflow button acts on the item now
        // shown, not the one a recycled holder showed before.
        holder.overflowButton.setOnClickListener(new LabelClickListener(context,items.get(position)));


        String participate, maxScore, rapidTime;

        // The value may be a real null or the text "null", and both display as "0"; for example, a
        // participant value of "null" shows as "0".
        participate=(items.get(position).getParticipants()==null
                || items.get(position).getParticipants().equals("null"))?
                "0": items.get(position).getParticipants();


        maxScore=(items.get(position).getMaxScore()==null
                || items.get(position).getMaxScore().equals("null"))?
                "0":items.get(position).getMaxScore();


        // A missing quickest time, whether null or "null", shows as "00:00".
        rapidTime=(items.get(position).getRapidTime()==null
                || items.get(position).getRapidTime().equals("null"))?
                "00:00":items.get(position).getRapidTime();

        // get Label
        holder.labelName.setText(items.get(position).getName());

        // get Max score
        holder.maxScoreText.setText(context.getResources().getString(R.string.max_score)+" : "+maxScore);

        // get Participate
        holder.participateText.setText(context.getResources().getString(R.string.total_participate)+" : "+participate);


        // get Rapid time
        holder.rapidTimeText.setText(context.getResources().getString(R.string.rapid_time)+" : "+rapidTime);

        // set color for label
        holder.container.setAlpha(1);
        // Alpha and enablement are reset before the color branch, since a recycled row may still
        // carry the faded, disabled state of an earlier item.
        holder.overflowButton.setEnabled(true);
        // Color is compared only after a null check, so a null color falls through every branch.
        // Null, or any color not listed, leaves the background and icon as the holder last had
        // them.
        if(items.get(position).getColor()!=null &&
                items.get(position).getColor().equals("blue")){

            holder.container.setBackgroundColor(Color.parseColor("#033548"));
            holder.labelImage.setImageResource(R.drawable.unlock);

        }else if(items.get(position).getColor()!=null &&
                items.get(position).getColor().equals("white")) {
            // getStatus() is called with no null check, so a white item needs a status. "buy"
            // gives the green background; anything else gives a grey one at 0.7 alpha.
            if (items.get(position).getStatus().equals("buy")) {
                holder.container.setBackgroundColor(Color.parseColor("#035825"));
                holder.labelImage.setImageResource(R.drawable.play);
            } else {
                holder.container.setBackgroundColor(Color.parseColor("#c6c6c6"));
                holder.container.setAlpha((float) 0.7);
            }
            // These run after the inner branch, so every white row ends with a disabled overflow
            // button and the lock icon, replacing the play icon set for "buy".
            holder.overflowButton.setEnabled(false);
            holder.labelImage.setImageResource(R.drawable.lock);
        }else if(items.get(position).getColor()!=null &&
                items.get(position).getColor().equals("green")) {
            holder.container.setBackgroundColor(Color.parseColor("#035825"));
            holder.labelImage.setImageResource(R.drawable.play);
        }

        // get Star
        switch(items.get(position).getStars()){
            // Each case sets all five stars, so no star from a previous item survives recycling.
            // For a rating of 3, stars one to three are on and stars four and five are off.
            case 1:
                holder.star1.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star2.setBackgroundResource(R.drawable.star_big_label_off);
                holder.star3.setBackgroundResource(R.drawable.star_big_label_off);
                holder.star4.setBackgroundResource(R.drawable.star_big_label_off);
                holder.star5.setBackgroundResource(R.drawable.star_big_label_off);
                break;
            case 2:
                holder.star1.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star2.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star3.setBackgroundResource(R.drawable.star_big_label_off);
                holder.star4.setBackgroundResource(R.drawable.star_big_label_off);
                holder.star5.setBackgroundResource(R.drawable.star_big_label_off);
                break;
            case 3:
                holder.star1.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star2.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star3.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star4.setBackgroundResource(R.drawable.star_big_label_off);
                holder.star5.setBackgroundResource(R.drawable.star_big_label_off);
                break;
            case 4:
                holder.star1.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star2.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star3.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star4.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star5.setBackgroundResource(R.drawable.star_big_label_off);
                break;
            case 5:
                holder.star1.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star2.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star3.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star4.setBackgroundResource(R.drawable.star_big_label_on);
                holder.star5.setBackgroundResource(R.drawable.star_big_label_on);
                break;
            // Zero, negative values and anything above five show every star off.
            default:
                holder.star1.setBackgroundResource(R.drawable.star_big_label_off);
                holder.star2.setBackgroundResource(R.drawable.star_big_label_off);
                holder.star3.setBackgroundResource(R.drawable.star_big_label_off);
                holder.star4.setBackgroundResource(R.drawable.star_big_label_off);
                holder.star5.setBackgroundResource(R.drawable.star_big_label_off);
        }
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custome_label_layout, parent, false);


        return new LabelHolder(view);
    }

    public class LabelHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {

        TextView labelName,participateText,maxScoreText,rapidTimeText;
        TextView star1,star2,star3,star4,star5;
        ImageView labelImage,overflowButton;
        LinearLayout container;


        public LabelHolder(View itemView) {
            super(itemView);

            // All views are looked up once here and reused on every bind, so binding does no view
            // searches.
            labelImage = (ImageView) itemView.findViewById(R.id.imageViewLabel);
            overflowButton = (ImageView) itemView.findViewById(R.id.album_overflow);

            labelName = (TextView) itemView.findViewById(R.id.tvLabel);
            participateText =  (TextView) itemView.findViewById(R.id.tvTotalParticipate);
            maxScoreText =  (TextView) itemView.findViewById(R.id.tvMaxScore);
            rapidTimeText =  (TextView) itemView.findViewById(R.id.tvRapidTime);
            star1 =  (TextView) itemView.findViewById(R.id.tvStar1);
            star2 =  (TextView) itemView.findViewById(R.id.tvStar2);
            star3 =  (TextView) itemView.findViewById(R.id.tvStar3);
            star4 =  (TextView) itemView.findViewById(R.id.tvStar4);
            star5 =  (TextView) itemView.findViewById(R.id.tvStar5);

            container =  (LinearLayout) itemView.findViewById(R.id.llLabel);

            // Taps are taken on the inner container, not on the whole item view.
            container.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // Skips taps that arrive while the row has no adapter position, such as during
            // removal.
            if (position == RecyclerView.NO_POSITION) return;
            listener.onLevelClick(items.get(position), position);
        }

        @Override
        public boolean onLongClick(View v)
        {
            int position = getAdapterPosition();
            // Sends the same callback as a tap and consumes the long press.
            listener.onLevelClick(items.get(position), position);
            return true;
        }
    }
}
