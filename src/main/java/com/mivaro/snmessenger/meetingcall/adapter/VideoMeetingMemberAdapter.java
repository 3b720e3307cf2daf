/*
 * Binds one row per member jid of a video meeting. Each row's meeting state comes from the UI-info
 * map by jid, the display name and portrait come from the staff cache, and the host or co-host tag
 * comes from the owner and the co-host set. The control-layer status chooses between a status
 * label and the mic, camera and signal controls. Portraits turn grayscale unless the member is in
 * status 3 and has joined in the SDK. Click listeners are bound again on each call and report the
 * row's jid, plus the current mic or camera flag, to the callback given through setCallBack.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class VideoMeetingMemberAdapter extends BaseAdapter {
    /**
     * Per-member meeting state keyed by jid; getView expects an entry for every jid in mJids.
     */
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList;
    /**
     * Row order; a null list gives an empty list view.
     */
    private ArrayList<String> mJids;
    /**
     * Co-host jids; getView reads this whenever a row's jid is not the owner's, so it must not be
     * null then.
     */
    private LinkedHashSet<String> mJointHosts;
    private OnItemClickCallBack mCallBack;
    /**
     * Jid of the host; null until setOwner is called, so no row gets the host tag before then.
     */
    private String mOwner;

    /**
     * oldState is the mic or camera flag as read from the row's SDK info at click time, before any
     * toggle.
     */
    public interface OnItemClickCallBack {
        void onButtonMicClick(String jid, boolean oldState);

        void onButtonVideoClick(String jid, boolean oldState);

        void onButtonMoreClick(String jid);
    }

    public VideoMeetingMemberAdapter(ArrayList<String> jids,
                                     HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList,
                                     LinkedHashSet<String> jointHotsHashList) {
        this.mJids = jids;
        this.mUIInfoHashList = mUIInfoHashList;
        this.mJointHosts = jointHotsHashList;
    }

    @Override
    public int getCount() {
        return mJids == null ? 0 : mJids.size();
    }

    @Override
    public Object getItem(int position) {
        return mJids == null ? null : mJids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the application context for inflation and resources rather than the parent's
        // context.
        Context context = SnApp.getAppContext();
        final ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row take layout params from the
            // list without being added to it here.
            convertView = LayoutInflater.from(context).inflate(R.layout.video_meeting_member_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String jid = mJids.get(position);
        VideoMeetingMemberUIInfo info = mUIInfoHashList.get(jid);
        // A missing entry is logged with both collection sizes so a mismatch between mJids and the
        // map can be traced.
        if (info == null) {
            LogX.customData4AudioVideoMeeting("info = null, jid = " + jid
                    + ", mJids.size = " + mJids.size()
                    + ", mUIInfoHashList.size = " + mUIInfoHashList.size());
        }
        final MeetingSdkMemberInfo sdkInfo = info.getMeetingSdkMemberInfo();
        final MeetingControlMemberInfo meetingControlMemberInfo = info.getMeetingControlMemberInfo();
        SmallStaffBean info2 = SmallStaffCache.get(jid);
        StringBuilder nameAndTagBuilder = new StringBuilder();
        // A member missing from the staff cache gets an empty name and falls back to the default
        // portrait.
        String nickName = info2 == null ? "" : info2.getDisplayName();
        final String iconUrl = info2 == null ? "" : info2.getPortraitId();
        nameAndTagBuilder.append(nickName);
        // The host tag wins over the co-host tag, so a jid that is both owner and co-host shows
        // only the host label; an owner row reads as the nickname followed by " (", the host
        // string and ") ".
        if (TextUtils.equals(mOwner, jid)) {
            nameAndTagBuilder.append(" ("
                    + context.getResources().getString(R.string.host) + ") ");
        } else if (mJointHosts.contains(jid)) {
            nameAndTagBuilder.append(" ("
                    + context.getResources().getString(R.string.co_host) + ") ");
        }
        boolean isNeedSharedTag = false;
        // A non-null window share container marks the member as sharing; a null sdkInfo hides the
        // share label.
        if (sdkInfo != null && sdkInfo.getWindowShareContainer() != null) {
            isNeedSharedTag = true;
        }
        if (isNeedSharedTag) {
            holder.mShareText.setVisibility(View.VISIBLE);
        } else {
            holder.mShareText.setVisibility(View.GONE);
        }
        holder.mMemberName.setText(nameAndTagBuilder.toString());
        if (!TextUtils.isEmpty(iconUrl)) {
            Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mHeaderView, iconUrl,
                    "permanent", DownloaderConstant.PictureSize.THUM120X120,
                    defaultDrawable, errorDrawable, null);
        } else {
            holder.mHeaderView.setImageResource(R.drawable.portrait_default);
        }
        int status = meetingControlMemberInfo.getStatus();
        // Grayscale is set before the switch so every status except 3 starts gray; the status 3
        // branch may turn it back on below.
        holder.mHeaderView.setGrayscaleMode(status != 3);
        // The listed values, and any unlisted value other than 3, hide the mic, camera and signal
        // controls; listed values also show the status name from MeetingTools, while the default
        // case hides the status label as well.
        switch (status) {
            case Integer.MIN_VALUE:
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                holder.mStatusText.setVisibility(View.VISIBLE);
                holder.mOperationMute.setVisibility(View.GONE);
                holder.mSignalIcon.setVisibility(View.GONE);
                holder.mOperationVideo.setVisibility(View.GONE);
                holder.mStatusText.setText(MeetingTools.getMemberStatusName(status, true));
                holder.mMemberName.setTextColor(context.getResources().getColor(R.color.snim_dark_gray));
                break;
            case 3:
                // Status 3 shows the controls only once the member has joined in the SDK;
                // otherwise control falls to the lines after this block.
                if (meetingControlMemberInfo.isSdkJoined()) {
                    holder.mMemberName.setTextColor(context.getResources().getColor(R.color.snim_one_level_text_color_dark));
                    holder.mStatusText.setVisibility(View.GONE);
                    holder.mOperationMute.setVisibility(View.VISIBLE);
                    holder.mOperationVideo.setVisibility(View.VISIBLE);
                    // The icon text and the selected state follow the same flag, so a selected mic
                    // means audio is enabled.
                    if (!sdkInfo.isAudioEnable()) {
                        holder.mOperationMute.setText(R.string.ttf_meeting_mic_off);
                    } else {
                        holder.mOperationMute.setText(R.string.ttf_audio_solid);
                    }
                    holder.mOperationMute.setSelected(sdkInfo.isAudioEnable());
                    if (!sdkInfo.isVideoEnable()) {
                        holder.mOperationVideo.setText(R.string.ttf_camera_closed);
                    } else {
                        holder.mOperationVideo.setText(R.string.ttf_camera_open_solid);
                    }
                    holder.mOperationVideo.setSelected(sdkInfo.isVideoEnable());
                    // Signal quality shows only when the MEETING-NETWORK-CHECK-OTHERS function is
                    // enabled; signal values 0, 1 and 2 pick the good, general and poor icons and
                    // colours, and any other value hides the icon.
                    if (FunctionManager.isFunctionEnabled("MEETING-NETWORK-CHECK-OTHERS")) {
                        switch (sdkInfo.getSignalStatus()) {
                            case 0:
                                holder.mSignalIcon.setVisibility(View.VISIBLE);
                                holder.mSignalIcon.setText(R.string.ttf_net_good);
                                holder.mSignalIcon.setTextColor(context.getResources().getColor(R.color.snim_meeting_net_good_color));
                                break;
                            case 1:
                                holder.mSignalIcon.setVisibility(View.VISIBLE);
                                holder.mSignalIcon.setText(R.string.ttf_net_general);
                                holder.mSignalIcon.setTextColor(context.getResources().getColor(R.color.snim_meeting_net_general_color));
                                break;
                            case 2:
                                holder.mSignalIcon.setVisibility(View.VISIBLE);
                                holder.mSignalIcon.setText(R.string.ttf_net_poor);
                                holder.mSignalIcon.setTextColor(context.getResources().getColor(R.color.snim_meeting_net_poor_color));
                                break;
                            default:
                                holder.mSignalIcon.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        holder.mSignalIcon.setVisibility(View.GONE);
                    }
                    break;
                }
                // Status 3 without an SDK join shows the status name with false as the second
                // argument, greys the name, and turns grayscale back on because the earlier step
                // turned it off for status 3.
                holder.mStatusText.setVisibility(View.VISIBLE);
                holder.mOperationMute.setVisibility(View.GONE);
                holder.mSignalIcon.setVisibility(View.GONE);
                holder.mOperationVideo.setVisibility(View.GONE);
                holder.mMemberName.setTextColor(context.getResources().getColor(R.color.snim_dark_gray));
                holder.mStatusText.setText(MeetingTools.getMemberStatusName(status, false));
                holder.mHeaderView.setGrayscaleMode(true);
                break;
            default:
                holder.mStatusText.setVisibility(View.GONE);
                holder.mOperationMute.setVisibility(View.GONE);
                holder.mSignalIcon.setVisibility(View.GONE);
                holder.mOperationVideo.setVisibility(View.GONE);
                holder.mMemberName.setTextColor(context.getResources().getColor(R.color.snim_dark_gray));
                break;
        }
        // Listeners are replaced on each bind because a recycled row must report its current jid;
        // the portrait and the details icon both lead to onButtonMoreClick.
        holder.mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCallBack)
                    mCallBack.onButtonMoreClick(jid);
            }
        });
        holder.mOperationMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audio flag is read when the button is clicked, not when the row is bound,
                // from the SDK info object captured at bind.
                if (null != mCallBack)
                    mCallBack.onButtonMicClick(jid, sdkInfo.isAudioEnable());
            }
        });
        holder.mOperationVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCallBack)
                    mCallBack.onButtonVideoClick(jid, sdkInfo.isVideoEnable());
            }
        });
        holder.mDetailsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCallBack)
                    mCallBack.onButtonMoreClick(jid);
            }
        });
        return convertView;
    }

    /**
     * Takes effect on the next click; a null callback makes every click do nothing.
     */
    public void setCallBack(OnItemClickCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Does not notify the list, so only rows bound after this call get the new host tag.
     */
    public void setOwner(String owner) {
        mOwner = owner;
    }

    /**
     * Holds a row's child views, found once when the row is inflated and kept in its tag.
     */
    public class ViewHolder {
        private CircleView mHeaderView;
        private TextView mMemberName;
        private IconText mSignalIcon;
        private IconText mOperationMute;
        private IconText mOperationVideo;
        private TextView mStatusText;
        private IconText mDetailsIcon;
        private TextView mShareText;

        public ViewHolder(View view) {
            mHeaderView = (CircleView) view.findViewById(R.id.member_portrait);
            mSignalIcon = (IconText) view.findViewById(R.id.operate_icon_signal);
            mMemberName = (TextView) view.findViewById(R.id.member_name);
            mOperationMute = (IconText) view.findViewById(R.id.operate_icon_mute);
            mOperationVideo = (IconText) view.findViewById(R.id.operate_icon_video);
            mStatusText = (TextView) view.findViewById(R.id.status_text);
            mDetailsIcon = (IconText) view.findViewById(R.id.btn_details);
            mShareText = (TextView) view.findViewById(R.id.share_text);
        }
    }
}
