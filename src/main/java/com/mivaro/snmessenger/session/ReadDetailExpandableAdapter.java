/*
 * Puts a set of read-detail groups and their contacts into an ExpandableListView, showing each
 * contact's portrait, name, online status and signature. Children are found by taking the group at
 * a position, reading its group type, and using that type as the key into the SparseArray, so
 * every group's type needs an entry in the member map. updateList replaces both collections and
 * calls notifyDataSetChanged, which expands all groups on the first refresh, or after
 * setNeedExpanded(true), and then clears the flag. Tapping a row opens a session with that
 * contact, and tapping a portrait opens a profile screen or the user's own info screen.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.OnlineStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.contactslettersearch.ContactsEntity;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.memberinfor.ContactStateFrdInforActivity;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

public class ReadDetailExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Holder of the child row bound most recently. Every getChildView call reassigns it, so it
	 * only has meaning inside that call.
	 */
	private ChildrenViewHolder mViewHolder = null;
	private List<ReadDetailGroup> mGroups;
	private SparseArray<List<ContactsEntity>> mMembers;
	private Context mContext;
	/**
	 * When true, the next notifyDataSetChanged expands every group. It starts true, so the first
	 * data load shows all groups open.
	 */
	private boolean isNeedExpanded = true;
	private ExpandableListView mListView;
	/**
	 * The current account's uid, read once when the adapter is built. IconListener compares a
	 * clicked contact's jid with it to pick the self-info screen.
	 */
	private String mJid = XmppAccountManager.getAccount().getUid();

	public ReadDetailExpandableAdapter(Context context,
			List<ReadDetailGroup> groups,
			SparseArray<List<ContactsEntity>> allMembers,
			ExpandableListView mListView) {
		mGroups = groups;
		mMembers = allMembers;
		mContext = context;
		this.mListView = mListView;
	}

	/**
	 * Looks up the child in two steps: the group at groupPosition gives a group type, and that
	 * type, not the position, is the key into mMembers. For example, a READ_GROUP (2) group at
	 * position 0 reads mMembers.get(2).
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mMembers.get(mGroups.get(groupPosition).getGroupType()).get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		ContactsEntity conEntity = (ContactsEntity) getChild(groupPosition,
				childPosition);
		SmallStaffBean staff = conEntity.getStaff();
		// A recycled row keeps its holder in the tag. The portrait is cleared first so the
		// previous contact's image does not show while the new one loads.
		if (view != null) {
			mViewHolder = (ChildrenViewHolder) view.getTag();
			mViewHolder.headerIcon.setImageDrawable(null);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.contacts_list_item, null);
			mViewHolder = new ChildrenViewHolder();
			mViewHolder.mItemLayout=view.findViewById(R.id.itemLayout);
			mViewHolder.headerIcon = (CircleView) view
					.findViewById(R.id.user_header);
			mViewHolder.tvName = (TextView) view
					.findViewById(R.id.nickname);
			mViewHolder.tvFriendStatus = (IconText) view
					.findViewById(R.id.friend_status);
			mViewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			mViewHolder.tvSignature = (TextView) view
					.findViewById(R.id.signature);
			mViewHolder.checkbox = (CheckBox) view.findViewById(R.id.chkItem);
			mViewHolder.mDepartSignLayout = view
					.findViewById(R.id.department_signature_layout);
			mViewHolder.mCutLine = view.findViewById(R.id.cut_line);
			// This list hides the first divider and shows only the second one.
			mViewHolder.mCutLine.setVisibility(View.GONE);
			mViewHolder.mCutLine2=view.findViewById(R.id.cut_line2);
			mViewHolder.mCutLine2.setVisibility(View.VISIBLE);
			view.setTag(mViewHolder);
		}
		// New listeners are made on every bind because they capture the positions of the row being
		// bound. A recycled view would otherwise keep the old row's positions.
		mViewHolder.mItemLayout.setOnClickListener(
				new ItemClickListener(groupPosition, childPosition));
		mViewHolder.headerIcon.setOnClickListener(
				new IconListener(groupPosition, childPosition));
		// The department/signature layout and the catalog letter are hidden for every row in this
		// list.
		mViewHolder.mDepartSignLayout.setVisibility(View.GONE);
		mViewHolder.tvLetter.setVisibility(View.GONE);
		// A dismissed staff member gets a gray portrait and empty status text whatever the online
		// state. Otherwise the portrait is gray only for OFFLINE, and a null status takes
		// OFFLINE's ordinal for the status text.
		if (staff.isDismissed()) {
			mViewHolder.headerIcon.setGrayscaleMode(true);
			mViewHolder.tvFriendStatus.setText("");
		} else {
			mViewHolder.headerIcon.setGrayscaleMode(conEntity.getOnline() == OnlineStatus.OFFLINE);
			mViewHolder.tvFriendStatus.setText(
					ContactStatus.getIconTextByOnlineStatus(
							conEntity.getOnline() == null ? OnlineStatus.OFFLINE.ordinal() : conEntity.getOnline().ordinal()));
		}
		final String remotePath = staff.getPortraitId();
		// With a portrait id, DownloadManager loads the 120x120 thumbnail into the icon and shows
		// the default portrait while it loads and if it fails. Without an id, the default portrait
		// is set directly.
		if (!TextUtils.isEmpty(remotePath)) {
			Drawable mLoadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
			Drawable mFailedDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
			DownloadManager.displayPortrait(mViewHolder.headerIcon, 
					remotePath, 
					"permanent", 
					DownloadManager.PictureSize.THUM120X120, 
					mLoadingDrawable, 
					mFailedDrawable, 
					null);
		} else {
			mViewHolder.headerIcon.setImageResource(R.drawable.portrait_default);
		}
		mViewHolder.tvName.setText(staff.getDisplayName());
		mViewHolder.tvFriendStatus.setTextColor(SnApp.getAppContext().getResources().getColor(R.color.mid_gray));
		mViewHolder.tvSignature.setText(staff.getSignature());
		// The shared contact row layout has a checkbox, and it is hidden for every row here.
		mViewHolder.checkbox.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Uses the same type-keyed lookup as getChild. SparseArray.get returns null for a type with no
	 * list, so every group type must be present in mMembers.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return mMembers.get(mGroups.get(groupPosition).getGroupType()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		GroupHolder groupHolder;
		if (view == null) {
			groupHolder = new GroupHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.read_detail_group_item, null);
			groupHolder.groupName = (TextView) view.findViewById(R.id.read_detail_group_name);
			groupHolder.arrow = (IconText) view.findViewById(R.id.read_detail_group_arrow);
			view.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) view.getTag();
		}
		// The unread header uses the theme color and the read header orange-red. A group of any
		// other type keeps whatever text color its recycled view had last.
		if (mGroups.get(groupPosition).getGroupType() == ReadDetailGroup.UNREAD_GROUP) {
			groupHolder.groupName.setTextColor(mContext
					.getResources().getColor(R.color.main_theme_color_alpha));
		} else if (mGroups.get(groupPosition).getGroupType() == ReadDetailGroup.READ_GROUP) {
			groupHolder.groupName.setTextColor(mContext
					.getResources().getColor(R.color.orange_red));
		}
		// The arrow points down when the group is expanded and right when it is collapsed.
		if (isExpanded) {
			groupHolder.arrow.setText(R.string.ttf_arrows3_down);
		} else {
			groupHolder.arrow.setText(R.string.ttf_arrows3_right);
		}
		groupHolder.groupName.setText(mGroups.get(groupPosition).getGroupName());
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The caller's list and SparseArray are stored by reference, not copied, so later changes to
	 * them show up at the next bind.
	 */
	public synchronized void updateList(List<ReadDetailGroup> groups,
			SparseArray<List<ContactsEntity>> members) {
		mGroups = groups;
		mMembers = members;
		notifyDataSetChanged();
	}

	/**
	 * After the base notification, expands every group if the flag is set and then clears it, so
	 * later refreshes keep the user's expand and collapse choices. The loop uses getGroupCount, so
	 * it covers the groups from the latest updateList.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (isNeedExpanded) {
			for (int i = 0; i < getGroupCount(); i++) {
				mListView.expandGroup(i);
			}
			isNeedExpanded = false;
		}
	}

	/**
	 * Setting this to true makes the next notifyDataSetChanged, including the one inside
	 * updateList, expand all groups again.
	 */
	public void setNeedExpanded(boolean isNeedExpanded) {
		this.isNeedExpanded = isNeedExpanded;
	}

	private class ChildrenViewHolder {
		private View mItemLayout;
		private CircleView headerIcon;
		private TextView tvName;
		private IconText tvFriendStatus;
		private TextView tvLetter;
		private TextView tvSignature;
		public CheckBox checkbox;
		public View mDepartSignLayout;
		public View mCutLine;
		public View mCutLine2;
	}

	private class GroupHolder {
		private TextView groupName;
		private IconText arrow;
	}
	
	/**
	 * Positions are captured at bind time and looked up in the current data on click, so a click
	 * after updateList opens whatever contact now sits at those positions.
	 */
	private class ItemClickListener implements View.OnClickListener{
		
		private final int mGroupPosition;
		private final int mChildPosition;
		
		public ItemClickListener(final int groupPosition,final int childPosition){
			mGroupPosition=groupPosition;
			mChildPosition=childPosition;
		}
		
		@Override
		public void onClick(View arg0) {
			if(mContext!=null){
				ContactsEntity clickItem=(ContactsEntity) getChild(mGroupPosition, mChildPosition);
				SmallStaffBean staff=clickItem.getStaff();
				String jid = staff.getJid();
				// The session id is derived from the contact's jid and sent to SessionActivity
				// along with the jid, the display name and a from-contacts flag.
				String mSessionId = ProtocolUtils.getSessionIdByJid(jid);
				Intent intent = new Intent();
				intent.setClass(mContext, SessionActivity.class);
				intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_CONTACTS", true);
				intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME",
						staff.getDisplayName());
				intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", mSessionId);
				intent.putExtra("com.mivaro.IM.extra.JID", jid);
				mContext.startActivity(intent);
			}
		}
	}
	
	private class IconListener implements View.OnClickListener{

		private final int mGroupPosition;
		private final int mChildPosition;

		public IconListener(final int groupPosition,final int childPosition){
			mGroupPosition=groupPosition;
			mChildPosition=childPosition;
		}
		
		@Override
		public void onClick(View arg0) {
			ContactsEntity entity = (ContactsEntity) getChild(mGroupPosition, mChildPosition);
			SmallStaffBean staff = entity.getStaff();
			// Portrait clicks on the special BEAN_JID_NODE contact do nothing.
			if(TextUtils.equals(SpecialContacts.BEAN_JID_NODE, staff.getJid())){
				return;
			} else {
				if(mContext!=null){
					Intent intent = new Intent();
					String jid = staff.getJid();
					// The user's own jid opens SelfInfoActivity. Any other jid opens
					// ContactStateFrdInforActivity with the jid passed as the FRIEND_JID extra.
					if (jid.equals(mJid)) {
						intent.setClass(mContext,SelfInfoActivity.class);
					} else {
						intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", jid);
						intent.setClass(mContext,
								ContactStateFrdInforActivity.class);
					}
					mContext.startActivity(intent);
				}
			}
		}
		
	}
}
