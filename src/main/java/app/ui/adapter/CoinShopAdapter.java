/*
 * Renders purchasable coin packs as colored rows showing the coin count, a price or free-offer
 * text, and a pack image. onBindViewHolder reads each CoinPack, writes a label back into it
 * depending on whether its amount is zero, and loads the image through Picasso. Only the buy text
 * view is wired for clicks. It resolves the current adapter position and passes the pack to
 * CoinItemClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.CoinItemClickListener;
import app.ui.model.CoinFormatter;
import app.ui.model.CoinPack;
import com.squareup.picasso.Picasso;

import com.renranor.renranor.R;

import java.util.List;

public class CoinShopAdapter extends RecyclerView.Adapter<CoinShopAdapter.CoinShopHolder> {


    private List<CoinPack> items;
    Context context;
    CoinItemClickListener listener;
    String imageUrl;


    public CoinShopAdapter(List<CoinPack> items, Context context, CoinItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CoinShopHolder holder, final int position) {


        // set background color from hex value
        holder.itemView.setBackgroundColor(Color.parseColor("#"+items.get(position).getColor()));


        // get Coin count
        holder.coins.setText(CoinFormatter.format(items.get(position).getCoin()));

        // get taka value
        if(items.get(position).getAmount()==0){
            // The label is stored on the model item itself, so whoever receives the pack in the
            // click callback sees the matching label. A zero amount marks the pack this way and
            // swaps the price and button texts.
            items.get(position).setLabel("ফ্রি");
            holder.taka.setText("ফ্রি পেতে");
            holder.buyButton.setText("শেয়ার");
        }else {
            // Non-zero amounts are formatted by CoinFormatter and followed by the taka sign.
            items.get(position).setLabel("কিনুন");
            holder.taka.setText(CoinFormatter.format(items.get(position).getAmount())+" ৳");
            holder.buyButton.setText(R.string.buy);
        }

        // get Image
        imageUrl =items.get(position).getImage();

        // A null image clears the view. Other values go to the loader as they are, with no base
        // path added.
        if(imageUrl!=null) {
            // Both branches load the value unchanged. Only the non-URL branch catches exceptions
            // from building the request, printing them instead of failing the bind.
            if (!Patterns.WEB_URL.matcher(imageUrl).matches()) {
                try {

                    Picasso.with(context).load(imageUrl).
                            into(holder.image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Picasso.with(context).load(imageUrl).
                        into(holder.image);
            }
        } else {
            // Cancelling first stops an earlier load meant for this recycled view from arriving
            // after it was cleared.
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }

    }

    @Override
    public CoinShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.coin_shop_adapter, parent, false);


        return new CoinShopHolder(view);
    }

    public class CoinShopHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {

        TextView coins,taka,buyButton;
        ImageView image;


        public CoinShopHolder(View itemView) {
            super(itemView);


            // get ID
            coins = (TextView) itemView.findViewById(R.id.tvCoin);
            taka = (TextView) itemView.findViewById(R.id.tvTaka);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            buyButton = (TextView) itemView.findViewById(R.id.tvBuy);

            // Only the buy text takes taps; the rest of the row does not react.
            buyButton.setOnClickListener(this);


        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // NO_POSITION means the row is not bound to an item at this moment, so there is
            // nothing to pass on.
            if (position == RecyclerView.NO_POSITION) return;

                listener.onCoinItemClick(items.get(position), position);

        }

        @Override
        public boolean onLongClick(View v)
        {

            // Reports the same callback as a tap and returns true to consume the long press.
            int position = getAdapterPosition();
            listener.onCoinItemClick(items.get(position), position);

            return true;
        }
    }

}
