/*
 * Feeds a RecyclerView with tool tiles, each an icon loaded from a URL plus a title taken from a
 * HomeAdvertItem. setItems swaps the list and redraws, and holders are inflated from one layout
 * and recycled normally. Each bind cancels the tile's previous image request before starting a new
 * one, and taps are routed to the OnToolClickListener.
 */
package com.mivaro.epa_plugin.home.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.home.b.HomeAdvertItem;
import com.mivaro.epa_plugin.net.VolleyRequestController;

import java.util.List;

public class HomeToolAdapter extends RecyclerView.Adapter {

    public List<HomeAdvertItem> items;
    public OnToolClickListener listener;
    public Context context;

    public HomeToolAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list by reference and redraws the whole view. A null list is allowed and shows no
     * tiles.
     */
    public void setItems(List<HomeAdvertItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createToolViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindToolViewHolder((ToolViewHolder) holder, position);
    }

    public ToolViewHolder createToolViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.epaplugin_itemview_home_tool, parent, false);
        return new ToolViewHolder(view);
    }

    /**
     * Holders are reused across positions, so the earlier icon request is cancelled first.
     * Otherwise a slow response for the previous item could land in this tile after the new icon
     * appears.
     */
    public void bindToolViewHolder(ToolViewHolder holder, int position) {
        final HomeAdvertItem item = items.get(position);
        ImageLoader imageLoader = VolleyRequestController.getInstance().getImageLoader();
        if (holder.iconContainer != null) {
            holder.iconContainer.cancelRequest();
        }
        // The returned container is kept so the next bind of this holder can cancel it. The
        // default icon covers both loading and failure.
        holder.iconContainer = imageLoader.get(item.iconUrl,
                ImageLoader.getImageListener(holder.icon, R.drawable.epaplugin_icon_default, R.drawable.epaplugin_icon_default));
        // Set every time, so a reused tile never keeps the previous item's title.
        holder.title.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time; with none registered, the tap is ignored.
                if (listener != null) {
                    listener.onToolClick(item);
                }
            }
        });
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        /**
         * Image request for the item last bound to this holder; null until the first bind.
         */
        ImageLoader.ImageContainer iconContainer;

        public ToolViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon_home_tool);
            title = (TextView) itemView.findViewById(R.id.tv_title_home_tool);
        }
    }

    public interface OnToolClickListener {
        void onToolClick(HomeAdvertItem item);
    }
}
