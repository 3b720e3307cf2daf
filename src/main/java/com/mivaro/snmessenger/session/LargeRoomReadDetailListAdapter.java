/*
 * Binds the activity's member list to reusable contact rows showing portrait, name, signature and
 * online status. Tapping a row opens a chat with that member, and tapping the portrait opens their
 * profile. The list is held by reference, so the rows reflect whatever the activity puts in it
 * once notifyDataSetChanged is called.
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
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

public class LargeRoomReadDetailListAdapter extends BaseAdapter {

	private Context mContext;
	private HashList<String, LargeRoomMemberEntity> mList;

	/**
	 * The list is not copied; the activity keeps filling and clearing this same object.
	 */
	public LargeRoomReadDetailListAdapter(Context context, HashList<String, LargeRoomMemberEntity> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LargeRoomMemberEntity userBean = mList.get(position);
		LargeRoomMemberBx roomMemberBx = userBean.getRoomMemberBx();
		final SmallStaffBean staff = roomMemberBx.getStaffBean();
        ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
			// Clears the recycled row's old portrait before the new one loads, so the previous
			// member's picture is not shown in the meantime.
			viewHolder.headerIcon.setImageDrawable(null);
		} else {
			// Inflated without a parent. The holder is stored as the view's tag so later reuse
			// skips the view lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contacts_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mItemLayout = convertView.findViewById(R.id.itemLayout);
			viewHolder.headerIcon = (CircleView) convertView.findViewById(R.id.user_header);
			viewHolder.tvName =  (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.tvFriendStatus = (IconText) convertView.findViewById(R.id.friend_status);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.tvSignature = (TextView) convertView.findViewById(R.id.signature);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.chkItem);
			viewHolder.mCutLine = convertView.findViewById(R.id.cut_line);
			convertView.setTag(viewHolder);
		}

		// The divider is hidden above the first row only.
		if (position == 0) {
			viewHolder.mCutLine.setVisibility(View.GONE);
		} else {
			viewHolder.mCutLine.setVisibility(View.VISIBLE);
		}

        // Listeners are set again on every bind so they capture this position's staff, not the
        // member the recycled row showed before.
        viewHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String expectedSid = staff.getJid();
				// The chat screen gets a session id derived from the jid, plus the jid itself and
				// the staff display name.
				String sessionId = ProtocolUtils.getSessionIdByJid(expectedSid);
                Intent intent = new Intent();
                intent.setClass(mContext, SessionActivity.class);
                intent.putExtra(EventUtils.EXTRA_SESSION_NAME, staff.getDisplayName());
				intent.putExtra("sid", sessionId);
                intent.putExtra(EventUtils.EXTRA_JID, expectedSid);
                mContext.startActivity(intent);

            }
        });

        viewHolder.headerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The contact whose jid equals SpecialContacts.BEAN_JID_NODE does not open a
                // profile.
                if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, staff.getJid())) {
                    return;
                }

                if (mContext != null) {
                    String jid = staff.getJid();
                    Jumper.jump2UserInfoActivity(mContext, jid);
                }
            }
        });

		viewHolder.tvLetter.setVisibility(View.GONE);

		// Dismissed staff are always grayed and show no status text, whatever their online status.
		if (staff.isDismissed()) {
			viewHolder.headerIcon.setGrayscaleMode(true);
			viewHolder.tvFriendStatus.setText("");
		} else {
			// 状态值8按离线处理，头像置灰
			viewHolder.headerIcon.setGrayscaleMode(userBean.getOnlineStatus() == 8);
			viewHolder.tvFriendStatus.setText(ContactStatus.getIconTextByOnlineStatus(userBean.getOnlineStatus()));
		}

		String portraitId = staff.getPortraitId();
		// With a portrait id, the picture is loaded as a 120x120 thumbnail with the default
		// portrait as placeholder and error image. Without one, the default is set directly.
		if (!TextUtils.isEmpty(portraitId)) {
			Drawable placeholder = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			Drawable errorDrawable = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(viewHolder.headerIcon, portraitId,
					"permanent", DownloaderConstant.PictureSize.THUM120X120,
					placeholder, errorDrawable, null);
		} else {
			viewHolder.headerIcon.setImageResource(R.drawable.portrait_default);
		}

		// The name comes from the room member, while the chat opened on click uses the staff
		// display name.
		viewHolder.tvName.setText(roomMemberBx.getDisplayName());
		viewHolder.tvSignature.setText(staff.getSignature());
		// The contacts layout's letter header and checkbox are not used here, so both are hidden.
		viewHolder.checkbox.setVisibility(View.GONE);
		return convertView;
	}

    /**
     * Caches the row's views, which are found once at inflation.
     */
    public class ViewHolder {
        private View mItemLayout;
        private CircleView headerIcon;
        private TextView tvName;
        private IconText tvFriendStatus;
        private TextView tvLetter;
		private TextView tvSignature;
        public CheckBox checkbox;
        public View mCutLine;

        private ViewHolder() {
        }
    }
}
