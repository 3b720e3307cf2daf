/*
 * Binds member search results of a room to list rows: each row shows the avatar, name, online
 * status, an admin marker, a relation label and a section title or divider. getView reads the
 * entity at a position from mMembers and checks the member's jid against the admin and sub-admin
 * jids of mRoomBean. Tapping a row opens MemberChatHistoryActivity for that member in this room.
 * Tapping the avatar goes through this adapter's own onClick, which recovers the row from the
 * position that getView stored as the avatar's tag. Both taps do nothing for a dismissed staff
 * member.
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
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class LargeRoomSearchByMemberAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = LargeRoomSearchByMemberAdapter.class.getSimpleName();

    private Context mContext;

    /**
     * Rows are read from this list by position. getCount treats null as an empty list, but getItem
     * and getView dereference it, so they rely on a count above zero meaning the list exists.
     */
    public HashList<String, LargeRoomMemberEntity> mMembers;
    /**
     * Must be non-null by the time rows are bound, since every getView reads its admin data and
     * every row click reads its room jid.
     */
    private RoomBean mRoomBean = null;
    /**
     * When true, rows show the member's room-level display name from the member object instead of
     * the staff display name.
     */
    private boolean mIsGroupCardEnable;

    public LargeRoomSearchByMemberAdapter(Context mContext, HashList<String, LargeRoomMemberEntity> members,
                                          RoomBean bean, boolean isGroupCardEnable) {
        this.mContext = mContext;
        mMembers = members;
        mRoomBean = bean;
        mIsGroupCardEnable = isGroupCardEnable;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never calls getView for it.
        return mMembers == null ? 0 : mMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it only identifies a member while the list order stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LargeRoomMemberEntity memberEntity = mMembers.get(position);
        LargeRoomMemberBx memberBx = memberEntity.getRoomMemberBx();
        final SmallStaffBean bean = memberBx.getStaffBean();
        String mJid = bean.getJid();
        String adminJid = mRoomBean.getAdminJid();
        ArrayList<String> subAdminList = mRoomBean.getSubAdminJidList();
        // TextUtils.equals also matches two nulls, so a member with no jid counts as admin when
        // the room has no admin jid.
        boolean isAdmin = TextUtils.equals(mJid, adminJid);
        // A room without a sub-admin list treats every member as not a sub-admin.
        boolean isSubAdmin = subAdminList == null ? false : subAdminList.contains(mJid);
        if (subAdminList != null) {
            subAdminList.size();
        }
        View view = null;
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a holder stored as the view's
        // tag; a recycled row reuses that holder instead of looking the views up again.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_by_member_item, null);
            holder = new ViewHolder();
            holder.headerIcon = (CircleView) view.findViewById(R.id.user_header);
            holder.tvName = (TextView) view.findViewById(R.id.nickname);
            holder.tvFriendStatus = (IconText) view.findViewById(R.id.friend_status);
            holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            holder.mPartnershipMark = (TextView) view.findViewById(R.id.partnership_mark);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
            holder.adminIcon = (IconText) view.findViewById(R.id.member_group_admin);
            holder.mCutLine = view.findViewById(R.id.cut_line);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
            // Clears the previous member's picture on a recycled row so it does not show while the
            // new portrait loads.
            holder.headerIcon.setImageDrawable(null);
        }
        // Admins and sub-admins share one marker icon and are told apart only by its color.
        if (isAdmin || isSubAdmin) {
            holder.adminIcon.setVisibility(View.VISIBLE);
            holder.adminIcon.setTextColor(isAdmin ? mContext.getResources().getColor(R.color.snim_admin_icon_color)
                    : mContext.getResources().getColor(R.color.snim_sub_admin_icon_color));
        } else {
            holder.adminIcon.setVisibility(View.GONE);
        }
        // Every avatar shares this adapter as its listener; the position tag is reset on each bind
        // because recycled rows move between positions.
        holder.headerIcon.setOnClickListener(this);
        holder.headerIcon.setTag(position);
        int type = memberEntity.getType();
        // Type 1 hides the relation label. Types 2 to 5 pick the label's text and background. Any
        // other type hides the label.
        switch (type) {
            case 1:
                holder.mPartnershipMark.setVisibility(View.GONE);
                break;
            case 2:
                holder.mPartnershipMark.setVisibility(View.VISIBLE);
                holder.mPartnershipMark.setText(R.string.friend);
                holder.mPartnershipMark.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
                break;
            case 3:
                holder.mPartnershipMark.setVisibility(View.VISIBLE);
                holder.mPartnershipMark.setText(R.string.partnership);
                holder.mPartnershipMark.setBackgroundResource(R.drawable.rectangle_bg_partnership_label);
                break;
            case 4:
                holder.mPartnershipMark.setVisibility(View.VISIBLE);
                holder.mPartnershipMark.setText(R.string.external);
                holder.mPartnershipMark.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
                break;
            case 5:
                holder.mPartnershipMark.setVisibility(View.VISIBLE);
                holder.mPartnershipMark.setText(R.string.personal);
                holder.mPartnershipMark.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
                break;
            default:
                holder.mPartnershipMark.setVisibility(View.GONE);
                break;
        }

        // The admin row carries the admin and sub-admin section title. Sub-admin rows and ordinary
        // members past the first row show only a divider. For example, an ordinary member at
        // position 0 gets neither title nor divider, while the same member at position 3 gets the
        // divider.
        if (isAdmin) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.mCutLine.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(R.string.admin_and_sub_admin);
        } else if (isSubAdmin) {
            holder.tvLetter.setVisibility(View.GONE);
            holder.mCutLine.setVisibility(View.VISIBLE);
        } else {
            if (position > 0) {
                holder.tvLetter.setVisibility(View.GONE);
                holder.mCutLine.setVisibility(View.VISIBLE);
            } else {
                holder.tvLetter.setVisibility(View.GONE);
                holder.mCutLine.setVisibility(View.GONE);
            }
        }

        // With a portrait id the picture loads as a 120x120 thumbnail, with the default portrait
        // shown while loading and on error. Without one, the default portrait is set directly.
        String avatarId = bean.getPortraitId();
        if (!TextUtils.isEmpty(avatarId)) {
            Drawable loadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.headerIcon, avatarId, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, errorDrawable, null);
        } else {
            // The status view is made visible only in this branch; in the other branch it keeps
            // whatever visibility the layout or an earlier bind left.
            holder.tvFriendStatus.setVisibility(View.VISIBLE);
            holder.headerIcon.setImageResource(R.drawable.portrait_default);
        }
        if (mIsGroupCardEnable) {
            holder.tvName.setText(memberBx.getDisplayName());
        } else {
            holder.tvName.setText(bean.getDisplayName());
        }
        // Dismissed staff get an empty status instead of an online-status icon.
        if (bean.isDismissed()) {
            holder.tvFriendStatus.setText("");
        } else {
            holder.tvFriendStatus.setText(ContactStatus.getIconTextByOnlineStatus(memberEntity.getOnlineStatus()));
        }
        // A fresh listener is attached on each bind. It reads the member again by position at
        // click time, so it acts on whichever entity holds that position when the tap happens.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LargeRoomMemberEntity mMemberInfo = mMembers.get(position);
                SmallStaffBean staffBean = mMemberInfo.getRoomMemberBx().getStaffBean();
                if (staffBean.isDismissed()) {
                    return;
                }
                String jid = staffBean.getJid();
                Intent intent = new Intent(mContext, MemberChatHistoryActivity.class);
                intent.putExtra(EventUtils.EXTRA_JID, jid);
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomBean.getRoomJid());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in getView; only avatars register this listener, so
        // the cast holds for every call.
        int position = (Integer) v.getTag();
        LargeRoomMemberEntity mMemberInfo = mMembers.get(position);
        SmallStaffBean staffBean = mMemberInfo.getRoomMemberBx().getStaffBean();
        if (staffBean.isDismissed()) {
            return;
        }
        String jid = staffBean.getJid();
        // The user info page is not opened for the special contact node jid, for an empty jid or
        // when no context is held.
        if (!TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid) && mContext != null && !TextUtils.isEmpty(jid)) {
            Jumper.jump2UserInfoActivity(mContext, jid);
        }
    }

    /**
     * Holds the looked-up child views of one row so that a recycled row can be rebound without
     * calling findViewById again.
     */
    public class ViewHolder {

        private CircleView headerIcon;
        private TextView tvName;
        private TextView tvLetter;
        private IconText tvFriendStatus;
        public IconText adminIcon;
        private TextView mPartnershipMark;
        public RelativeLayout itemLayout;
        public View mCutLine;
    }

}
