/*
 * A ListView adapter for conferences in progress. Each row shows the subject, an info line of
 * creator name and creation time, and an icon chosen by type. Type 0 also shows a live number. The
 * Join button stores its entity in its tag and forwards clicks to the listener given to the
 * constructor, which reads the row's conference from the tag. The adapter itself handles no
 * clicks.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.VideoConferenceEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class MeetingInProgressAdapter extends BaseAdapter {
    private ArrayList<VideoConferenceEntity> mList;
    private View.OnClickListener mOnClickListener;

    public MeetingInProgressAdapter(ArrayList<VideoConferenceEntity> list, View.OnClickListener onClickListener) {
        // Keeps the caller's list and listener as given. The same listener is attached to every
        // row's button.
        mList = list;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        // A new row is inflated once and its views are cached in a ViewHolder tag. Recycled rows
        // take their views from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_in_progress_listview_item, null);

            holder = new ViewHolder();

            CircleView icon = (CircleView) convertView.findViewById(R.id.meeting_icon);
            icon.setDrawRectangle(true);
            holder.icon = icon;
            TextView subject = (TextView) convertView.findViewById(R.id.subject);
            holder.subject = subject;
            TextView meetingInfo = (TextView) convertView.findViewById(R.id.meeting_info);
            holder.meetingInfo = meetingInfo;
            Button button = (Button) convertView.findViewById(R.id.button_join);
            holder.button = button;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoConferenceEntity entity = mList.get(position);
        holder.subject.setText(entity.getSubject());

        // The display name from the staff cache wins. The entity's stored creator name is the
        // fallback.
        SmallStaffBean smallstaffBean = SmallStaffCache.get(entity.getCreator());
        String creatorName = smallstaffBean == null ? entity.getCreatorName() : smallstaffBean.getDisplayName();
        StringBuffer buffer = new StringBuffer(creatorName);
        buffer.append(" ");
        // Uses the creation time, unlike the history list, which uses the begin and end times.
        buffer.append(SessionTool.formatDateString(entity.getCreateTime(), false));

        // Only type 0 adds a number to the info line. Types 10 to 12 show just the name and time.
        if (entity.getType() == 0) {
            buffer.append(" ");
            buffer.append(context.getString(R.string.live_number_format, entity.getRoomNumber()));
        }
        holder.meetingInfo.setText(buffer.toString());

        holder.button.setText(R.string.join);
        holder.button.setOnClickListener(mOnClickListener);
        // The entity goes in the tag because the outside listener receives only the button view.
        holder.button.setTag(entity);

        int type = entity.getType();
        // Same icons as the history list. Other types get no icon.
        switch (type) {
            case 0:
                holder.icon.setImageResource(R.drawable.conference_history_living_icon);
                break;
            case 10:
                holder.icon.setImageResource(R.drawable.conference_history_audio_icon);
                break;
            case 11:
                holder.icon.setImageResource(R.drawable.conference_history_video_icon);
                break;
            case 12:
                holder.icon.setImageResource(R.drawable.conference_history_screen_icon);
                break;
            default:
                // Resource 0 clears any icon left from a recycled row.
                holder.icon.setImageResource(0);
                break;
        }

        return convertView;
    }

    public class ViewHolder {
        public CircleView icon;
        public TextView subject;
        public TextView meetingInfo;
        public Button button;
    }

}
