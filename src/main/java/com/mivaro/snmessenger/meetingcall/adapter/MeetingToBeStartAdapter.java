/*
 * Lists upcoming conferences. For each row it builds a subject, an info line of creator, time
 * range and room number, a type icon and a to-start label, and it makes the row's button open the
 * conference. getView stores the row's VideoConferenceEntity in the button's tag and registers
 * this adapter as the listener, so onClick reads the entity back from the tag instead of using a
 * position. onClick then routes by type and source. Source 0 opens the pre-info loading screen
 * with the meeting ID as an extra, and source 2 hands the meeting ID and the shared Handler to
 * GetTimeTableByMeetingIdRunnable on the thread pool.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetTimeTableByMeetingIdRunnable;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

import java.util.ArrayList;

/**
 * 待开始会议列表展示
 */
public class MeetingToBeStartAdapter extends BaseAdapter implements View
        .OnClickListener {
    /**
     * Conferences to show. getCount treats null as empty.
     */
    private ArrayList<VideoConferenceEntity> mList;
    private Context mContext;
    /**
     * Passed to GetTimeTableByMeetingIdRunnable for source-2 conferences.
     */
    private Handler mHandler;

    public MeetingToBeStartAdapter(ArrayList<VideoConferenceEntity> list, Context
            context, Handler handler) {
        mList = list;
        mContext = context;
        mHandler = handler;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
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
        ViewHolder holder = null;
        Context context = parent.getContext();
        // Views are found once per inflated row and kept in the holder. Recycled rows reach them
        // again through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .meeting_to_be_start_listview_item, null);
            holder = new ViewHolder();
            holder.icon = (CircleView) convertView.findViewById(R.id
                    .meeting_icon);
            holder.icon.setDrawRectangle(true);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.roomStatus = (TextView) convertView.findViewById(R.id
                    .room_status);
            holder.meetingInfo = (TextView) convertView.findViewById(R.id
                    .meeting_info);
            holder.button = (Button) convertView.findViewById(R.id
                    .button_join);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoConferenceEntity entity = mList.get(position);

        // 主题
        holder.subject.setText(entity.getSubject());
        String creator = entity.getCreator();

        SmallStaffBean staff = SmallStaffCache.get(creator);
        // The cached display name wins. The entity's own creator name is used only when the
        // creator is not in SmallStaffCache.
        String creatorName = staff == null ? entity.getCreatorName() : staff.getDisplayName();
        StringBuffer meetingInfoStr = new StringBuffer(creatorName);
        holder.button.setText(R.string.view);
        holder.button.setOnClickListener(this);
        // onClick depends on this tag holding the entity. The tag is reset on each bind, so a
        // recycled button opens the row it now shows.
        holder.button.setTag(entity);
        /* 组装 会议时间+号码 */
        //会议时间
        long beginTime = entity.getBeginDate();
        StringBuffer bufferTime = new StringBuffer(SessionTool
                .formatTimestamp2Date(beginTime, "MM/dd HH:mm"));
        long endDate = entity.getEndDate();
        // A non-positive end time leaves only the start, e.g. "03/05 09:00".
        if (endDate > 0) {
            //是否在同一天
            boolean isToday = TextUtils.equals(SessionTool
                            .formatTimestamp2Date(beginTime, "yyyy/MM/dd"),
                    SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd"));
            // Dates are compared as yyyy/MM/dd text. A start of 03/05 09:00 with an end at 10:30
            // the same day gives "03/05 09:00-10:30", while an end on 03/06 at 10:30 gives "03/05
            // 09:00-03/06 10:30".
            if (isToday) {
                //同一天
                bufferTime.append("-");
                bufferTime.append(SessionTool.formatTimestamp2Date(endDate,
                        "HH:mm"));
            } else {
                bufferTime.append("-");
                bufferTime.append(SessionTool.formatTimestamp2Date(endDate,
                        "MM/dd HH:mm"));
            }
        }
        // The info line is the creator, a space and the time range, then, for the four known
        // types, a space and the formatted room number text.
        meetingInfoStr.append(" ");
        meetingInfoStr.append(bufferTime.toString());
        //                0：直播
        //                10：语音
        //                11：视频
        //                12：共享
        switch (entity.getType()) {
            case 10:
                holder.icon.setImageResource(R.drawable
                        .conference_history_audio_icon);
                meetingInfoStr.append(" ");
                meetingInfoStr.append(context.getString(R.string
                        .format_meeting_number, entity.getRoomNumber()));
                break;
            case 11:
                holder.icon.setImageResource(R.drawable
                        .conference_history_video_icon);
                meetingInfoStr.append(" ");
                meetingInfoStr.append(context.getString(R.string
                        .format_meeting_number, entity.getRoomNumber()));
                break;
            case 12:
                holder.icon.setImageResource(R.drawable
                        .conference_history_screen_icon);
                meetingInfoStr.append(" ");
                meetingInfoStr.append(context.getString(R.string
                        .format_meeting_number, entity.getRoomNumber()));
                break;
            // Live rooms use their own number format string instead of the meeting one.
            case 0:
                holder.icon.setImageResource(R.drawable
                        .conference_history_living_icon);
                meetingInfoStr.append(" ");
                meetingInfoStr.append(context.getString(R.string
                        .format_live_room_number, entity.getRoomNumber()));
                break;
            default:
                // Unknown types clear the icon so a recycled row does not keep the previous one,
                // and no room number is appended.
                holder.icon.setImageResource(0);
                break;
        }
        holder.meetingInfo.setText(meetingInfoStr.toString());

        //待开始:1
        int status = entity.getStatus();
        // Any other status hides the label, which also clears it from a recycled row.
        if (1 == status) {
            holder.roomStatus.setVisibility(View.VISIBLE);
            holder.roomStatus.setText(context.getString(R.string
                    .time_to_start));
            holder.roomStatus.setTextColor(context.getResources().getColor(R
                    .color.snim_fee_yellow));
        } else {
            holder.roomStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public CircleView icon;
        public TextView subject;
        public TextView meetingInfo;
        public TextView roomStatus;
        public Button button;
    }

    @Override
    public void onClick(View v) {
        // The entity comes from the tag set in getView.
        VideoConferenceEntity entity = (VideoConferenceEntity) v.getTag();
        int source = entity.getSource();
        int type = entity.getType();
        Intent intent = new Intent();
        switch (type) {
            // Live rooms pass the ID under the video-room extra key, while audio and video
            // meetings below use the meeting-ID key.
            case 0:
                // Source values other than 0 and 2 do nothing for this type.
                if (source == 0) {
                    intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, entity
                            .getMeetingId());
                    MeetingTools.startPreInfoLoadingActivity(mContext, intent);
                } else if (source == 2) {
                    // Source 2 does not open a screen here. Instead the runnable gets the meeting
                    // ID and the Handler.
                    ThreadPoolManager.execute(new
                            GetTimeTableByMeetingIdRunnable(mHandler,
                            entity.getMeetingId()));
                }
                break;
            case 10:
            case 11:
                if (source == 0) {
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity
                            .getMeetingId());
                    MeetingTools.startPreInfoLoadingActivity(mContext, intent);
                } else if (source == 2) {
                    ThreadPoolManager.execute(new
                            GetTimeTableByMeetingIdRunnable(mHandler,
                            entity.getMeetingId()));
                }
                break;
        }
    }
}
