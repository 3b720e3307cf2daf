/*
 * Binds channel beans to list rows with a group heading, an avatar and a name, and lets a side bar
 * jump to a group. The bean list is held by reference, so the owner edits it in place and then
 * calls notifyDataSetChanged. A heading is shown on a row only when its group key differs from the
 * row before it, and a divider line is shown otherwise.
 */
package com.mivaro.snmessenger.agent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter implements SectionIndexer {
    private List<ChannelBean> mChannelBeans;
    private final Context mContext;

    public ChannelListAdapter(List<ChannelBean> channelBeans, Context context) {
        mChannelBeans = channelBeans;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mChannelBeans.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mChannelBeans.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * The section argument is compared as a character. '↑' maps to the top of the list. Any other
     * character returns the first row whose group key starts with that character after
     * upper-casing, or -1 when no row matches. For example, with group keys "a", "b", "b", the
     * character 'B' returns 1.
     */
    @Override
    public int getPositionForSection(int arg0) {
        if (arg0 == '↑') {
            return 0;
        }

        for (int i = 0; i < getCount(); i++) {
            String key = mChannelBeans.get(i).getCompareGroupKey();
            char firstChar = key.toUpperCase().charAt(0);
            if (firstChar == arg0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChannelBean channelBean = mChannelBeans.get(position);
        ViewHolder holder;

        // Reused rows carry their ViewHolder in the tag, so the child views are looked up only
        // once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.agent_list_item, null);

            holder = new ViewHolder();

            View serviceListItemLayout = convertView.findViewById(R.id.service_list_item_layout);
            holder.catalog = (TextView) serviceListItemLayout.findViewById(R.id.catalog);
            holder.headIcon = (CircleView) serviceListItemLayout.findViewById(R.id.item_header);
            holder.sessionName = (TextView) serviceListItemLayout.findViewById(R.id.item_name);
            holder.cutLine = serviceListItemLayout.findViewById(R.id.cut_line);

            convertView.setTag(holder);
        }
        // For example, with group keys A, A, B, row 0 shows heading A, row 1 shows the divider,
        // and row 2 shows heading B.
        if (position == 0) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(channelBean.getCompareGroupKey());
            holder.cutLine.setVisibility(View.GONE);
        } else {
            String lastKey = mChannelBeans.get(position - 1).getCompareGroupKey();
            String currentKey = channelBean.getCompareGroupKey();
            if (currentKey.equals(lastKey)) {
                holder.catalog.setVisibility(View.GONE);
                holder.cutLine.setVisibility(View.VISIBLE);
            } else {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(channelBean.getCompareGroupKey());
                holder.cutLine.setVisibility(View.GONE);
            }
        }
        // set picture
        String pictureUrl = channelBean.getPic();
        // Both the loading and the failed placeholder are the agent portrait. Without a URL, that
        // portrait is set directly, which also clears any image left on a reused row.
        if (!TextUtils.isEmpty(pictureUrl)) {
            Drawable loadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_agent);
            Drawable failedDrawable = mContext.getResources().getDrawable(R.drawable.portrait_agent);
            PictureDisplayer.displayPortrait(holder.headIcon, pictureUrl, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failedDrawable, null);
        } else {
            holder.headIcon.setImageResource(R.drawable.portrait_agent);
        }
        // sessionName
        if (!TextUtils.isEmpty(channelBean.getName())) {
            holder.sessionName.setText(channelBean.getName());
        } else {
            // Set explicitly so a reused row never keeps the previous channel's name.
            holder.sessionName.setText("");
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView catalog;
        private TextView sessionName;
        private CircleView headIcon;
        private View cutLine;

        private ViewHolder() {
        }
    }
}
