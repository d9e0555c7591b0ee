/*
 * Feeds the main RecyclerView: it inflates R.layout.item for each holder, binds the title, info,
 * detail, photo and flag of the ItemData at a position, and hands taps on a row to the listener
 * set with setOnItemClickListener.
 */
package com.lantarix.best.birdsounds;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.ItemViewHolder> {

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    // kept for the adapters that replace this one, as GetMyAds does
    private static MyClickListener myClickListener;

    private final Context context;
    private final List<ItemData> itemDatas;

    /**
     * Keeps the caller's list itself, so later changes to it are what getItemCount and
     * onBindViewHolder see.
     */
    RVAdapter(Context context, List<ItemData> itemDatas) {
        this.context = context;
        this.itemDatas = itemDatas;
    }

    /**
     * The field is static: the last listener set on any adapter gets the taps of every holder.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        RVAdapter.myClickListener = myClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the row's layout params, and false leaves adding the row to the
        // RecyclerView.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemData itemData = itemDatas.get(position);
        holder.title.setText(itemData.title);
        holder.info.setText(itemData.info);
        holder.detail.setText(itemData.detail);
        holder.photo.setImageResource(itemData.photoId);
        holder.flag.setImageResource(itemData.flagId);
    }

    @Override
    public int getItemCount() {
        return itemDatas.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, info, detail;
        ImageView photo, flag;

        ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            info = itemView.findViewById(R.id.info);
            detail = itemView.findViewById(R.id.detail);
            photo = itemView.findViewById(R.id.photo);
            flag = itemView.findViewById(R.id.flag);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder no longer
            // has an item, and the listener gets that value as it is.
            if (myClickListener != null)
                myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
