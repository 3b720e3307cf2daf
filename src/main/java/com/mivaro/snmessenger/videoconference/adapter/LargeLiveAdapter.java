/*
 * Shows the large live rooms in a list, one item_live_list row per LivingRoomEntity, with the
 * subject, the owner's nickname and the creation time as HH:mm. Each row shows either a join
 * button or a PC-only label, depending on whether mobile entry is forbidden for that room. Tapping
 * join builds an Intent with meeting type 1 and the room id, and passes it to
 * MeetingTools.enterMeetingRoom. The list is kept by reference, so changes the caller makes to it
 * show up the next time the adapter is refreshed.
 */
package com.mivaro.snmessenger.videoconference.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.LivingRoomEntity;
import com.mivaro.imengine.entity.http.VcardEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

import java.util.ArrayList;

/**
 * @Title: LargeLiveAdapter.java
 * @Description: 大直播列表适配器
 */
public class LargeLiveAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<LivingRoomEntity> mLivingRoomList;    //大直播列表

    public LargeLiveAdapter(ArrayList<LivingRoomEntity> larvgeLiveList, Context context) {
        mLivingRoomList = larvgeLiveList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem or getView for a
        // position, and neither of those checks for null.
        return null == mLivingRoomList ? 0 : mLivingRoomList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLivingRoomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        final LivingRoomEntity livingRoom = mLivingRoomList.get(position);
        ViewHolder holder;
        View retView = convertView;
        // A new row is inflated with the parent but not attached, so the parent's layout params
        // apply. Its holder is stored in the tag, so recycled rows skip the findViewById lookups.
        if (null == convertView) {
            retView = LayoutInflater.from(mContext).inflate(R.layout.item_live_list, parent, false);
            holder = new ViewHolder();
            holder.subject = (TextView) retView.findViewById(R.id.subject);
            holder.creator = (TextView) retView.findViewById(R.id.creator);
            holder.createtime = (TextView) retView.findViewById(R.id.create_time);
            holder.join = (TextView) retView.findViewById(R.id.join);
            holder.pcOnly = (TextView) retView.findViewById(R.id.pc_only);
            retView.setTag(holder);
        } else {
            holder = (ViewHolder) retView.getTag();
        }

        holder.subject.setText(livingRoom.getSubject());
        VcardEntity vcatdEntity = livingRoom.getOwnerVcard();
        if (vcatdEntity != null) {
            holder.creator.setText(vcatdEntity.getNickName());
        } else {
            // The creator is cleared rather than left alone, so a recycled row never keeps the
            // previous room owner's name when this room has no vcard.
            holder.creator.setText("");
        }
        holder.createtime.setText(SessionTool.formatTimestamp2Date(livingRoom.getCreateDate(),"HH:mm"));

        // Both views are set in each branch because rows are recycled. For example, a row that
        // showed a PC-only room can be reused for a room that allows mobile, and its join button
        // must come back.
        if (livingRoom.isForbidMobile()){
            holder.join.setVisibility(View.GONE);
            holder.pcOnly.setVisibility(View.VISIBLE);
        } else {
            holder.join.setVisibility(View.VISIBLE);
            holder.pcOnly.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so that it captures this position's livingRoom.
        // Otherwise a recycled view would join the room it first displayed. The listener is
        // attached even when the join button is hidden.
        holder.join.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 1);
                intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, livingRoom.getRoomId());
                MeetingTools.enterMeetingRoom(mContext, intent);
            }
        });
        return retView;
    }

    /**
     * Caches the row's five text views so that each rebind only sets text and visibility.
     */
    public class ViewHolder {

        /** 直播主题  */
        public TextView subject;
        /** 直播创建者  */
        public TextView creator;
        /** 直播起止时间  */
        public TextView createtime;
        /** 加入直播*/
        public TextView join;
        /** PC独占*/
        public TextView pcOnly;
    }
}
