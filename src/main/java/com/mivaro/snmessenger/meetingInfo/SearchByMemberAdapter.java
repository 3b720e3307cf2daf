/*
 * Backs the member list used to search a chat room by member. Each row shows an avatar, name,
 * online status, an owner or sub-admin badge, a relationship label and an optional section header.
 * getView reads the RoomBean passed in to find the owner and the sub-admins. It decides headers by
 * comparing each row's group key with the previous row's, and it uses the count of owner plus
 * sub-admins to mark the first ordinary row. Tapping a row opens that member's chat history in
 * this room; tapping the avatar, routed through onClick with the position kept as the view tag,
 * opens the member's profile. Dismissed staff ignore both taps, and getPositionForSection lets an
 * index bar jump to the first member whose key starts with a given letter.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.List;

public class SearchByMemberAdapter extends BaseAdapter implements
        SectionIndexer, View.OnClickListener {
    private static final String TAG = SearchByMemberAdapter.class
            .getSimpleName();

    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy. getView, both click paths and
     * getPositionForSection index into it, so it must match what the ListView was last told
     * through notifyDataSetChanged.
     */
    public List<RoomMemberEntity> mMembers;

    // 是否开启群名片
    private boolean mIsGroupCardEnable;

    /**
     * Supplies the owner jid, the sub-admin jids and the room jid. getView dereferences it without
     * a check, so it must be non-null.
     */
    private RoomBean mRoomBean = null;

    /**
     * Leaves group cards off, so names come from the staff record.
     */
    public SearchByMemberAdapter(Context context, List<RoomMemberEntity> items,
            RoomBean roomBean) {
        mContext = context;
        this.mMembers = items;
        mRoomBean = roomBean;
    }

    public SearchByMemberAdapter(Context context, List<RoomMemberEntity> items,
            RoomBean roomBean, boolean isGroupCardEnable) {
        mContext = context;
        this.mMembers = items;
        mRoomBean = roomBean;
        mIsGroupCardEnable = isGroupCardEnable;
    }

    @Override
    public int getCount() {
        return mMembers == null ? 0 : mMembers.size();
    }

    @Override
    public Object getItem(int id) {
        return mMembers.get(id);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Kept in the row's tag so a recycled row reuses its child views without calling findViewById
     * again.
     */
    public class ViewHolder {
        private CircleView headerIcon;// 头像
        private TextView tvName;// 名字
        private IconText tvFriendStatus;
        private TextView mPartnershipMark;// 互动圈好友标记
        private TextView tvLetter;// 索引
        public RelativeLayout itemLayout;
        public IconText adminIcon;// 群主管理员图标
        public View mCutLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        RoomMemberEntity memberItem = mMembers.get(position);
        final RoomMemberBx member = memberItem.getRoomMember();
        SmallStaffBean staff = member.getStaff();
        String memberJid = staff.getJid();

        String adminJid = mRoomBean.getAdminJid();
        ArrayList<String> subAdminList = mRoomBean.getSubAdminJidList();

        // The owner is matched by jid equality. A null sub-admin list simply means nobody is a
        // sub-admin.
        boolean isAdmin = TextUtils.equals(memberJid, adminJid);
        boolean isSubAdmin;
        if (subAdminList == null) {
            isSubAdmin = false;
        }
        else {
            isSubAdmin = subAdminList.contains(memberJid);
        }

        // 群主加上管理员的人数
        int adminsNum = 1;
        // Example: an owner plus two sub-admins gives adminsNum 3. That is the position of the
        // first ordinary member when the admins come first in the list.
        if (subAdminList != null) {
            adminsNum = subAdminList.size() + adminsNum;
        }
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row would otherwise keep the previous member's picture until the new one
            // is set below.
            viewHolder.headerIcon.setImageDrawable(null);
        }
        else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.search_by_member_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headerIcon = (CircleView) convertView
                    .findViewById(R.id.user_header);
            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.nickname);
            viewHolder.tvFriendStatus = (IconText) convertView
                    .findViewById(R.id.friend_status);
            viewHolder.mPartnershipMark = (TextView) convertView
                    .findViewById(R.id.partnership_mark);
            viewHolder.tvLetter = (TextView) convertView
                    .findViewById(R.id.catalog);
            viewHolder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.itemLayout);
            viewHolder.adminIcon = (IconText) convertView
                    .findViewById(R.id.member_group_admin);

            viewHolder.mCutLine = convertView.findViewById(R.id.cut_line);
            convertView.setTag(viewHolder);
        }
        // Owner and sub-admins share one badge and are told apart only by colour.
        if (isAdmin || isSubAdmin) {
            viewHolder.adminIcon.setVisibility(View.VISIBLE);
            // 设置管理图标颜色---群主与管理员颜色不同
            viewHolder.adminIcon.setTextColor(isAdmin ? mContext
                    .getResources().getColor(R.color.snim_admin_icon_color)
                    : mContext.getResources().getColor(
                            R.color.snim_sub_admin_icon_color));
        }
        else {
            viewHolder.adminIcon.setVisibility(View.GONE);
        }
        // 添加监听
        viewHolder.headerIcon.setOnClickListener(this);
        // The position is re-stored on every bind because the view may be recycled. The shared
        // onClick reads it back to find the member.
        viewHolder.headerIcon.setTag(position);

        int type = memberItem.getType();

        // Type 1 hides the label. Types 2 to 5 choose its text and background.
        if (type == 1) {
            viewHolder.mPartnershipMark.setVisibility(android.view.View.GONE);
        }
        else {
            viewHolder.mPartnershipMark
                    .setVisibility(android.view.View.VISIBLE);
            switch (type) {
            case 2:
                viewHolder.mPartnershipMark.setText(R.string.friend);
                viewHolder.mPartnershipMark
                        .setBackgroundResource(R.drawable.rectangle_bg_friend_label);
                break;
            case 3:
                viewHolder.mPartnershipMark.setText(R.string.partnership);
                viewHolder.mPartnershipMark
                        .setBackgroundResource(R.drawable.rectangle_bg_partnership_label);
                break;
            case 4:
                viewHolder.mPartnershipMark.setText(R.string.external);
                viewHolder.mPartnershipMark
                        .setBackgroundResource(R.drawable.rectangle_bg_outer_label);
                break;
            case 5:
                viewHolder.mPartnershipMark.setText(R.string.personal);
                viewHolder.mPartnershipMark
                        .setBackgroundResource(R.drawable.rectangle_bg_personal_label);
                break;
            default:
                break;
            }
        }

        // The owner row carries the one header for the whole admin block. Sub-admin rows below it
        // show only the divider.
        if (isAdmin) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.mCutLine.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(R.string.admin_and_sub_admin);
        }
        else if (isSubAdmin) {
            viewHolder.tvLetter.setVisibility(View.GONE);
            viewHolder.mCutLine.setVisibility(View.VISIBLE);

        }
        else {
            // Rows after the first show a header only where the group key changes from the row
            // above.
            if (position > 0) {
                String compareKey = member.getDisplayCompareGroupKey();
                String lastCompareKey = mMembers.get(position - 1)
                        .getRoomMember().getDisplayCompareGroupKey();
                // A key equal to the previous row's means the same group, so there is no header
                // and the divider shows. The position != adminsNum test still forces a header on
                // the first ordinary row. Example: with adminsNum 3, a row at position 3 with key
                // "A" after a sub-admin keyed "A" still shows "A".
                if (compareKey.equals(lastCompareKey)
                        && position != adminsNum) {
                    viewHolder.tvLetter.setVisibility(View.GONE);
                    viewHolder.mCutLine.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.tvLetter.setVisibility(View.VISIBLE);
                    viewHolder.tvLetter.setText(compareKey);
                    viewHolder.mCutLine.setVisibility(View.GONE);
                }

            }
        }

        String portraitKey = staff.getPortraitId();
        // With a portrait id the picture is fetched at 120x120, using the default portrait while
        // loading and on failure. Without one, the default is set directly.
        if (!TextUtils.isEmpty(portraitKey)) {
            Drawable defaultDrawable = mContext.getResources().getDrawable(
                    R.drawable.portrait_default);
            Drawable loadingDrawable = mContext.getResources().getDrawable(
                    R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(viewHolder.headerIcon,
                    portraitKey, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultDrawable,
                    loadingDrawable, null);
        }
        else {
            viewHolder.tvFriendStatus.setVisibility(android.view.View.VISIBLE);
            viewHolder.headerIcon.setImageResource(R.drawable.portrait_default);
        }

        // 群名片
        if (mIsGroupCardEnable) {
            // With group cards on, the room-specific name from the member record replaces the
            // staff display name.
            viewHolder.tvName.setText(member.getDisplayName());
        }
        else {
            viewHolder.tvName.setText(staff.getDisplayName());
        }

        // Dismissed staff get a blank status. Others get the icon text for their current online
        // status.
        if (staff.isDismissed()) {
            viewHolder.tvFriendStatus.setText("");
        }
        else {
            viewHolder.tvFriendStatus.setText(ContactStatus
                    .getIconTextByOnlineStatus(memberItem.getOnlineStatus()));
        }

        // A new listener is made on every bind and captures this position. It reads the member
        // from mMembers again at tap time.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SmallStaffBean staff = mMembers.get(position).getRoomMember()
                        .getStaff();
                if (staff.isDismissed()) {
                    // 离职的，不跳转
                    return;
                }

                String jid = staff.getJid();
                Intent intent = new Intent(mContext,
                        MemberChatHistoryActivity.class);
                intent.putExtra(EventUtils.EXTRA_JID, jid);
                intent.putExtra(EventUtils.EXTRA_ROOM_ID,
                        mRoomBean.getRoomJid());
                mContext.startActivity(intent);

            }

        });
        return convertView;
    }

    /**
     * 头像点击事件
     */
    @Override
    public void onClick(View view) {
        // This is the position stored on the avatar in getView.
        int position = (Integer) view.getTag();
        SmallStaffBean staff = mMembers.get(position).getRoomMember()
                .getStaff();
        if (staff.isDismissed()) {
            // 离职的，不跳转
            return;
        }
        String jid = staff.getJid();
        // The special contact with this jid is skipped and gets no profile page.
        if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid)) {
            return;
        }
        // An empty jid or a missing context also stops the jump.
        if (mContext != null && !TextUtils.isEmpty(jid)) {
            Jumper.jump2UserInfoActivity(mContext, jid);
        }

    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // 8593 即 '↑'，对应列表顶部
        if (section == 8593) {
            return 0;
        }
        // This is a linear scan that compares the upper-cased first character of each staff
        // compare key with the section code. Example: section 66 matches a key "bob" because "BOB"
        // starts with 'B'. When nothing matches it returns -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mMembers.get(i).getRoomMember().getStaff()
                    .getCompareGroupKey();
            if (sortStr != null) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
