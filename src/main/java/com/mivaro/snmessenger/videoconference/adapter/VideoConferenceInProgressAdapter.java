/*
 * Lists joinable conferences, one row per VideoConferenceEntity, showing the creator name,
 * subject, creation time, a type-specific icon and a join button. Clicks are not handled here. The
 * listener passed to the constructor is attached to each join view, and the join view is tagged
 * with its row's conference so the listener can tell which one was tapped. The list is held by
 * reference and read on every call.
 */
package com.mivaro.snmessenger.videoconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.VideoConferenceEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class VideoConferenceInProgressAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<VideoConferenceEntity> mConferences;
    /**
     * A handler supplied by the caller for join taps. It receives the join view, whose tag holds
     * that row's VideoConferenceEntity.
     */
    private View.OnClickListener mListener;

    public VideoConferenceInProgressAdapter(Context context, ArrayList<VideoConferenceEntity> conferences,
            View.OnClickListener listener) {
        mContext = context;
        mConferences = conferences;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
        VideoConferenceEntity conference = mConferences.get(position);
        ViewHolder holder;
        // Inflation and findViewById run only for new rows; recycled rows reuse the holder kept in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_conference_in_progress_item, null);
            holder = new ViewHolder();
            holder.mAvatarView = (ImageView) convertView.findViewById(R.id.creator_avatar);
            holder.mNameView = (TextView) convertView.findViewById(R.id.creator_name);
            holder.mRoomNumberView = (TextView) convertView.findViewById(R.id.video_conference_room_number);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.conference_title);
            holder.mCreateTimeView = (TextView) convertView.findViewById(R.id.create_time);
            holder.mJoinView = (TextView) convertView.findViewById(R.id.join_in);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name falls back to the entity's creator name when SmallStaffCache has no entry for
        // the creator id.
        SmallStaffBean staffBean = SmallStaffCache.get(conference.getCreator());
        String name = (staffBean == null ? conference.getCreatorName() : staffBean.getDisplayName());
        holder.mNameView.setText(name);
        holder.mTitleView.setText(conference.getSubject());
        holder.mCreateTimeView.setText(SessionTool.formatDateString(conference.getCreateTime(), false));
        // The listener and tag are set on every bind, so a recycled join view always refers to the
        // conference currently shown in its row.
        holder.mJoinView.setOnClickListener(mListener);
        holder.mJoinView.setTag(conference);

        int type = conference.getType();
        // Each case sets the icon and the room-number visibility together, so a recycled row keeps
        // nothing from its last type. Only type 0 shows the formatted room number. Unknown types
        // set image resource 0, which leaves the avatar empty.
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
        public TextView mTitleView;
        public TextView mCreateTimeView;
        public TextView mJoinView;

        /**
         * The private constructor keeps holder creation inside the adapter.
         */
        private ViewHolder() {}
    }
}
