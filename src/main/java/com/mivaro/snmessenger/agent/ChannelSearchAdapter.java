/*
 * Renders ChannelBean rows for a ListView, grouped under text headers. It reads the caller's list
 * directly rather than a copy, so changes appear after notifyDataSetChanged. getView reuses rows
 * through a ViewHolder kept in the view tag. It shows a header when a row's group key differs from
 * the previous row's and a divider when the key is the same. It also loads the portrait or a
 * default image.
 */
package com.mivaro.snmessenger.agent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.List;

public class ChannelSearchAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * This is the caller's list itself; in this program it is the search activity's mChannels.
     */
    private List<ChannelBean> mChannelBeans;

    public ChannelSearchAdapter(List<ChannelBean> channelBeans, Context ctx) {
        mChannelBeans = channelBeans;
        mContext = ctx;
    }

    @Override
    public int getCount() {
        return mChannelBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelBean channelBean = mChannelBeans.get(position);
        ViewHolder holder;

        // A recycled row carries the holder set when it was inflated, so the findViewById lookups
        // run once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.agent_list_item, null);
            holder = new ViewHolder();
            View listItemLayOut=convertView.findViewById(R.id.service_list_item_layout);
            holder.catalog = (TextView) listItemLayOut.findViewById(R.id.catalog);
            holder.headIcon = (CircleView) listItemLayOut.findViewById(R.id.item_header);
            holder.sessionName = (TextView) listItemLayOut.findViewById(R.id.item_name);
            holder.cutLine = listItemLayOut.findViewById(R.id.cut_line);
            convertView.setTag(holder);
        }

        // The first row shows neither a header nor a divider, even when it has a group key.
        if (position == 0) {
            holder.catalog.setVisibility(View.GONE);
            holder.cutLine.setVisibility(View.GONE);
        } else {
            // Example with keys A, A, B: row 1 matches row 0 and gets only a divider; row 2
            // differs and shows header "B" with no divider. A group's header appears once only if
            // rows with the same key are next to each other.
            String categoryString = mChannelBeans.get(position - 1).getCompareGroupKey();
            if (channelBean.getCompareGroupKey().equals(categoryString)) {
                holder.catalog.setVisibility(View.GONE);
                holder.cutLine.setVisibility(View.VISIBLE);
            } else {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(channelBean.getCompareGroupKey());
                holder.cutLine.setVisibility(View.GONE);
            }
        }

        String portraitUrl = channelBean.getPic();
        // A non-empty URL loads a 120x120 thumbnail, using portrait_service both while loading and
        // on failure; otherwise the default is set directly.
        if (!TextUtils.isEmpty(portraitUrl)) {
            Drawable def = mContext.getResources().getDrawable(R.drawable.portrait_service);
            Drawable failFile = mContext.getResources().getDrawable(R.drawable.portrait_service);
            PictureDisplayer.displayPortrait(holder.headIcon, portraitUrl, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, def, failFile, null);
        } else {
            holder.headIcon.setImageResource(R.drawable.portrait_service);
        }

        if (!TextUtils.isEmpty(channelBean.getName())) {
            holder.sessionName.setText(channelBean.getName());
        } else {
            // Setting "" clears a name left over on a recycled row.
            holder.sessionName.setText("");
        }

        return convertView;
    }

    /**
     * These fields cache the row's child views so a recycled row needs no further lookups.
     */
    public class ViewHolder {
        private TextView catalog;
        private CircleView headIcon;
        private TextView sessionName;
        private View cutLine;

        private ViewHolder() {
        }
    }
}
