/*
 * Lists the creators found by a ding search, each row showing an avatar, a display name and a
 * total count looked up by jid in a map. A creator with a portrait id gets it loaded through
 * PictureDisplayer. Otherwise the default portrait is set directly. The count is formatted with
 * the ding_message_total_count string resource.
 */
package com.mivaro.snmessenger.ding.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class DingSearchCreatorAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SmallStaffBean> mCreators;
    /**
     * Keyed by creator jid, and every listed creator's jid needs an entry.
     */
    private HashMap<String, Integer> mCountMap;

    public DingSearchCreatorAdapter(Context context, ArrayList<SmallStaffBean> creators, HashMap<String, Integer> map) {
        mContext = context;
        mCreators = creators;
        mCountMap = map;
    }

    @Override
    public int getCount() {
        return mCreators == null ? 0 : mCreators.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the SmallStaffBean at the position.
        return mCreators.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ding_search_creator, null);
            holder = new ViewHolder();
            holder.mAvatarView = (CircleView) convertView.findViewById(R.id.creator_avatar);
            holder.mNameView = (TextView) convertView.findViewById(R.id.name);
            holder.mTotalCountView = (TextView) convertView.findViewById(R.id.totoal_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SmallStaffBean smallStaff = mCreators.get(arg0);
        // An empty portrait id sets the default image directly, which also replaces whatever a
        // recycled row was showing.
        if (!TextUtils.isEmpty(smallStaff.getPortraitId())) {
            Drawable defaultLoading = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable loadingFailure = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mAvatarView, smallStaff.getPortraitId(), "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultLoading, loadingFailure, null);
        } else {
            holder.mAvatarView.setImageResource(R.drawable.portrait_default);
        }
        holder.mNameView.setText(smallStaff.getDisplayName());
        // The map value is unboxed into an int, so a jid with no entry throws a
        // NullPointerException here.
        int count = mCountMap.get(smallStaff.getJid());
        // The count is the format argument of the resource string, for example 7 creates the
        // string formatted with 7.
        holder.mTotalCountView.setText(mContext.getString(R.string.ding_message_total_count, count));

        return convertView;
    }

    /**
     * Static holder, so it keeps no reference to an adapter instance.
     */
    public static class ViewHolder {

        public CircleView mAvatarView;
        public TextView mNameView;
        public TextView mTotalCountView;

        private ViewHolder() {}
    }

}
