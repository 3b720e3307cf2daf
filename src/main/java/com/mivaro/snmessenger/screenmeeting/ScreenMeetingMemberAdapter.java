/*
 * Supplies the rows of a meeting member list, one per jid in the list given at construction. Each
 * row joins the member's cached profile (name and portrait), a host or co-host tag, a screen-share
 * state and a control status from the per-jid UI info map. The three collections are stored
 * without copying, so changes to them appear on the next redraw. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.mivaro.snmessenger.screenmeeting;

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

/**
 * 屏幕共享
 * 会议成员列表适配器
 */
public class ScreenMeetingMemberAdapter extends BaseAdapter {
    private static final String TAG = ScreenMeetingMemberAdapter.class.getSimpleName();

    /**
     * Member jids in display order; when null the list shows no rows.
     */
    private ArrayList<String> mJids;
    /**
     * Jids tagged as co-host, unless the jid is also the owner.
     */
    private LinkedHashSet<String> mJointJids;
    /**
     * Per-jid UI state read in getView; every listed jid needs an entry here.
     */
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap;
    /**
     * Set through setOwner; while it is null no row gets the host tag, because TextUtils.equals
     * returns false for null against a non-null jid.
     */
    private String mOwner;

    public ScreenMeetingMemberAdapter(ArrayList<String> allMemberJids,
            HashMap<String, AudioMeetingMemberUIInfo> memberInfoMap, LinkedHashSet<String> jointJids) {
        this.mJids = allMemberJids;
        this.mMemberUIInfoMap = memberInfoMap;
        this.mJointJids = jointJids;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with a null root, so inflation does not apply the XML root's layout
            // attributes.
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_member_status_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String jid = mJids.get(position);
        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(jid);
        StringBuffer sbMemberText = new StringBuffer();
        String memberName = "";
        String headId = "";
        // A jid missing from the staff cache still gets a row, with an empty name and the default
        // portrait.
        SmallStaffBean memberStaff = SmallStaffCache.get(jid);
        if (memberStaff != null) {
            memberName = memberStaff.getDisplayName();
            headId = memberStaff.getPortraitId();
        }
        sbMemberText.append(memberName);
        // The owner tag wins: a jid that is both the owner and in mJointJids shows only the host
        // tag.
        if (TextUtils.equals(mOwner, jid)) {
            sbMemberText.append(" (" + context.getResources().getString(R.string.host) + ") ");
        } else if (mJointJids.contains(jid)) {
            sbMemberText.append(" (" + context.getResources().getString(R.string.co_host) + ") ");
        }
        if (null != info.getWindowShareContainer()
                || TextUtils.equals(jid, LoginAccountManager.getAccount().getUid())) {
            // 有共享窗口或是当前用户本人时显示共屏状态
            sbMemberText.append(" ");
            // Subscribed takes precedence over connecting; when neither holds, only the trailing
            // space is added.
            if (info.isWindowShareStreamSubscribed()) {
                sbMemberText.append(context.getResources().getString(R.string.on_the_same_screen));
            } else {
                if (info.isWindowShareConnecting()) {
                    sbMemberText.append(context.getResources().getString(R.string.loading_ellipsis));
                }
            }
        }

        viewHolder.memberName.setText(sbMemberText.toString());

        if (!TextUtils.isEmpty(headId)) {
            Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(viewHolder.memberPortrait, headId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, errorDrawable, null);
        } else {
            viewHolder.memberPortrait.setImageResource(R.drawable.portrait_default);
        }
        int statusID = info.getControlStatus();
        // Only status 3 starts with a colour portrait; every other status greys it.
        boolean isPortraitGray = statusID != 3;
        viewHolder.memberPortrait.setGrayscaleMode(isPortraitGray);//头像置灰
        // Both icons are hidden on every bind, so a recycled row never keeps them visible.
        viewHolder.operateIcon.setVisibility(View.GONE);
        viewHolder.signalIcon.setVisibility(View.GONE);

        // Status 3 with the SDK joined is the only case that gets the dark name colour and a
        // hidden status text. Status 3 without it is shown like the listed statuses, with the
        // portrait greyed, and unlisted values hide the status text but keep the grey name.
        switch (statusID) {
            case Integer.MIN_VALUE:
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(MeetingTools.getMemberStatusName(statusID, info.isSdkJoined()));
                viewHolder.memberName.setTextColor(context.getResources().getColor(R.color.snim_dark_gray));
                break;
            case 3:
                // 已加入 SDK 的成员正常显示，否则显示状态并置灰
                if (info.isSdkJoined()) {
                    viewHolder.memberName.setTextColor(context.getResources().getColor(
                            R.color.snim_one_level_text_color_dark));
                    viewHolder.statusText.setVisibility(View.GONE);
                } else {
                    viewHolder.memberName.setTextColor(context.getResources().getColor(R.color.snim_dark_gray));
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setText(MeetingTools.getMemberStatusName(statusID, info.isSdkJoined()));
                    // Sets grey again because isPortraitGray was false for status 3.
                    viewHolder.memberPortrait.setGrayscaleMode(true);//头像置灰
                }
                break;
            default:
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.memberName.setTextColor(context.getResources().getColor(R.color.snim_dark_gray));
                break;
        }

        return convertView;
    }

    /**
     * Only stored; rows show the new owner once the list redraws.
     */
    public void setOwner(String owner) {
        mOwner = owner;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public CircleView memberPortrait;
        public IconText signalIcon;
        public IconText operateIcon;
        public TextView memberName;
        public TextView statusText;
        public IconText btn_details;

        public ViewHolder(View rootView) {
            memberPortrait = (CircleView) rootView.findViewById(R.id.member_portrait);
            operateIcon = (IconText) rootView.findViewById(R.id.operate_icon);
            memberName = (TextView) rootView.findViewById(R.id.member_name);
            statusText = (TextView) rootView.findViewById(R.id.status_text);
            btn_details = (IconText) rootView.findViewById(R.id.btn_details);
            signalIcon = (IconText) rootView.findViewById(R.id.signal_icon);
        }
    }
}
