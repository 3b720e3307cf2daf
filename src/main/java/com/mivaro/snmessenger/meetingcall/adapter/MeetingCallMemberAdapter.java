/*
 * Lists meeting members in an expandable list: each group is a jid from the jid list, and its
 * children are the ChildItem entries stored under that jid. Group rows show the cached portrait
 * and display name, a status name from MeetingTools, and owner, speaker and hand-up icons. Those
 * icons come from comparing the jid with the owner, the speaking list and the hand-up list. All
 * collections are kept by reference from the constructor, so the caller updates them and then
 * notifies the list. Tapping a portrait opens that member's user info screen.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.fragment.LargeVideoMeetingMemberFragment;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.HashMap;

public class MeetingCallMemberAdapter extends BaseExpandableListAdapter {
    private final static String TAG = MeetingCallMemberAdapter.class.getSimpleName();
    private final Context mContext;
    private ArrayList<String> mJids;
    /**
     * Keyed by group jid. A jid with no entry counts as having zero children.
     */
    private HashMap<String, ArrayList<LargeVideoMeetingMemberFragment.ChildItem>> mChildrenMap;
    /**
     * getGroupView unboxes the entry for every jid it shows, so each jid in the jid list needs a
     * status here.
     */
    private HashMap<String, Integer> mMemberStatus;
    private ArrayList<String> mSpeakingUsers;
    private ArrayList<String> mApplySpeakUsers;
    private String mOwner;
    private String mMyJid;
    /**
     * One holder field is shared by all child rows and reassigned on each getChildView call, so it
     * is only meaningful within that call.
     */
    private ChildrenViewHolder mChildViewHolder;

    public MeetingCallMemberAdapter(Context context, ArrayList<String> jids, HashMap<String,
            ArrayList<LargeVideoMeetingMemberFragment.ChildItem>> childrenMap, HashMap<String,
            Integer> memberStatus, ArrayList<String> speakingUser, ArrayList<String> applySpeakUsers) {

        mContext = context;
        mJids = jids;
        mChildrenMap = childrenMap;
        mMemberStatus = memberStatus;
        mMyJid = LoginAccountManager.getAccount().getUid();
        mSpeakingUsers = speakingUser;
        mApplySpeakUsers = applySpeakUsers;
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here; the list only asks for child indices below
        // getChildrenCount, which is 0 for a jid without a list.
        ArrayList<LargeVideoMeetingMemberFragment.ChildItem> group = mChildrenMap.get(mJids.get(groupPosition));
        return group.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LargeVideoMeetingMemberFragment.ChildItem child = mChildrenMap.get(mJids.get(groupPosition)).get(childPosition);

        // A reused child view already carries its holder as a tag; a new one is inflated and
        // tagged once.
        if (convertView != null) {
            mChildViewHolder = (ChildrenViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.meeting_call_member_child_item, null);
            mChildViewHolder = new ChildrenViewHolder();
            mChildViewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(mChildViewHolder);
        }
        mChildViewHolder.tvName.setText(child.getContent());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the list up twice. A missing list yields 0, so the group shows no expansion rows.
        return mChildrenMap.get(mJids.get(groupPosition)) == null ? 0 : mChildrenMap.get(mJids.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mJids.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mJids == null ? 0 : mJids.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // With no cached staff entry, the name stays empty and the default portrait is shown.
        final String jid = mJids.get(groupPosition);
        String portraicId = "";
        String displayName = "";
        SmallStaffBean staffBean = SmallStaffCache.get(jid);
        if (staffBean != null) {
            portraicId = staffBean.getPortraitId();
            displayName = staffBean.getDisplayName();
        }
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.meeting_call_member_group_item, null);
            groupHolder.headerIcon = (CircleView) convertView.findViewById(R.id.user_header);
            groupHolder.name = (TextView) convertView.findViewById(R.id.name);
            groupHolder.status = (TextView) convertView.findViewById(R.id.status);
            groupHolder.ownerIcon = (IconText) convertView.findViewById(R.id.owner_icon);
            groupHolder.inMeetingStatus = (IconText) convertView.findViewById(R.id.in_meeting_status);
            groupHolder.speakerIcon = (IconText) convertView.findViewById(R.id.speaker_icon);
            groupHolder.handUpIcon = (IconText) convertView.findViewById(R.id.hand_up_status);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        //显示头像
        if (!TextUtils.isEmpty(portraicId)) {
            Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(groupHolder.headerIcon, portraicId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, errorDrawable, null);
        } else {
            groupHolder.headerIcon.setImageResource(R.drawable.portrait_default);
        }
        // Reset on every bind so a recycled row opens the profile of the jid it now shows.
        groupHolder.headerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2UserInfoActivity(mContext, jid, 1108);
            }
        });
        groupHolder.name.setText(displayName);
        groupHolder.status.setText(MeetingTools.getMemberStatusName(mMemberStatus.get(jid).intValue()));

        //owner
        if (TextUtils.equals(jid, mOwner)) {
            groupHolder.ownerIcon.setVisibility(View.VISIBLE);
        } else {
            groupHolder.ownerIcon.setVisibility(View.GONE);
        }
        //speaking user
        if (mSpeakingUsers.contains(jid)) {
            groupHolder.speakerIcon.setVisibility(View.VISIBLE);
        } else {
            groupHolder.speakerIcon.setVisibility(View.GONE);
        }
        //hand up user
        if (mApplySpeakUsers.contains(jid)) {
            groupHolder.handUpIcon.setVisibility(View.VISIBLE);
        } else {
            groupHolder.handUpIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable when the jid list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stored as the group view's tag so the seven view lookups run only on first inflation.
     */
    public class GroupHolder {
        private CircleView headerIcon;
        private TextView name;
        private TextView status;
        private IconText ownerIcon;
        private IconText speakerIcon;
        private IconText inMeetingStatus;
        private IconText handUpIcon;

        private GroupHolder() {}
    }

    public class ChildrenViewHolder {
        private TextView tvName;

        private ChildrenViewHolder() {}
    }
}
