/*
 * Binds a list of room members into rows of the contacts list item layout, showing each member's
 * portrait, display name, online-status text and signature. The list is held by reference and read
 * on every getCount and getView call. getView recycles rows through the ViewHolder stored in the
 * view tag. On every bind it replaces the row and avatar click listeners so they act on that
 * position's staff: tapping the row opens a SessionActivity chat with the member, and tapping the
 * avatar opens the user-info screen.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class ReadDetailListAdapter extends BaseAdapter {
    
    private Context mContext;
    
    /**
     * Not copied, so changes to the caller's list show after the view refreshes; a null list makes
     * getCount return 0 and getItem return null.
     */
    private ArrayList<RoomMemberEntity> mList;

    public ReadDetailListAdapter(Context context,
            ArrayList<RoomMemberEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mList != null) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no null check on mList here, but a null list gives getCount 0, so the list view
        // asks for no rows.
        RoomMemberEntity entity = mList.get(position);
        RoomMemberBx bean = entity.getRoomMember();
        final SmallStaffBean staff = bean.getStaff();


        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous member's portrait; clearing it first keeps
            // that image off this row while the new portrait loads.
            viewHolder.headerIcon.setImageDrawable(null);
        } else {
            // The row is inflated with a null parent, so the root's layout params from the list
            // are not applied. The holder is built once per new row and kept in the tag.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.contacts_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mItemLayout = convertView.findViewById(R.id.itemLayout);
            viewHolder.headerIcon = (CircleView) convertView
                    .findViewById(R.id.user_header);
            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.nickname);
            viewHolder.tvFriendStatus = (IconText) convertView
                    .findViewById(R.id.friend_status);
            viewHolder.tvLetter = (TextView) convertView
                    .findViewById(R.id.catalog);
            viewHolder.tvSignature = (TextView) convertView
                    .findViewById(R.id.signature);
            viewHolder.checkbox = (CheckBox) convertView
                    .findViewById(R.id.chkItem);

            View item_cut_line = convertView.findViewById(R.id.cut_line);
            viewHolder.mCutLine = item_cut_line;

            convertView.setTag(viewHolder);
        }

        // Both branches are needed because a recycled row may come from position 0 with its
        // separator line hidden.
        if (position == 0) {
            // 第一个条目隐藏分割线
            viewHolder.mCutLine.setVisibility(View.GONE);
        } else {
            viewHolder.mCutLine.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind, not only when inflating, so a recycled row never opens
        // the member it showed before; each anonymous class captures this position's staff.
        viewHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String peerJid = staff.getJid();
                // The session id is derived from the jid and passed as the sid extra, alongside
                // the display name and the jid.
                String sid = ProtocolUtils.getSessionIdByJid(peerJid);
                Intent intent = new Intent();
                intent.setClass(mContext, SessionActivity.class);
                intent.putExtra(EventUtils.EXTRA_SESSION_NAME,
                        staff.getDisplayName());
                intent.putExtra("sid", sid);
                intent.putExtra(EventUtils.EXTRA_JID, peerJid);
                mContext.startActivity(intent);
            }
        });

        viewHolder.headerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on the avatar of the contact whose jid equals SpecialContacts.BEAN_JID_NODE
                // do nothing.
                if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE,
                        staff.getJid())) {
                    return;
                }
                if (mContext != null) {

                    String jid = staff.getJid();

                    Jumper.jump2UserInfoActivity(mContext, jid);

                }
            }
        });
        // This adapter never shows the catalog letter or the checkbox of the shared layout; both
        // are hidden on each bind.
        viewHolder.tvLetter.setVisibility(View.GONE);

        // Dismissed staff always get a grayscale portrait and empty status text. Otherwise
        // grayscale depends only on online status 8, and the status text comes from ContactStatus
        // for the entity's online status. For example, status 8 gives a gray portrait plus that
        // status's icon text.
        if (staff.isDismissed()) {
            viewHolder.headerIcon.setGrayscaleMode(true);
            viewHolder.tvFriendStatus.setText("");
        } else {
            viewHolder.headerIcon
                    .setGrayscaleMode(entity.getOnlineStatus() == 8);
            viewHolder.tvFriendStatus.setText(ContactStatus
                    .getIconTextByOnlineStatus(entity.getOnlineStatus()));
        }

        String iconId = staff.getPortraitId();

        // With a portrait id, the picture loads at 120x120 thumbnail size, showing the default
        // portrait while loading or on error. Without one, the default portrait is set directly.
        if (!TextUtils.isEmpty(iconId)) {
            Drawable loadingDrawable = mContext.getResources().getDrawable(
                    R.drawable.portrait_default);
            Drawable errorDrawable = mContext.getResources().getDrawable(
                    R.drawable.portrait_default);

            PictureDisplayer
                    .displayPortrait(viewHolder.headerIcon, iconId,
                            "permanent", DownloaderConstant.PictureSize.THUM120X120,
                            loadingDrawable, errorDrawable, null);

        } else {
            viewHolder.headerIcon
                    .setImageResource(R.drawable.portrait_default);
        }

        // The name comes from the room member bean, while the signature, portrait and dismissal
        // state come from its staff.
        viewHolder.tvName.setText(bean.getDisplayName());
        viewHolder.tvFriendStatus.setTextColor(SnApp.getAppContext()
                .getResources().getColor(R.color.snim_mid_gray));
        viewHolder.tvSignature.setText(staff.getSignature());

        viewHolder.checkbox.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; the private constructor
     * leaves creation to the enclosing adapter.
     */
    public class ViewHolder {
        /** 条目布局 */
        private View mItemLayout;
        /** 头像显示的视图 */
        private CircleView headerIcon;
        /** 当前联系人姓名显示的视图 */
        private TextView tvName;
        /** 当前联系人在线状态显示的视图 */
        private IconText tvFriendStatus;
        /** 首字母对应的视图 */
        private TextView tvLetter;
        /** 联系人签名对应的视图 */
        private TextView tvSignature;
        /** 联系人复选对应的视图 */
        public CheckBox checkbox;
        /** 条目分割线对应的视图 */
        public View mCutLine;

        private ViewHolder() {
        }
    }

}
