/*
 * Lists replay recordings by file name in a BaseAdapter. Each row view is inflated from
 * live_replay_item once, and its TextView is cached in a ViewHolder stored in the view's tag.
 */
package com.mivaro.snmessenger.videoconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.LiveReplayEntity;
import com.mivaro.snmessenger.R;

import java.util.List;

/**
 * @Title: LiveReplayAdapter.java
 * @Description: 小直播回放列表适配器
 */
public class LiveReplayAdapter extends BaseAdapter {

    private Context mContext;

    private List<LiveReplayEntity> mReplayList;

    public LiveReplayAdapter(Context context, List<LiveReplayEntity> replayList) {
        mContext = context;
        mReplayList = replayList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, and getItem returns null for it.
        return null == mReplayList ? 0 : mReplayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mReplayList ? null : mReplayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            // Inflating with a null root means the root layout params of the item are not resolved
            // against the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_replay_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveReplayEntity replayEntity = (LiveReplayEntity) getItem(position);

        if (replayEntity != null) {
            holder.mFileNameTv.setText(replayEntity.getFileName());
        }

        return convertView;
    }

    /**
     * Holds the file-name TextView so that recycled rows skip findViewById.
     */
    public class ViewHolder {

        /** 直播回放文件名*/
        public TextView mFileNameTv;

        public ViewHolder(View convertView){
            mFileNameTv = (TextView) convertView.findViewById(R.id.video_name);
        }
    }

}
