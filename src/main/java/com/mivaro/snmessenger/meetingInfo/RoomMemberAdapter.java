/*
 * Binds room member entities to list rows, showing avatar, name, online status, role label, an
 * admin badge, a group header and a checkbox that depends on the mode. Each bind reads the owner
 * jid and the sub-admin jid list from mRoomBean. The header logic and getPositionForSection expect
 * the list to start with the owner and then the sub-admins, followed by members grouped by display
 * key. Checkbox state is read from the RoomMemberListActivity that owns this adapter. Avatar taps
 * return to onClick, which uses the row position stored as the view tag to open that member's
 * profile.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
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
import java.util.List;

public class RoomMemberAdapter extends BaseAdapter implements SectionIndexer,
		View.OnClickListener {
	private final String TAG = RoomMemberAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * Row order matters: each non-admin row decides its header by comparing its group key with the
	 * row just above it.
	 */
	public List<RoomMemberEntity> mMembers = null;
	private boolean mIsVisibility = false;
	private boolean mHideRoleMark;
	private RoomBean mRoomBean = null;
	/**
	 * Mode 107 shows a checkbox on every row, 104 shows one depending on role, 106 and any other
	 * value hide it; 107 also turns off grayscale avatars.
	 */
	private int mMode;
	private boolean mIsGroupCardEnable;

	/**
	 * getItemViewType returns 0 for every row, so all rows share one recycled layout even though
	 * three types are declared.
	 */
	private static final int TYPE_MAX_COUNT = 3;

	/**
	 * getView casts the stored context back to RoomMemberListActivity, so the context must be that
	 * activity.
	 */
	public RoomMemberAdapter(RoomMemberListActivity mContext,
			List<RoomMemberEntity> mMembers, boolean isVisibility, int mode,
			RoomBean roomBean, boolean hideRoleMart, boolean IsGroupCardEnable) {
		this.mContext = mContext;
		this.mMembers = mMembers;
		this.mIsVisibility = isVisibility;
		this.mMode = mode;
		mRoomBean = roomBean;
		mHideRoleMark = hideRoleMart;
		mIsGroupCardEnable = IsGroupCardEnable;
	}

	public int getCount() {
		// A null list gives an empty adapter instead of an exception.
		return mMembers == null ? 0 : mMembers.size();
	}

	public RoomMemberEntity getItem(int position) {
		return mMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The up-arrow section maps to the top row. For any other section, rows are scanned from index
	 * (sub-admin count + 1), which skips the owner and sub-admins. Each row's display group key is
	 * used, or the staff's key if that is empty, and its uppercased first character is compared
	 * with the section. For example, with 2 sub-admins the scan starts at 3; section 'B' and a key
	 * "bob" at index 5 return 5. If nothing matches, -1 is returned.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section == '↑') {
			return 0;
		}
		int position = 0;
		ArrayList<String> adminList = mRoomBean.getSubAdminJidList();
		if (adminList == null) {
			position = 0;
		} else {
			position = adminList.size();
		}
		for (int i = ++position; i < getCount(); i++) {
			RoomMemberBx roomMemberBx = mMembers.get(i).getRoomMember();
			String sortStr = roomMemberBx.getDisplayCompareGroupKey();
			if (TextUtils.isEmpty(sortStr)) {
				sortStr = roomMemberBx.getStaff().getCompareGroupKey();
			}
			if (sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final RoomMemberEntity roomMemberEntity = mMembers.get(position);

		final RoomMemberBx roomMemberBx = roomMemberEntity.getRoomMember();
		final SmallStaffBean roomMemberStaff = roomMemberBx.getStaff();
		String roomMemberPositionUuid = roomMemberStaff.getJid(); // jid
		String loginUid = LoginAccountManager.getAccount().getUid();
		String roomUserUidOrigin = mRoomBean.getAdminJid();

		ArrayList<String> adminList = mRoomBean.getSubAdminJidList();
		// isAdmin marks the room owner's row; isLoginAdmin means the signed-in user owns the room,
		// which matters only in mode 104.
		boolean isAdmin = TextUtils.equals(roomMemberPositionUuid,
				roomUserUidOrigin);
		boolean isLoginAdmin = TextUtils.equals(loginUid, roomUserUidOrigin);
		boolean isSubAdmin = false;

		isSubAdmin = adminList == null ? false : adminList
				.contains(roomMemberPositionUuid);

		// A recycled row still shows the previous member's avatar, so it is cleared before the new
		// portrait loads.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			holder.headerIcon.setImageDrawable(null);
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contacts_list_item_admin, null);
			holder = new ViewHolder();
			holder.headerIcon = (CircleView) convertView
					.findViewById(R.id.user_header);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.tvFriendStatus = (IconText) convertView
					.findViewById(R.id.friend_status);
			holder.mPartnershipMark = (TextView) convertView
					.findViewById(R.id.partnership_mark);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.chkItem);
			holder.itemlayout = (RelativeLayout) convertView
					.findViewById(R.id.itemLayout);
			holder.adminIcon = (IconText) convertView
					.findViewById(R.id.member_group_admin);
			holder.mCutLine = convertView.findViewById(R.id.cut_line);
			convertView.setTag(holder);
		}

		// The owner and sub-admins share one badge view and differ only by color resource.
		if (isAdmin || isSubAdmin) {
			holder.adminIcon.setVisibility(View.VISIBLE);
			holder.adminIcon
					.setTextColor(isAdmin ? mContext.getResources().getColor(
							R.color.snim_admin_icon_color) : mContext
							.getResources().getColor(
									R.color.snim_sub_admin_icon_color));
		} else {
			holder.adminIcon.setVisibility(View.GONE);
		}
		holder.headerIcon.setOnClickListener(this);
		// onClick reads this tag back as an index into mMembers.
		holder.headerIcon.setTag(position);

		if (mHideRoleMark) {
			holder.mPartnershipMark.setVisibility(View.GONE);
		} else {
			int type = roomMemberEntity.getType();
			// Type 1 shows no label; types 2 to 5 each get their own text and background.
			if (type == 1) {
				holder.mPartnershipMark.setVisibility(View.GONE);
			} else {
				holder.mPartnershipMark.setVisibility(View.VISIBLE);
				switch (type) {
				case 2:
					holder.mPartnershipMark.setText(R.string.friend);
					holder.mPartnershipMark
							.setBackgroundResource(R.drawable.rectangle_bg_friend_label);
					break;
				case 3:
					holder.mPartnershipMark.setText(R.string.partnership);
					holder.mPartnershipMark
							.setBackgroundResource(R.drawable.rectangle_bg_partnership_label);
					break;
				case 4:
					holder.mPartnershipMark.setText(R.string.external);
					holder.mPartnershipMark
							.setBackgroundResource(R.drawable.rectangle_bg_outer_label);
					break;
				case 5:
					holder.mPartnershipMark.setText(R.string.personal);
					holder.mPartnershipMark
							.setBackgroundResource(R.drawable.rectangle_bg_personal_label);
					break;
				default:
					break;
				}
			}
		}
		// 获取title的第一个字母
		Integer gpPostion = position;
		// If mIsVisibility is false, no headers show. The owner row gets the combined admin title,
		// and sub-admin rows get only a divider. Another row shows its group key as a header when
		// it is row 0, when the row above is the owner or a sub-admin, or when its key differs
		// from the previous key. For example, "A" followed by "B" shows header "B" and hides the
		// divider.
		if (mIsVisibility == false) {

			holder.tvLetter.setVisibility(View.GONE);
		} else if (isAdmin) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.mCutLine.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(R.string.admin_and_sub_admin);
		} else if (isSubAdmin) {
			holder.tvLetter.setVisibility(View.GONE);
			holder.mCutLine.setVisibility(View.VISIBLE);
		} else if (gpPostion > 0) {

			String catalog = roomMemberBx.getDisplayCompareGroupKey();
			String lastCatalog = mMembers.get(gpPostion - 1).getRoomMember()
					.getDisplayCompareGroupKey();
			String lastJid = mMembers.get(gpPostion - 1).getRoomMember()
					.getStaff().getJid();
			boolean isLastUserAdmin = TextUtils.equals(lastJid,
					roomUserUidOrigin);
			boolean isLastGroupTitle = true;
			if (adminList != null) {
				// The previous row counts as part of the admin block when it is the owner or any
				// sub-admin.
				isLastGroupTitle = isLastUserAdmin ? isLastUserAdmin
						: adminList.contains(lastJid);
			} else {
				isLastGroupTitle = isLastUserAdmin;
			}
			if (isLastGroupTitle || !catalog.equals(lastCatalog)) {
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(catalog);
				holder.mCutLine.setVisibility(View.GONE);
			} else {
				holder.tvLetter.setVisibility(View.GONE);
				holder.mCutLine.setVisibility(View.VISIBLE);
			}
		} else if (gpPostion == 0) {
			String catalog = roomMemberBx.getDisplayCompareGroupKey();
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(catalog);
			holder.mCutLine.setVisibility(View.GONE);
		}
		// Status 8 turns the avatar gray, but only outside selection mode and only for rooms that
		// are not large.
		if ((107 != mMode)
				&& (!ProtocolUtils.isLargeRoomLevel(mRoomBean))) {
			holder.headerIcon
					.setGrayscaleMode(roomMemberEntity.getOnlineStatus() == 8);
		} else {
			holder.headerIcon.setGrayscaleMode(false);
		}
		// 加载头像
		String portraitId = roomMemberStaff.getPortraitId();
		// The same default drawable is used as both the placeholder and the failure image for the
		// 120x120 thumbnail.
		if (!TextUtils.isEmpty(portraitId)) {
			Drawable defaultImg = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			Drawable failImg = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(holder.headerIcon, portraitId,
					"permanent",
					DownloaderConstant.PictureSize.THUM120X120, defaultImg,
					failImg, null);
		} else {
			// Without a portrait, the status view is made visible, except in large rooms.
			if (!ProtocolUtils.isLargeRoomLevel(mRoomBean)) {
				holder.tvFriendStatus.setVisibility(View.VISIBLE);
			}
			holder.headerIcon.setImageResource(R.drawable.portrait_default);
		}

		// With group cards enabled, the member's room-specific name is shown instead of the staff
		// name.
		if (mIsGroupCardEnable) {
			holder.tvName.setText(roomMemberBx.getDisplayName());
		} else {
			holder.tvName.setText(roomMemberStaff.getDisplayName());
		}

		// Large rooms hide the status view. Otherwise dismissed staff get empty status text, and
		// everyone else gets an icon mapped from the online status.
		boolean isMediumLevel = ProtocolUtils.isLargeRoomLevel(mRoomBean);
		if (!isMediumLevel) {
			if (roomMemberStaff.isDismissed()) {
				holder.tvFriendStatus.setText("");
			} else {
				int statusNumber = roomMemberEntity.getOnlineStatus();
				holder.tvFriendStatus
						.setText(ContactStatus
								.getIconTextByOnlineStatus(statusNumber));
			}
			holder.tvFriendStatus.setTextColor(SnApp.getAppContext()
					.getResources().getColor(R.color.snim_mid_gray));
		} else {
			holder.tvFriendStatus.setVisibility(View.GONE);
		}
		// This cast throws if the context is not RoomMemberListActivity; the null checks below
		// only cover a null context.
		RoomMemberListActivity mActivity = (RoomMemberListActivity) mContext;
		switch (mMode) {
		case 107:
			// 选择模式
			holder.tvFriendStatus.setVisibility(View.GONE);
			holder.checkbox.setVisibility(View.VISIBLE);
			if (null != mActivity) {
				holder.checkbox.setChecked(mActivity
						.getIsSelected(roomMemberPositionUuid));
			}
			break;
		case 106:
			holder.checkbox.setVisibility(View.GONE);
			break;
		case 104:
			// In mode 104 the owner never gets a checkbox. Sub-admins get one only when the
			// signed-in user is the owner, and other members always get one.
			if (isAdmin) {
				holder.checkbox.setVisibility(View.GONE);
			} else if (isSubAdmin) {
				holder.checkbox.setVisibility(isLoginAdmin ? View.VISIBLE
						: View.GONE);
				if (null != mActivity) {
					holder.checkbox.setChecked(mActivity
							.getIsSelected(roomMemberPositionUuid));
				}

			} else {
				holder.checkbox.setVisibility(View.VISIBLE);
				if (null != mActivity) {
					holder.checkbox.setChecked(mActivity
							.getIsSelected(roomMemberPositionUuid));
				}
			}
			holder.tvFriendStatus.setVisibility(isMediumLevel ? View.GONE
					: View.VISIBLE);
			break;
		default:
			holder.checkbox.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	/**
	 * Stored as the row view's tag so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		private CircleView headerIcon;
		private TextView tvName;
		private IconText tvFriendStatus;
		private TextView tvLetter;
		public CheckBox checkbox;
		public RelativeLayout itemlayout;
		public IconText adminIcon;
		private TextView mPartnershipMark;
		public View mCutLine;
	}

	/**
	 * Nothing happens for dismissed staff, the special contact jid, a missing context or an empty
	 * jid.
	 */
	@Override
	public void onClick(View view) {
		int tag = (Integer) view.getTag();
		RoomMemberBx roomMemberVo = mMembers.get(tag).getRoomMember();
		SmallStaffBean staff = roomMemberVo.getStaff();
		if (staff.isDismissed()) {
			return;
		}
		String jid = staff.getJid();
		if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid)) {
			return;
		}
		if (null == mContext) {
			return;
		}
		if (!TextUtils.isEmpty(jid)) {
			Jumper.jump2UserInfoActivity(mContext, jid);
		}
	}

	/**
	 * Neither setter calls notifyDataSetChanged, so a change shows only on the next bind.
	 */
	public void setGroupCardEnable(boolean mIsGroupCardEnable) {
		this.mIsGroupCardEnable = mIsGroupCardEnable;
	}

	public void setMode(int mode) {
		mMode = mode;
	}
}
