/*
 * Base RecyclerView holder that registers itself as its item view's click listener and keeps the
 * row map and listener from the latest bind. On each click it passes that row to the listener.
 * Subclasses call super.bind first and then fill their own views.
 */
package com.teltetix.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        itemView.setOnClickListener(this);
    }

    private ItemClickListener listener;
    private HashMap<String, Object> data;

    private final Context context;

    Context getContext(){
        return context;
    }

    public void bind(HashMap<String, Object> item, ItemClickListener cl) {
        // These are overwritten on every bind, so a click on a reused holder reports the row it
        // now shows.
        data = item;
        listener = cl;
    }

    public void recycle() {
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(data);
        }
    }

    public interface ItemClickListener {
        void onItemClick(HashMap<String, Object> data);
    }

}
