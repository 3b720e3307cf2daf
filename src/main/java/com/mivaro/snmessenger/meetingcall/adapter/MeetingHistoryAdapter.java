/*
 * A ListView adapter for past conferences. Each row shows the subject, an icon chosen by type, and
 * an info line built from the creator name, the time range and, for known types, a room or meeting
 * number. Cancelled (3) and auto-ended (5) rooms also get a coloured label. The row's View button
 * stores its entity in its tag and uses this adapter as its click listener. onClick reads that
 * entity back and starts LiveRecordActivity for type 0 or VideoConferenceInfoActivity for any
 * other type. Strings and inflation use the parent's context, while activities start from the
 * context given to the constructor.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.VideoConferenceEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.videoconference.activity.LiveRecordActivity;
import com.mivaro.snmessenger.videoconference.activity.VideoConferenceInfoActivity;

import java.util.ArrayList;

public class MeetingHistoryAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<VideoConferenceEntity> mList;
    private Context mContext;

    public MeetingHistoryAdapter(ArrayList<VideoConferenceEntity> list, Context context) {
        // Keeps the caller's list reference, so changes to it appear after notifyDataSetChanged.
        mList = list;
        mContext = context;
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
        // reuse that holder and are fully overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_history_listview_item,
                    null);

            holder = new ViewHolder();

            CircleView icon = (CircleView) convertView.findViewById(R.id.meeting_icon);
            icon.setDrawRectangle(true);
            holder.icon = icon;

            TextView subject = (TextView) convertView.findViewById(R.id.subject);
            holder.subject = subject;

            TextView roomStatus = (TextView) convertView.findViewById(R.id.room_status);
            holder.roomStatus = roomStatus;

            TextView meetingInfo = (TextView) convertView.findViewById(R.id.meeting_info);
            holder.meetingInfo = meetingInfo;

            Button button = (Button) convertView.findViewById(R.id.button_view);
            holder.button = button;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoConferenceEntity entity = mList.get(position);

        holder.subject.setText(entity.getSubject());

        // The display name from the staff cache wins. The name stored on the entity is used only
        // when the cache has no entry.
        SmallStaffBean smallstaffBean = SmallStaffCache.get(entity.getCreator());
        String creatorName = smallstaffBean == null ? entity.getCreatorName() : smallstaffBean.getDisplayName();

        StringBuffer buffer = new StringBuffer(creatorName);

        holder.button.setText(R.string.view);
        // The entity is stored in the button's tag so the one shared onClick can tell which row
        // was tapped.
        holder.button.setOnClickListener(this);
        holder.button.setTag(entity);

        long beginDate = entity.getBeginDate();
        // The start is always "MM/dd HH:mm". An end time of 0 or less adds nothing. For example,
        // 09:00 to 10:30 on one day gives "MM/dd 09:00-10:30", while an end on a later day repeats
        // the month and day after the dash.
        StringBuffer dateBuffer = new StringBuffer(SessionTool.formatTimestamp2Date(beginDate, "MM/dd HH:mm"));
        long endDate = entity.getEndDate();
        if (endDate > 0) {
            // The two timestamps are compared as formatted day strings, so "same day" follows the
            // formatter's time zone.
            if (TextUtils.equals(SessionTool.formatTimestamp2Date(beginDate, "yyyy/MM/dd"),
                    SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd"))) {
                dateBuffer.append("-");
                dateBuffer.append(SessionTool.formatTimestamp2Date(endDate, "HH:mm"));
            } else {
                dateBuffer.append("-");
                dateBuffer.append(SessionTool.formatTimestamp2Date(endDate, "MM/dd HH:mm"));
            }
        }

        // The info line reads "name start-end", followed below by the number text for known types.
        buffer.append(" ");
        buffer.append(dateBuffer.toString());

        int type = entity.getType();
        // Type 0 shows a live room number. Types 10, 11 and 12 show a meeting number with the
        // audio, video or screen icon. Other types add no number and get no icon.
        switch (type) {
            case 0:
                holder.icon.setImageResource(R.drawable.conference_history_living_icon);
                buffer.append(" ");
                buffer.append(context.getString(R.string.format_live_room_number, entity.getRoomNumber()));
                break;
            case 10:
                holder.icon.setImageResource(R.drawable.conference_history_audio_icon);
                buffer.append(" ");
                buffer.append(context.getString(R.string.format_meeting_number, entity.getRoomNumber()));
                break;
            case 11:
                holder.icon.setImageResource(R.drawable.conference_history_video_icon);
                buffer.append(" ");
                buffer.append(context.getString(R.string.format_meeting_number, entity.getRoomNumber()));
                break;
            case 12:
                holder.icon.setImageResource(R.drawable.conference_history_screen_icon);
                buffer.append(" ");
                buffer.append(context.getString(R.string.format_meeting_number, entity.getRoomNumber()));
                break;
            default:
                // Resource 0 clears any icon left from a recycled row.
                holder.icon.setImageResource(0);
                break;
        }

        holder.meetingInfo.setText(buffer.toString());

        int roomStatus = entity.getStatus();
        // 3：已取消，5：自动结束
        if (3 == roomStatus) {
            holder.roomStatus.setVisibility(View.VISIBLE);
            holder.roomStatus.setText(context.getString(R.string.cancelled));
            holder.roomStatus.setTextColor(context.getResources().getColor(R.color.snim_mid_gray));
        } else if (5 == roomStatus) {
            holder.roomStatus.setVisibility(View.VISIBLE);
            holder.roomStatus.setText(context.getString(R.string.ended_automatically));
            holder.roomStatus.setTextColor(context.getResources().getColor(R.color.snim_fee_yellow));
        } else {
            // Any other status hides the label, so a recycled row does not keep a previous row's
            // label.
            holder.roomStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads the entity that getView put in the tag of the tapped button.
        VideoConferenceEntity entity = (VideoConferenceEntity) v.getTag();

        Intent intent = new Intent();
        // Type 0 opens the live record screen. Every other type, including unknown ones, opens the
        // conference info screen. Both receive the entity as an extra.
        if(entity.getType() == 0) {
            intent.setClass(mContext, LiveRecordActivity.class);
        }else {
            intent.setClass(mContext, VideoConferenceInfoActivity.class);
        }
        intent.putExtra(EventUtils.EXTRA_VIDEO_CONFERENCE_ENTITY, entity);
        mContext.startActivity(intent);
    }

    public class ViewHolder {
        public CircleView icon;
        public TextView subject;
        public TextView roomStatus;
        public TextView meetingInfo;
        public Button button;
    }

}
