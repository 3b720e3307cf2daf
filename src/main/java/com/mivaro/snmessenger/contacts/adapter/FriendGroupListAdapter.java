/*
 * Backs an expandable contact list in which each group row shows the group name, an expand arrow
 * and an "online/total" count, and each child row shows one friend's portrait, name and presence.
 * Groups and their friends come from the caller's list of FriendGroupBx. Presence codes are looked
 * up by jid in a shared map. Row clicks and long clicks are handed to a FriendCallBack. A tap on a
 * portrait starts the own-profile screen or the contact-info screen directly.
 */
package com.mivaro.snmessenger.contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.FriendGroupBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.memberinfor.ContactInfoActivity;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.Map;

public class FriendGroupListAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference from the constructor rather than copied, so changes the caller makes to it
	 * appear the next time rows are bound.
	 */
	private ArrayList<FriendGroupBx> mGroupList;

	private Context mContext;

	/**
	 * Maps a friend's jid to a presence code; both getChildView and getGroupView (for groups after
	 * the first) read from it.
	 */
	private Map<String, Integer> mFriendOnlineStatus;

	private FriendGroupBx mOnLineGroup;

	/**
	 * May be null; both row click handlers check it before forwarding.
	 */
	private FriendCallBack mCallBack;

	public interface FriendCallBack {
		public void onFriendLongClick(View friendView, SmallStaffBean person);

		public void onFriendClick(SmallStaffBean person);
	}

	public FriendGroupListAdapter(Context mContext, FriendCallBack mCallBack,
			ArrayList<FriendGroupBx> list,
			Map<String, Integer> mFriendOnlineStatus) {
		super();
		this.mContext = mContext;
		this.mCallBack = mCallBack;
		this.mGroupList = list;
		this.mFriendOnlineStatus = mFriendOnlineStatus;
	}

	/**
	 * Returns null when the list or the group's friend list is null; an out-of-range position
	 * still throws from ArrayList.get.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (mGroupList != null
				&& mGroupList.get(groupPosition).getFriends() != null) {
			return mGroupList.get(groupPosition).getFriends()
					.get(childPosition);
		}
		return null;
	}

	/**
	 * Only unique within one group, which fits hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Read straight from the list without the null checks getChild makes, so a group reaching
		// this method must have a friend list.
		final SmallStaffBean p = (SmallStaffBean) mGroupList.get(groupPosition)
				.getFriends().get(childPosition);

		ChildViewHolder holder = null;

		if (convertView != null) {
			// A recycled row carries the holder stored in its tag when it was first inflated, so
			// findViewById runs once per row view.
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friend_list_item, null);
			holder = new ChildViewHolder();

			holder.mItemLayout = convertView.findViewById(R.id.item_layout);
			holder.headerIcon = (CircleView) convertView
					.findViewById(R.id.user_header);
			holder.tvName = (TextView) convertView.findViewById(R.id.nickname);
			holder.tvFriendStatus = (IconText) convertView
					.findViewById(R.id.friend_status);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.mTopLine = convertView.findViewById(R.id.top_line);
			holder.mBottomLine = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		}

		// Dividers frame the group: the first child has no top line and only the last child has a
		// bottom line. With three children, child 0 shows neither, child 1 shows only the top line
		// and child 2 shows both.
		if (childPosition == 0) {
			holder.mTopLine.setVisibility(View.GONE);
		} else {
			holder.mTopLine.setVisibility(View.VISIBLE);
		}

		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.mBottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.mBottomLine.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind so a recycled row acts on its current positions;
		// the handlers resolve the friend through getChild when the click happens.
		holder.mItemLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				SmallStaffBean p = (SmallStaffBean) getChild(groupPosition,
						childPosition);
				if (mCallBack != null) {
					mCallBack.onFriendLongClick(v, p);
				}
				// Returning true consumes the long press so no ordinary click follows it.
				return true;
			}
		});

		holder.mItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SmallStaffBean p = (SmallStaffBean) getChild(groupPosition,
						childPosition);
				if (mCallBack != null) {
					mCallBack.onFriendClick(p);
				}
			}
		});

		holder.headerIcon.setOnClickListener(new IconListener(groupPosition,
				childPosition));
		// Grouped rows never show the alphabet catalog header.
		holder.tvLetter.setVisibility(View.GONE);
		String portraitId = p.getPortraitId();
		boolean isOnline = true;
		// Dismissed contacts are drawn in grayscale with empty status text and skip the presence
		// lookup.
		if (p.isDismissed()) {
			holder.headerIcon.setGrayscaleMode(true);
			holder.tvFriendStatus.setText("");
		} else {
			// Any code other than 8 counts as online, so the portrait is grayed only for that
			// code; the same code selects the status icon text.
			int friendPresence = mFriendOnlineStatus.get(p.getJid());
			Integer status = Integer.valueOf(friendPresence);
			// status 8 marks an offline contact
			if (status == 8) {
				isOnline = false;
			} else {
				isOnline = true;
			}
			holder.headerIcon.setGrayscaleMode(!isOnline);
			holder.tvFriendStatus
					.setText(ContactStatus.getIconTextByOnlineStatus(status));
		}
		// A non-empty portrait id is fetched as a 120x120 thumbnail with the default portrait as
		// placeholder and on error. Otherwise the default is set explicitly so a recycled row does
		// not keep the previous friend's picture.
		if (!TextUtils.isEmpty(portraitId)) {

			Drawable defaultDrawable = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			Drawable errorDrawable = mContext.getResources().getDrawable(
					R.drawable.portrait_default);

			PictureDisplayer.displayPortrait(holder.headerIcon, portraitId,
					"permanent", DownloaderConstant.PictureSize.THUM120X120,
					defaultDrawable, errorDrawable, null);
		} else {
			holder.headerIcon
					.setImageResource(R.drawable.portrait_default);
		}
		holder.tvName.setText(p.getDisplayName());
		// Status color comes from the application context's resources, not from mContext.
		holder.tvFriendStatus.setTextColor(SnApp.getAppContext()
				.getResources().getColor(R.color.snim_mid_gray));
		return convertView;
	}

	/**
	 * Caches one child row's views; it lives in the row view's tag.
	 */
	public class ChildViewHolder {

		private View mItemLayout;

		private CircleView headerIcon;

		private TextView tvName;

		private IconText tvFriendStatus;

		private TextView tvLetter;

		public View mTopLine;

		private View mBottomLine;

		private ChildViewHolder() {
		}
	}

	/**
	 * A null list or a null friend list gives 0 children rather than an error.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (mGroupList != null
				&& mGroupList.get(groupPosition).getFriends() != null) {
			return mGroupList.get(groupPosition).getFriends().size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (mGroupList != null) {
			return (FriendGroupBx) mGroupList.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		if (mGroupList != null) {
			return mGroupList.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		FriendGroupBx friendGroupBx = (FriendGroupBx) mGroupList
				.get(groupPosition);
		FriendGroupBean friendGroup = friendGroupBx.getFriendGroup();
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friend_group_item, null);
			holder.mDividerLine = convertView.findViewById(R.id.cut_line);
			holder.mGroupName = (TextView) convertView
					.findViewById(R.id.friend_group_name);
			holder.mArrow = (IconText) convertView
					.findViewById(R.id.friend_group_arrow);
			holder.mOnlineAll = (TextView) convertView
					.findViewById(R.id.friend_online_all);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The divider separates groups, so it is hidden above the first group row only.
		if (groupPosition > 0) {
			holder.mDividerLine.setVisibility(View.VISIBLE);
		} else {
			holder.mDividerLine.setVisibility(View.GONE);
		}
		// The arrow is an icon-font glyph whose text switches between down (expanded) and right
		// (collapsed).
		if (isExpanded) {
			holder.mArrow.setText(R.string.ttf_arrows3_down);
		} else {
			holder.mArrow.setText(R.string.ttf_arrows3_right);
		}
		holder.mGroupName.setText(friendGroup.getGroupName());
		int onlineNum = 0;
		// the first group counts all of its members as online
		if (groupPosition == 0) {
			onlineNum = getChildrenCount(groupPosition);
			holder.mOnlineAll.setText(onlineNum + "" + "/" + ""
					+ getChildrenCount(groupPosition));
		} else {
			// Counts friends whose presence code is not 8. For five friends with codes 8, 1, 8, 2,
			// 3 this gives 3 and the label "3/5"; a null friend list gives "0/0".
			ArrayList<SmallStaffBean> friends = friendGroupBx.getFriends();
			if (friends != null) {
				for (SmallStaffBean smallStaffBean : friends) {
					int friendPresence = mFriendOnlineStatus.get(smallStaffBean
							.getJid());
					Integer status = Integer.valueOf(friendPresence);
					if (status != 8) {
						onlineNum++;
					}
				}
			}
			holder.mOnlineAll.setText(onlineNum + "" + "/" + ""
					+ getChildrenCount(groupPosition));
		}

		return convertView;
	}

	/**
	 * Ids are plain positions, so they change when the lists change.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupHolder {

		private TextView mOnlineAll;

		private TextView mGroupName;

		private IconText mArrow;

		private View mDividerLine;

		private GroupHolder() {
		}
	}

	/**
	 * Opens a profile screen for the friend at the positions captured when the row was bound.
	 */
	public class IconListener implements View.OnClickListener {
		private final int mGroupPosition;
		private final int mChildPosition;

		public IconListener(final int groupPos, final int childPos) {
			this.mGroupPosition = groupPos;
			this.mChildPosition = childPos;
		}

		@Override
		public void onClick(View v) {
			SmallStaffBean p = (SmallStaffBean) getChild(mGroupPosition,
					mChildPosition);
			String jid = p.getJid();
			Context context = mContext;

			if (context != null) {
				Intent intent = new Intent();
				// When the friend's jid equals the logged-in account's uid, the own-profile screen
				// opens with no extras. Any other jid is passed as an extra to the contact-info
				// screen.
				if (jid.equals(LoginAccountManager.getAccount().getUid())) {
					intent.setClass(context, SelfInfoActivity.class);
				} else {
					intent.putExtra(EventUtils.EXTRA_FRIEND_JID, jid);
					intent.setClass(context, ContactInfoActivity.class);
				}
				context.startActivity(intent);
			}
		}
	}
}
