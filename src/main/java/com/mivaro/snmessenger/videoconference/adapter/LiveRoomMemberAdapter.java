/*
 * Lists live room members with a portrait, a name, a role label and status icons. Owner, speaker
 * and applicant state arrives through setVipMemberIcon, the mic and camera state through
 * setSpeakerStatus, and the members through setLiveRoomMemberList, and each of these setters
 * refreshes the list. In a room of type 0, the speaker's row gets a speaker or admin/speaker
 * label, and when the speaker is the logged-in user it also gets mic and camera icons. Otherwise
 * the owner's row gets an admin label, and a member in the applicant list gets the interaction
 * icon.
 */
package com.mivaro.snmessenger.videoconference.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: LiveRoomMemberAdapter.java
 * @Description: 直播间成员列表适配器
 */

public class LiveRoomMemberAdapter extends BaseAdapter {

    private static final String TAG = LiveRoomMemberAdapter.class.getSimpleName();

    /** 成员列表数据 */
    private ArrayList<SmallStaffBean> mStaffs;
    /**
     * Only the value 0 enables the speaker branch in getView.
     */
    private int mRoomType;
    private boolean mIsCameraClosed;
    private boolean mIsMicClosed;
    private String mSpeaker;
    private String mOwner;
    private List<String> mApplySpeaker;
    /**
     * Set only by the three-argument constructor, from the logged-in account's uid. The
     * two-argument constructor leaves it null.
     */
    private String mMyJid;

    public LiveRoomMemberAdapter(ArrayList<SmallStaffBean> staffs, int roomType) {
        mStaffs = staffs;
        mRoomType = roomType;
    }

    @Override
    public int getCount() {
        return null == mStaffs ? 0 : mStaffs.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mStaffs ? null : mStaffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<SmallStaffBean> getLiveRoomMemberList() {
        return mStaffs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The context is taken from the parent because this adapter stores none.
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_room_member_status_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SmallStaffBean staff = (SmallStaffBean) getItem(position);
        // Defaults to empty strings, so a null entry still binds as a blank row with the default
        // portrait.
        String jid = "";
        String name = "";
        String portraitId = "";
        if (staff != null) {
            jid = staff.getJid();
            name = staff.getDisplayName();
            portraitId = staff.getPortraitId();
        }

        holder.memberName.setText(name);

        // With a portrait id, the default drawable serves as both the loading and the failure
        // image for the 120x120 thumbnail. Without one, the default is set directly.
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable defaultPortrait = context.getResources().getDrawable(R.drawable.portrait_default);
            Drawable loadingFailPortrait = context.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.memberPortrait, portraitId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultPortrait, loadingFailPortrait, null);
        } else {
            holder.memberPortrait.setImageResource(R.drawable.portrait_default);
        }

        // Every label and icon is reset before branching because recycled rows keep the state of
        // whichever member they last showed.
        holder.role.setVisibility(View.GONE);
        holder.role.setText("");
        holder.mutualIcon.setVisibility(View.INVISIBLE);
        holder.cameraIcon.setVisibility(View.INVISIBLE);
        holder.micIcon.setVisibility(View.INVISIBLE);

        // The speaker is checked first, so a speaker who is also the owner gets the combined
        // admin/speaker label. In a room of another type, the speaker falls through to the owner
        // and applicant checks.
        if (TextUtils.equals(jid, mSpeaker) && (0 == mRoomType) ) {
            // Mic and camera icons appear only on the local user's own row. The selected state is
            // true when the device is open.
            if (TextUtils.equals(jid, mMyJid) ) {
                holder.cameraIcon.setVisibility(View.VISIBLE);
                if (mIsCameraClosed) {
                    holder.cameraIcon.setText(R.string.ttf_camera_closed);
                    holder.cameraIcon.setSelected(false);
                } else {
                    holder.cameraIcon.setText(R.string.ttf_camera_open_solid);
                    holder.cameraIcon.setSelected(true);
                }

                holder.micIcon.setVisibility(View.VISIBLE);
                if (mIsMicClosed) {
                    holder.micIcon.setText(R.string.ttf_meeting_mic_off);
                    holder.micIcon.setSelected(false);
                } else {
                    holder.micIcon.setText(R.string.ttf_audio_solid);
                    holder.micIcon.setSelected(true);
                }
            }
            holder.role.setVisibility(View.VISIBLE);
            if(TextUtils.equals(jid, mOwner)){
                holder.role.setText(context.getResources().getString(R.string.admin)+"/"+context.getResources().getString(R.string.speaker));
            } else{
                holder.role.setText(context.getResources().getString(R.string.speaker));
            }
        }else if(TextUtils.equals(jid, mOwner)){
            holder.role.setVisibility(View.VISIBLE);
            holder.role.setText(context.getResources().getString(R.string.admin));
        }else if(mApplySpeaker != null && mApplySpeaker.contains(jid)){
            holder.mutualIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class ViewHolder {
        /** 成员头像 */
        public CircleView memberPortrait;
        /** 成员名称 */
        public TextView memberName;
        /** 成员角色图标 */
        public TextView role;
        /** 互动按钮 */
        public IconText mutualIcon;
        /** 麦克风按钮 */
        public IconText micIcon;
        /** 摄像头按钮 */
        public IconText cameraIcon;

        /** 成员详情按钮 */
        public IconText detailsIcon;

        public ViewHolder(View convertView) {
            memberPortrait = (CircleView) convertView.findViewById(R.id.member_portrait);
            memberName = (TextView) convertView.findViewById(R.id.member_name);
            role = (TextView) convertView.findViewById(R.id.role);
            mutualIcon = (IconText) convertView.findViewById(R.id.btn_mutual);
            micIcon = (IconText) convertView.findViewById(R.id.btn_mic);
            cameraIcon = (IconText) convertView.findViewById(R.id.btn_camera);
            detailsIcon = (IconText) convertView.findViewById(R.id.btn_details);
        }
    }

    /**
     * Replaces the list reference and redraws. getLiveRoomMemberList returns this same reference.
     */
    public void setLiveRoomMemberList(ArrayList<SmallStaffBean> staffs) {
        mStaffs = staffs;
        this.notifyDataSetChanged();
    }

    /**
     * Stores the mic and camera state shown on the local speaker's row.
     */
    public void setSpeakerStatus(boolean isMicClosed, boolean isCameraClosed){
        mIsMicClosed = isMicClosed;
        mIsCameraClosed = isCameraClosed;
        this.notifyDataSetChanged();
    }

    /**
     * The applicant list is kept by reference and checked with contains on each bind. A null list
     * disables the interaction icon.
     */
    public void setVipMemberIcon(String owner, String speaker, List<String> applySpeaker) {
        mOwner = owner;
        mSpeaker = speaker;
        mApplySpeaker = applySpeaker;
        this.notifyDataSetChanged();
    }

    /**
     * Fixes the room type at 0 and records the logged-in user's uid, which is what lets mic and
     * camera icons appear on that user's row.
     */
    public LiveRoomMemberAdapter(ArrayList<SmallStaffBean> staffs, boolean isMicClosed, boolean isCameraClosed) {
        this(staffs, 0);
        mIsMicClosed = isMicClosed;
        mIsCameraClosed = isCameraClosed;
        mMyJid = LoginAccountManager.getAccount().getUid();
    }
}
