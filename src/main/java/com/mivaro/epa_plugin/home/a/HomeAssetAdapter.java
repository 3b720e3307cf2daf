/*
 * Feeds a RecyclerView with asset rows built from HomeAssetItem objects. Each row shows a remote
 * icon, a title, a description and an arrow. setItems replaces the list and redraws everything,
 * and onCreateViewHolder inflates a row that is never recycled. onBindViewHolder either paints
 * grey placeholder blocks or fills in real data and wires a click that forwards the item to the
 * registered OnAssetClickListener. The listener may be set before or after the items, since it is
 * read only when a row is clicked.
 */
package com.mivaro.epa_plugin.home.a;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.home.b.HomeAssetItem;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.utils.Logger;

import java.util.List;

public class HomeAssetAdapter extends RecyclerView.Adapter {

    /**
     * Log tag for the item-count debug line in setItems.
     */
    public final String tag = "HomeAssetAdapter";
    public List<HomeAssetItem> items;
    public OnAssetClickListener listener;
    public Context context;

    public HomeAssetAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and redraws every row. A null list is not accepted,
     * because its size is read for the log before anything else.
     */
    public void setItems(List<HomeAssetItem> items) {
        this.items = items;
        Logger.logDebug(tag, items.size() +"");
        notifyDataSetChanged();
    }

    public void setListener(OnAssetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Before setItems runs, a null list yields an empty view instead of an error.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAssetViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createAssetViewHolder is the only place holders are made here.
        bindAssetViewHolder((AssetViewHolder) holder, position);
    }

    public AssetViewHolder createAssetViewHolder(ViewGroup parent, int vieType) {
        View view = LayoutInflater.from(context).inflate(R.layout.epaplugin_itemview_home_asset, parent, false);
        AssetViewHolder holder = new AssetViewHolder(view);
        // With recycling off, each row view stays bound to one position, so placeholder colours
        // and fixed sizes set during binding never show up in a real item's row.
        holder.setIsRecyclable(false);
        return holder;
    }

    /**
     * 绑定点位元素显示的基本信息
     * 占位项只显示默认背景色
     * */
    public void bindAssetViewHolder(AssetViewHolder holder, final int position) {
        final HomeAssetItem item = items.get(position);
        // Placeholders get flat background blocks sized like a title (100dp by 20dp) and a short
        // description (40dp by 12dp). No image request or click listener is attached.
        if (item.isPlaceholder){
            holder.icon.setBackgroundColor(context.getResources().getColor(R.color.color_bg_home_advert));
            holder.title.setBackgroundColor(context.getResources().getColor(R.color.color_bg_home_advert));
            holder.title.setWidth(context.getResources().getDimensionPixelSize(R.dimen.dimen_100dp));
            holder.title.setHeight(context.getResources().getDimensionPixelSize(R.dimen.dimen_20dp));
            holder.description.setBackgroundColor(context.getResources().getColor(R.color.color_bg_home_advert));
            holder.description.setWidth(context.getResources().getDimensionPixelSize(R.dimen.dimen_40dp));
            holder.description.setHeight(context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp));
            holder.arrow.setBackgroundColor(context.getResources().getColor(R.color.color_bg_home_advert));
        } else {
            // The shared Volley ImageLoader shows the default icon while loading and again if the
            // request fails.
            ImageLoader imageLoader = VolleyRequestController.getInstance().getImageLoader();
            imageLoader.get(item.iconUrl,
                    ImageLoader.getImageListener(holder.icon, R.drawable.epaplugin_icon_default, R.drawable.epaplugin_icon_default));
            // An empty or null title leaves whatever text the inflated layout already holds.
            if (!TextUtils.isEmpty(item.title)){
                holder.title.setText(item.title);
            }
            // Description comes first and fallbackDescription second. If both are empty, the
            // layout's own text stays. For example, description "" with fallbackDescription "New"
            // shows "New".
            if (!TextUtils.isEmpty(item.description)){
                holder.description.setText(item.description);
            }else if (!TextUtils.isEmpty(item.fallbackDescription)){
                holder.description.setText(item.fallbackDescription);
            }
            // The item is captured for this row, and listener is read only on click, so a listener
            // set after binding still receives the click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAssetClick(item);
                    }
                }
            });
        }
    }

    /**
     * 点位元素的布局视图
     * */
    public class AssetViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView description;
        public ImageView arrow;

        /**
         * Looks up the four child views once per row, so binding does not search the hierarchy
         * again.
         */
        public AssetViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_itemview_icon);
            title = (TextView) itemView.findViewById(R.id.tv_itemview_title);
            description = (TextView) itemView.findViewById(R.id.tv_itemview_description);
            arrow = (ImageView) itemView.findViewById(R.id.iv_itemview_goto);
        }
    }

    /**
     * 点位元素的点击回调接口
     * */
    public interface OnAssetClickListener {
        /**
         * Receives the HomeAssetItem of the clicked row; placeholder rows never call it.
         */
        void onAssetClick(HomeAssetItem item);
    }
}
