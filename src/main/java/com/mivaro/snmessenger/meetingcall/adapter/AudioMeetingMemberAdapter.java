/*
 * Renders one list row per meeting member of an audio meeting, in the order of the jid list it is
 * given. getView looks the jid up in the shared UI-info map and builds the label from the cached
 * staff display name, a host or co-host tag and a screen-share suffix. It then loads the portrait
 * and picks the status text, mic icon and signal icon from the member's control status. The jid
 * list, info map and co-host set are kept by reference, so the caller changes them and then asks
 * the list to redraw. The owner and the click callback are read on every bind or click, so later
 * setters take effect on the next redraw or tap.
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
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class AudioMeetingMemberAdapter extends BaseAdapter {
    private final static String TAG = AudioMeetingMemberAdapter.class.getSimpleName();
    /**
     * Row order: position N shows the jid at index N. getCount reports 0 while this is null, so
     * getView is not asked for rows then.
     */
    private ArrayList<String> mJids;
    /**
     * Keyed by jid. A jid with no entry is drawn as a blank row with the default portrait.
     */
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap;
    /**
     * Membership marks a co-host, but the owner check runs first, so an owner who is also in this
     * set is tagged only as host.
     */
    private LinkedHashSet<String> mJointJids;
    private String mOwner;
    /**
     * May be null; the mic click handler checks it at click time, so clicks before setItemCallback
     * do nothing.
     */
    private ItemCallback mCallBack;

    public AudioMeetingMemberAdapter(ArrayList<String> jids, HashMap<String,
            AudioMeetingMemberUIInfo> memberUIInfoMap, LinkedHashSet<String> jointList) {

        this.mJids = jids;
        this.mMemberUIInfoMap = memberUIInfoMap;
        this.mJointJids = jointList;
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
        // The position is the id, so ids change whenever the jid list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder viewHolder;
        if (convertView == null) {
            // The view is inflated without a parent, and every view lookup is then cached in the
            // holder stored as its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_member_status_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String jid = mJids.get(position);
        final AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(jid);
        // A recycled row may still show another member's state, so every subview is reset before
        // the early return.
        if (info == null) {
            LogX.customData4AudioVideoMeeting("info = null, jid = " + jid + ", mJids.size = " + mJids.size()
                    + ", mMemberUIInfoMap.size = " + mMemberUIInfoMap.size());
            viewHolder.memberName.setText("");
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.operateIcon.setVisibility(View.GONE);
            viewHolder.signalIcon.setVisibility(View.GONE);
            viewHolder.memberPortrait.setImageResource(R.drawable.portrait_default);
            return convertView;
        }

        // Worked example: for the owner whose share stream is subscribed, the label is the display
        // name, then " (" plus the host string plus ") ", then a space and the sharing string.
        StringBuffer stringBuffer = new StringBuffer();

        String portraitId = "";
        // With no cached staff entry, the name part stays empty and portraitId stays empty, so the
        // default portrait is used.
        SmallStaffBean staffBean = SmallStaffCache.get(jid);
        if (staffBean != null) {
            stringBuffer.append(staffBean.getDisplayName());
            portraitId = staffBean.getPortraitId();
        } else {
            stringBuffer.append("");
        }
        if (TextUtils.equals(mOwner, jid)) {
            stringBuffer.append(" (" + context.getResources().getString(R.string.host) + ") ");
        } else if (mJointJids.contains(jid)) {
            stringBuffer.append(" (" + context.getResources().getString(R.string.co_host) + ") ");
        }

        // The share suffix is checked when the member has a share container or the row is the
        // logged-in account. A subscribed stream wins over connecting, and if neither holds only a
        // trailing space is added.
        if (info.getWindowShareContainer() != null || TextUtils.equals(jid, LoginAccountManager.getAccount().getUid())) {//分享流
            stringBuffer.append(" ");
            if (info.isWindowShareStreamSubscribed()) {
                stringBuffer.append(
                        context.getResources().getString(R.string.is_sharing));
            } else if (info.isWindowShareConnecting()) {
                stringBuffer.append(context.getResources().getString(R.string.loading_ellipsis));
            }
        }
        viewHolder.memberName.setText(stringBuffer.toString());

        //显示头像
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable loadingDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(viewHolder.memberPortrait, portraitId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, errorDrawable, null);
        } else {
            viewHolder.memberPortrait.setImageResource(R.drawable.portrait_default);
        }
        // Only status 3 clears grayscale. The not-joined branch of case 3 turns grayscale back on.
        int status = info.getControlStatus();
        // 状态3为会议中
        viewHolder.memberPortrait.setGrayscaleMode(status != 3);

        switch (status) {
            case 3:
                if (!info.isSdkJoined()) {//没有音视频流，显示状态文字
                    viewHolder.memberName.setTextColor(context.getResources().getColor(R.color.snim_dark_gray));
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                    viewHolder.operateIcon.setVisibility(View.GONE);
                    viewHolder.signalIcon.setVisibility(View.GONE);
                    viewHolder.statusText.setText(MeetingTools.getMemberStatusName(status, info.isSdkJoined()));
                    viewHolder.memberPortrait.setGrayscaleMode(true);
                } else {//有音视频流
                    viewHolder.memberName.setTextColor(context.getResources().getColor(R.color.snim_one_level_text_color_dark));
                    viewHolder.statusText.setVisibility(View.GONE);
                    viewHolder.operateIcon.setVisibility(View.VISIBLE);
                    // The selected state mirrors the mic state. The same isSdkOpenMicrophone value
                    // is what the click handler later reports.
                    if (info.isSdkOpenMicrophone()) {
                        viewHolder.operateIcon.setText(R.string.ttf_audio_solid);
                        viewHolder.operateIcon.setSelected(true);
                    } else {
                        viewHolder.operateIcon.setText(R.string.ttf_meeting_mic_off);
                        viewHolder.operateIcon.setSelected(false);
                    }
                    // The signal icon appears only behind this feature switch, and only for a
                    // signal value of 0, 1 or 2.
                    if (FunctionManager.isFunctionEnabled("MEETING-NETWORK-CHECK-OTHERS")) {
                        viewHolder.signalIcon.setVisibility(View.VISIBLE);
                        // Any signal value other than 0, 1 or 2 hides the icon, even with the
                        // feature switch on.
                        int signalStatus = info.getSignalStatus();
                        if (signalStatus == 0) {
                            viewHolder.signalIcon.setText(R.string.ttf_net_good);
                            viewHolder.signalIcon.setTextColor(context.getResources().getColor(R.color.snim_meeting_net_good_color));
                        } else if (signalStatus == 1) {
                            viewHolder.signalIcon.setText(R.string.ttf_net_general);
                            viewHolder.signalIcon.setTextColor(context.getResources().getColor(R.color.snim_meeting_net_general_color));
                        } else if (signalStatus == 2) {
                            viewHolder.signalIcon.setText(R.string.ttf_net_poor);
                            viewHolder.signalIcon.setTextColor(context.getResources().getColor(R.color.snim_meeting_net_poor_color));
                        } else {
                            viewHolder.signalIcon.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.signalIcon.setVisibility(View.GONE);
                    }
                }
                break;
            // Integer.MIN_VALUE is handled like the listed statuses, so such a member gets status
            // text from MeetingTools rather than the default branch.
            case Integer.MIN_VALUE:
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                //显示状态文字
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.operateIcon.setVisibility(View.GONE);
                viewHolder.signalIcon.setVisibility(View.GONE);
                viewHolder.statusText.setText(MeetingTools.getMemberStatusName(status, info.isSdkJoined()));
                viewHolder.memberName.setTextColor(context.getResources().getColor(R.color.snim_dark_gray));
                break;
            // Any other status shows only the name and a grayscale portrait, with all three
            // indicators hidden.
            default:
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.operateIcon.setVisibility(View.GONE);
                viewHolder.signalIcon.setVisibility(View.GONE);
                viewHolder.memberName.setTextColor(context.getResources().getColor(R.color.snim_dark_gray));
                break;
        }
        // A new listener is set on each bind so a recycled row's icon acts for the jid it now
        // shows. It captures this bind's status and info object.
        viewHolder.operateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack == null) {
                    return;
                }

                // This repeats the condition under which the icon is visible. The mic state is
                // read from info at click time, so it reflects any change made after the bind.
                if (status == 3 && info.isSdkJoined()) {
                    mCallBack.micBtnClick(info.isSdkOpenMicrophone(), jid);
                }
            }
        });
        return convertView;
    }

    public void setItemCallback(ItemCallback callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Only stores the owner. Rows already drawn keep their old tag until the list redraws them.
     */
    public void setOwner(String owner) {
        this.mOwner = owner;
    }

    /**
     * isCancelOperate receives the member's mic-open state at the moment of the click.
     */
    public interface ItemCallback {
        void micBtnClick(boolean isCancelOperate, String jid);//点击了会议成员状态
    }

    /**
     * Created once per inflated row and kept as that view's tag, so findViewById runs only when a
     * row is first inflated.
     */
    public class ViewHolder { //语音会议
        public CircleView memberPortrait;//成员头像
        public IconText operateIcon;//成员操作控制图标
        public TextView memberName;//成员姓名
        public TextView statusText;//成员状态
        public IconText btn_details;//成员详情控制按钮
        public IconText signalIcon; //网络信号标识

        public ViewHolder(View contairView) {
            memberPortrait = (CircleView) contairView.findViewById(R.id.member_portrait);
            operateIcon = (IconText) contairView.findViewById(R.id.operate_icon);
            memberName = (TextView) contairView.findViewById(R.id.member_name);
            statusText = (TextView) contairView.findViewById(R.id.status_text);
            btn_details = (IconText) contairView.findViewById(R.id.btn_details);
            signalIcon = (IconText) contairView.findViewById(R.id.signal_icon);
        }
    }
}
