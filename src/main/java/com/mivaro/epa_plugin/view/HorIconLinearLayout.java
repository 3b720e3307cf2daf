/*
 * Lays out a horizontal row of equally wide icon-and-title items, one per map entry, in the map's
 * iteration order. setItems clears the row and rebuilds it through addItem. addItem records each
 * item by its ad code, inflates its view and loads its icon through the shared Volley image
 * loader. Real items forward clicks to the registered listener, while placeholder items show
 * half-transparent blocks with no click handling.
 */
package com.mivaro.epa_plugin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.home.b.HomeAdvertItem;
import com.mivaro.epa_plugin.net.VolleyRequestController;

import java.util.LinkedHashMap;
import java.util.Map;

public class HorIconLinearLayout extends LinearLayout {
    public final String tag = "HorIconLinearLayout";
    public Context context;
    // item点击的回调
    public OnNavItemClickListener listener;

    // 用集合来保存每个item
    public LinkedHashMap<String,HomeAdvertItem> items;

    public LayoutInflater inflater;

    public interface OnNavItemClickListener {
        void onItemClick(HomeAdvertItem navItem);
    }

    public HorIconLinearLayout(Context context) {
        this(context, null);
    }

    public HorIconLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorIconLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        items = new LinkedHashMap<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces all items. A LinkedHashMap keeps insertion order, so items appear left to right in
     * the order they were put in.
     */
    public void setItems(LinkedHashMap<String,HomeAdvertItem> navItems) {
        clearItems();
        for (Map.Entry<String,HomeAdvertItem> homeAdvertItem : navItems.entrySet()) {
            addItem(homeAdvertItem.getKey(),homeAdvertItem.getValue());
        }
    }

    /**
     * Called directly with a key already present, this replaces the map entry but still adds a
     * second view.
     */
    public void addItem(String adCode, final HomeAdvertItem navItem) {
        items.put(adCode,navItem);
        // Inflated against this layout without attaching, so the returned params are
        // LinearLayout.LayoutParams, which the cast below relies on.
        View item = inflater.inflate(R.layout.epaplugin_view_home_navigation_bar,this,false);
        LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
        // Zero width with weight 1 gives each item an equal share: with four items, each takes a
        // quarter of the row.
        params.width = 0;
        params.weight = 1.0f;
        item.setLayoutParams(params);
        ImageView img = item.findViewById(R.id.iv_nav_bar_icon);
        TextView tv = item.findViewById(R.id.tv_nav_bar_title);
        // placeholder items show gray blocks and are not clickable
        if (navItem.isPlaceholder) {
            // Alpha 128 of 255 makes the white about half transparent, and the title becomes a
            // 24dp by 8dp block.
            img.setBackgroundColor(Color.argb(128,255,255,255));
            tv.setWidth(context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp));
            tv.setHeight(context.getResources().getDimensionPixelSize(R.dimen.dimen_8dp));
            tv.setBackgroundColor(Color.argb(128,255,255,255));
        }else {
            tv.setText(navItem.title);
            ImageLoader imgLoader = VolleyRequestController.getInstance().getImageLoader();
            // The default icon is shown both while the image loads and when loading fails.
            imgLoader.get(navItem.iconUrl, ImageLoader.getImageListener(img,R.drawable.epaplugin_icon_default,R.drawable.epaplugin_icon_default));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called before or
                    // after items are added.
                    if (listener != null){
                        listener.onItemClick(navItem);
                    }
                }
            });
        }
        addView(item);
    }

    public void clearItems() {
        this.removeAllViews();
        items.clear();
    }

    public void setListener(OnNavItemClickListener listener) {
        this.listener = listener;
    }
}
