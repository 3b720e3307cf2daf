/*
 * Binds a list of team members into rows showing a group header, a portrait, the display name and
 * a role icon. Owner rows get an owner icon with no click action. Every other row gets a trash
 * icon whose click passes that member's jid to the DeleteAdminCallBack given at construction.
 * Tapping a portrait opens the user info screen when the member's non-empty company code matches
 * the signed-in account's, and the cooperative-company member screen otherwise. A header shows
 * only where the group key differs from the previous row's, so equal keys must sit next to each
 * other to get one header per group.
 */
package com.mivaro.snmessenger.virtualteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.memberinfor.CooperativeCompanyMemberInfoActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.List;

public class VirtualTeamAdminListAdapter extends BaseAdapter implements
		SectionIndexer {

	private Context mContext;
	private List<VirtualTeamMember> mMembers;

	/**
	 * Called from the trash icon's click with no null check, so it must be non-null whenever a
	 * non-owner row can be tapped.
	 */
	private DeleteAdminCallBack mCallBack;

	public interface DeleteAdminCallBack {
		void deleteAdmin(String jid);
	}

	public VirtualTeamAdminListAdapter(Context context, List<VirtualTeamMember> members, DeleteAdminCallBack callBack) {
		this.mMembers = members;
		this.mContext = context;
		this.mCallBack = callBack;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView index the list directly and rely on
		// that count.
		return mMembers == null ? 0 : mMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return mMembers.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public int getPositionForSection(int sectionIndex) {
		// The section index is read as a character code: 'B' (66) returns the first row whose
		// upper-cased group key starts with 'B', or -1 if none does. Every group key must be
		// non-empty or charAt(0) throws.
		int firstChar = sectionIndex;
		// the up-arrow section jumps to the top of the list
		if (firstChar == '\u2191') {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			char groupKey = mMembers.get(i).getCompareGroupKey()
					.toUpperCase().charAt(0);
			if (groupKey == firstChar) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	public static class ViewHolder{
		public IconText icon;
		public TextView catalog;
		public CircleView portrait;
		public TextView name;
		public View cutLine;

		private ViewHolder() {}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VirtualTeamMember member = (VirtualTeamMember) mMembers.get(position);

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.admin_list_item, null);

			holder.portrait = (CircleView) convertView.findViewById(R.id.member_portrait);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.name = (TextView) convertView.findViewById(R.id.member_name);
			holder.icon = (IconText) convertView.findViewById(R.id.icon);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// role 2 is the team owner, who cannot be removed
		if (member.getRole() == 2) {
			holder.icon.setText(mContext.getResources().getString(R.string.ttf_owner));
			// A recycled row may still hold a trash listener from an earlier member; clearing it
			// keeps a tap on the owner's icon from deleting that member.
			holder.icon.setOnClickListener(null);
		} else {
			holder.icon.setText(mContext.getResources().getString(R.string.ttf_trash));

			// The listener captures this call's final member, so a later rebind of the row
			// installs a new listener rather than changing whom this one deletes.
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCallBack.deleteAdmin(member.getJid());
				}
			});
		}

		// Example with keys A, A, B: row 0 hides its header, row 1 hides it because its key
		// matches row 0, and row 2 shows 'B'.
		if (position == 0) {
			holder.catalog.setVisibility(View.GONE);
		} else {
			String currentGroupKey = member.getCompareGroupKey();
			String preGroupKey = mMembers.get(position - 1).getCompareGroupKey();
			if (currentGroupKey.equals(preGroupKey)) {
				holder.catalog.setVisibility(View.GONE);
			} else {
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(currentGroupKey);
			}
		}
		
		UiUtils.viewStaffPortrait(holder.portrait, member.getPortraitId());
		holder.portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String companyCode = member.getCompanyCode();
				// An empty company code always leads to the cooperative-company screen, even if
				// the account's code is also empty.
				if (!TextUtils.isEmpty(companyCode)
						&& TextUtils.equals(companyCode, LoginAccountManager.getAccount().getCompanyCode())) {
					Jumper.jump2UserInfoActivity(mContext, member.getJid());
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, CooperativeCompanyMemberInfoActivity.class);
					intent.putExtra(EventUtils.EXTRA_FRIEND_JID, member.getJid());
					mContext.startActivity(intent);
				}
			}
		});

		holder.name.setText(member.getDisplayName());

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
