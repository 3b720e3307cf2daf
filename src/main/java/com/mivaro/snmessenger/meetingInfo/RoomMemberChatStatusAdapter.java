/*
 * Lists room members as rows with avatar, name and a remove icon, and passes remove taps to a
 * RemoveMembersCallBack. The mChatDisable flag decides which callback method runs: when it is
 * true, a tap calls removeChatEnableMember, and when it is false, removeChatDisableMember.
 * updateRoomChatDisable changes the flag and rebinds every row. Tapping an avatar opens the
 * member's profile unless the member is dismissed.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class RoomMemberChatStatusAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Positions in this list are item ids, and the click listeners capture the entry bound at each
	 * position.
	 */
	public ArrayList<SmallStaffBean> mMembers = null;
	private boolean mChatDisable;
	private RemoveMembersCallBack mRemoveCallBack;
	public RoomMemberChatStatusAdapter(Context context,
			ArrayList<SmallStaffBean> mMembers, boolean isVisibility,
			RemoveMembersCallBack removeCallBack) {
		mContext = context;
		this.mMembers = mMembers;
		mChatDisable = isVisibility;
		mRemoveCallBack = removeCallBack;
	}

	public int getCount() {
		return mMembers == null ? 0 : mMembers.size();
	}

	public SmallStaffBean getItem(int position) {
		return mMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final SmallStaffBean staff = mMembers.get(position);
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row's old avatar is cleared before the new one loads.
			holder.headerIcon.setImageDrawable(null);
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.room_member_chat_status_list_item, null);
			holder = new ViewHolder();
			holder.mCuteLine = convertView.findViewById(R.id.cut_line);
			holder.headerIcon = (CircleView) convertView
					.findViewById(R.id.user_header);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.mRemoveIcon = (IconText) convertView
					.findViewById(R.id.remove_icon);
			convertView.setTag(holder);
		}
		// Every row except the first gets a divider above it.
		if (position <= 0) {
			holder.mCuteLine.setVisibility(View.GONE);
		} else {
			holder.mCuteLine.setVisibility(View.VISIBLE);
		}
		// A new listener on every bind captures this row's staff, so a recycled view never acts on
		// the member it showed before.
		holder.headerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (staff.isDismissed()) {
					return;
				}
				Jumper.jump2UserInfoActivity(mContext, staff.getJid());
			}
		});
		// 加载头像
		String portraitId = staff.getPortraitId();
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
			holder.headerIcon.setImageResource(R.drawable.portrait_default);
		}

		holder.tvName.setText(staff.getDisplayName());
		// The flag is read when the tap happens, not when the row was bound, so a later
		// updateRoomChatDisable already changes which callback is used.
		holder.mRemoveIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View e) {
				if (mChatDisable) {
					mRemoveCallBack.removeChatEnableMember(staff.getJid());
				} else {
					mRemoveCallBack.removeChatDisableMember(staff.getJid());
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private CircleView headerIcon;
		private TextView tvName;
		public View mCuteLine;
		public IconText mRemoveIcon;
	}

	/**
	 * Calls notifyDataSetChanged so visible rows rebind with the new state.
	 */
	public void updateRoomChatDisable(boolean chatDisable) {
		mChatDisable = chatDisable;
		notifyDataSetChanged();
	}

	/**
	 * Both methods receive the jid of the member whose remove icon was tapped.
	 */
	public interface RemoveMembersCallBack {
		public void removeChatDisableMember(String memberJId);

		public void removeChatEnableMember(String memberJId);
	}
}
