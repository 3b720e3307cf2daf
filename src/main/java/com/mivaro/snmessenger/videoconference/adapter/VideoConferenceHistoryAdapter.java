/*
 * Lists past conferences, one row per VideoConferenceEntity, showing the creator name, creation
 * time, subject, a type-specific icon and an info button. getView binds each row and tags the info
 * view with its conference. The adapter itself is the click listener for every info view, and
 * onClick reads that tag back to decide which screen to open. Type 0 rows show a room number and
 * open LiveRecordActivity, while every other type opens VideoConferenceInfoActivity. The
 * conference list is held by reference from the constructor.
 */
package com.mivaro.snmessenger.videoconference.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.VideoConferenceEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.videoconference.activity.LiveRecordActivity;
import com.mivaro.snmessenger.videoconference.activity.VideoConferenceInfoActivity;

import java.util.ArrayList;

public class VideoConferenceHistoryAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private ArrayList<VideoConferenceEntity> mConferences;

    public VideoConferenceHistoryAdapter(Context context, ArrayList<VideoConferenceEntity> conferences) {
        mContext = context;
        mConferences = conferences;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for any position.
        return mConferences == null ? 0 : mConferences.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list view only asks for positions below getCount, so this index stays in range as
        // long as the list is not changed without notifying the adapter.
        VideoConferenceEntity conference = mConferences.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_conference_history_item, null);
            holder = new ViewHolder();
            holder.mAvatarView = (ImageView) convertView.findViewById(R.id.creator_avatar);
            holder.mNameView = (TextView) convertView.findViewById(R.id.creator_name);
            holder.mRoomNumberView = (TextView) convertView.findViewById(R.id.video_conference_room_number);
            holder.mCreateTimeView = (TextView) convertView.findViewById(R.id.create_time);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.conference_title);
            holder.mInfoView = (TextView) convertView.findViewById(R.id.info_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The display name comes from SmallStaffCache when the creator is cached. Otherwise it
        // falls back to the creator name stored on the conference entity.
        SmallStaffBean staffBean = SmallStaffCache.get(conference.getCreator());
        String name = (staffBean == null ? conference.getCreatorName() : staffBean.getDisplayName());
        holder.mNameView.setText(name);
        holder.mCreateTimeView.setText(SessionTool.formatDateString(conference.getCreateTime(), false));
        holder.mTitleView.setText(conference.getSubject());
        holder.mInfoView.setText(R.string.ttf_info);
        // One listener serves every row. The tag set next is what tells onClick which conference
        // was tapped, and it is rewritten on each bind so a recycled row never points at its
        // previous conference.
        holder.mInfoView.setOnClickListener(this);
        holder.mInfoView.setTag(conference);

        int type = conference.getType();
        // Each branch sets both the icon and the room-number visibility, because a recycled row
        // may come from another type. A type 0 row shows its room number through
        // format_video_conference_room. Types 10 and 11 get their own icons. Any other value sets
        // resource id 0, leaving no image, and hides the room number.
        switch (type) {
            case 0:
                holder.mAvatarView.setImageResource(R.drawable.conference_history_living_icon);
                holder.mRoomNumberView.setVisibility(View.VISIBLE);
                holder.mRoomNumberView.setText(mContext.getString(R.string.format_video_conference_room,
                        conference.getRoomNumber()));
                break;
            case 10:
                holder.mAvatarView.setImageResource(R.drawable.conference_history_audio_icon);
                holder.mRoomNumberView.setVisibility(View.GONE);
                break;
            case 11:
                holder.mAvatarView.setImageResource(R.drawable.conference_history_video_icon);
                holder.mRoomNumberView.setVisibility(View.GONE);
                break;
            default:
                holder.mAvatarView.setImageResource(0);
                holder.mRoomNumberView.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    public final class ViewHolder {
        public ImageView mAvatarView;
        public TextView mNameView;
        public TextView mRoomNumberView;
        public TextView mCreateTimeView;
        public TextView mTitleView;
        public TextView mInfoView;

        /**
         * The private constructor keeps holder creation inside the adapter.
         */
        private ViewHolder() {}
    }

    @Override
    public void onClick(View v) {
        // The tag is the VideoConferenceEntity stored in getView. The cast relies on this listener
        // being attached only to info views.
        VideoConferenceEntity conferenceEntity = (VideoConferenceEntity) v.getTag();
        Intent intent = new Intent();
        // Type 0 matches the getView branch that shows the room number. The whole entity travels
        // as an intent extra under EventUtils.EXTRA_VIDEO_CONFERENCE_ENTITY for the target
        // activity to read.
        if (conferenceEntity.getType() == 0) {
            intent.setClass(mContext, LiveRecordActivity.class);
        } else {
            intent.setClass(mContext, VideoConferenceInfoActivity.class);
        }
        intent.putExtra(EventUtils.EXTRA_VIDEO_CONFERENCE_ENTITY, conferenceEntity);
        mContext.startActivity(intent);
    }
}
