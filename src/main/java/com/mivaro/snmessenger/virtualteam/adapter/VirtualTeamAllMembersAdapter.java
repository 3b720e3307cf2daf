/*
 * Binds team members into selectable rows with a group header, cut line, portrait, name,
 * online-status icon and a checkbox. Checkbox state comes only from the role: non-zero roles are
 * shown checked and locked, role 0 unchecked and enabled, and no checkbox listener is attached
 * here. Portraits load through PictureDisplayer when a portrait id exists and fall back to the
 * default image otherwise. A portrait tap opens the user info screen when the member's non-empty
 * company code matches the signed-in account's, and the cooperative-company member screen
 * otherwise.
 */
package com.mivaro.snmessenger.virtualteam.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.memberinfor.CooperativeCompanyMemberInfoActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.List;

public class VirtualTeamAllMembersAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Public and read on every call, so callers can replace or edit the list; rows update once the
	 * adapter is notified of the change.
	 */
	public List<VirtualTeamMember> mMembers;
	private Context mContext;
	private final LayoutInflater mInflater;

	public VirtualTeamAllMembersAdapter(Context context,
			List<VirtualTeamMember> members) {
		this.mMembers = members;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mMembers == null ? 0 : mMembers.size();
	}

	/**
	 * Returns the member type directly, narrowing BaseAdapter's Object return type.
	 */
	public VirtualTeamMember getItem(int position) {
		return mMembers.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public class ViewHolder {
		private CircleView headerIcon;
		private TextView name;
		private TextView letter;
		private IconText status;
		public CheckBox checkbox;
		public RelativeLayout itemlayout;
		public View cutLine;
	}

	@Override
	public int getItemViewType(int position) {
		// One view type means any recycled row can bind any position, so getView must reset
		// per-row state on each bind.
		return 0;
	}

	public int getPositionForSection(int sectionIndex) {
		int firstChar = sectionIndex;
		// the up-arrow section jumps to the top of the list
		if (firstChar == '\u2191') {
			return 0;
		}
		// The scan starts at row 1, so a letter that only row 0's key starts with returns -1: with
		// keys A, B, section 'A' gives -1 and 'B' gives 1.
		for (int i = 1; i < getCount(); i++) {
			char groupKey = mMembers.get(i).getCompareGroupKey().toUpperCase().charAt(0);
			if (groupKey == firstChar) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final VirtualTeamMember teamMember = mMembers.get(position);
		String jid = teamMember.getJid();
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
			// Clears the old member's image so a recycled row shows no stale portrait while the
			// new one loads.
			viewHolder.headerIcon.setImageDrawable(null);
		} else {
			convertView = mInflater.inflate(R.layout.virtual_team_all_member_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headerIcon = (CircleView) convertView.findViewById(R.id.user_header);
			viewHolder.name = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.status = (IconText) convertView.findViewById(R.id.friend_status);
			viewHolder.letter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.itemlayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			viewHolder.cutLine = convertView.findViewById(R.id.cut_line);
			convertView.setTag(viewHolder);
		}
		viewHolder.headerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String companyCode = teamMember.getCompanyCode();
				if (!TextUtils.isEmpty(companyCode)
						&& TextUtils.equals(companyCode, LoginAccountManager.getAccount().getCompanyCode())) {
					Jumper.jump2UserInfoActivity(mContext, teamMember.getJid());
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, CooperativeCompanyMemberInfoActivity.class);
					intent.putExtra(EventUtils.EXTRA_FRIEND_JID, teamMember.getJid());
					mContext.startActivity(intent);
				}
			}
		});
		// The position goes on the portrait view's tag; the row's own tag keeps the holder.
		viewHolder.headerIcon.setTag(position);

		// Within a group the cut line separates rows, and a new group shows its header instead:
		// keys A, A, B give row 1 a line, row 2 header 'B' with no line, and row 0 neither.
		if (position == 0) {
			viewHolder.letter.setVisibility(View.GONE);
			viewHolder.cutLine.setVisibility(View.GONE);

		} else {
			String currentGroupKey = teamMember.getCompareGroupKey();
			String preGroupKey = mMembers.get(position - 1).getCompareGroupKey();
			if (currentGroupKey.equals(preGroupKey)) {
				viewHolder.letter.setVisibility(View.GONE);
				viewHolder.cutLine.setVisibility(View.VISIBLE);
			} else {
				viewHolder.letter.setVisibility(View.VISIBLE);
				viewHolder.letter.setText(currentGroupKey);
				viewHolder.cutLine.setVisibility(View.GONE);
			}

		}
		// Reset on every bind so a reused portrait view starts in colour.
		viewHolder.headerIcon.setGrayscaleMode(false);
		String portraitId = teamMember.getPortraitId();
		if (!TextUtils.isEmpty(portraitId)) {
			Drawable loadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
			Drawable loadFailDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(viewHolder.headerIcon, portraitId,
					"permanent", DownloaderConstant.PictureSize.THUM120X120, loadingDrawable,
					loadFailDrawable, null);
		} else {
			viewHolder.status.setVisibility(View.VISIBLE);
			viewHolder.headerIcon.setImageResource(R.drawable.portrait_default);
		}
		viewHolder.name.setText(teamMember.getDisplayName());
		// Dismissed members get blank status text; others get the icon text for the online status
		// looked up by jid.
		if (teamMember.isDismissed()) {
			viewHolder.status.setText("");
		} else {
			viewHolder.status.setText(ContactStatus.getIconTextByOnlineStatus(ContactStatus
					.getOnlineStatus(jid)));
		}
		viewHolder.status.setTextColor(SnApp.getAppContext().getResources().getColor(R.color.snim_mid_gray));
		viewHolder.checkbox.setVisibility(View.VISIBLE);

		// members with any role other than 0 are already selected and cannot be toggled
		if (teamMember.getRole() != 0) {
			// Both checked and enabled are set in each branch because a recycled checkbox keeps
			// the last member's state.
			viewHolder.checkbox.setChecked(true);
			viewHolder.checkbox.setEnabled(false);
		} else {
			viewHolder.checkbox.setChecked(false);
			viewHolder.checkbox.setEnabled(true);
		}
		return convertView;
	}

}
