/*
 * Feeds a flat friend list in which a catalog letter header starts each run of friends that share
 * a compare group key. Each row shows a portrait, name and presence icon, with presence read from
 * the ContactStatus cache by jid. Fast scrolling to a letter goes through getPositionForSection.
 * Tapping a portrait opens the user-info screen through Jumper.
 */
package com.mivaro.snmessenger.contacts.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter implements SectionIndexer {
	private static final String TAG = FriendListAdapter.class.getSimpleName();
	/**
	 * Held by reference; headers and section lookup group friends correctly only when the list is
	 * ordered by compare group key.
	 */
	private ArrayList<SmallStaffBean> mFriendList;

	private Context mContext;

	public FriendListAdapter(Context context, ArrayList<SmallStaffBean> list) {

		mContext = context;
		mFriendList = list;
	}

	@Override
	public int getCount() {
		if (mFriendList == null) {
			return 0;
		}
		return mFriendList.size();
	}

	@Override
	public SmallStaffBean getItem(int position) {
		// Unlike getCount, there is no null check here.
		return mFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		
	
		return 0;
	}

	@Override
	public int getPositionForSection(final int sectionIndex) {
		// the arrow section jumps to the top of the list
		if (sectionIndex == '↑') {
			return 0;
		} else {
			// Linear scan that returns the first friend whose uppercased key starts with the
			// section character, compared as a char code. With keys "a", "b", "c", section 'B'
			// returns 1, and section 'D' finds no match and falls through to -1.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = mFriendList.get(i).getCompareGroupKey()
						.toUpperCase();
				char firstChar = sortStr.charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}

			return -1;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SmallStaffBean staffInfo = this.mFriendList.get(position);
		final String jid = staffInfo.getJid();
		ViewHolder holder = null;

		if (convertView != null) {

			holder = (ViewHolder) convertView.getTag();

		} else {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friend_list_item, null);
			holder = new ViewHolder();
			holder.mHeaderIcon = (CircleView) convertView
					.findViewById(R.id.user_header);
			holder.mName = (TextView) convertView.findViewById(R.id.nickname);
			holder.mFriendStatus = (IconText) convertView
					.findViewById(R.id.friend_status);
			holder.mLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.mTopLine = convertView.findViewById(R.id.top_line);
			holder.mBottomLine = convertView.findViewById(R.id.bottom_line);

			convertView.setTag(holder);
		}
		// Reset first because a recycled row may be the former last row with its bottom line still
		// shown.
		holder.mBottomLine.setVisibility(View.GONE);

		// A new listener per bind keeps a recycled row's portrait tied to its current position.
		holder.mHeaderIcon.setOnClickListener(new IconClickListener(position));

		// A header shows when the key differs from the previous row's key, and the top line shows
		// only inside a run. For keys A, A, B: row 0 shows "A" with no top line, row 1 shows no
		// header but a top line, and row 2 shows "B" with no top line.
		if (position == 0) {
			holder.mLetter.setVisibility(View.VISIBLE);
			holder.mLetter.setText(staffInfo.getCompareGroupKey());
			holder.mTopLine.setVisibility(View.GONE);
		} else {
			String groupKey = mFriendList.get(position - 1)
					.getCompareGroupKey();
			if (staffInfo.getCompareGroupKey().equals(groupKey)) {
				holder.mLetter.setVisibility(View.GONE);
				holder.mTopLine.setVisibility(View.VISIBLE);
			} else {
				holder.mLetter.setVisibility(View.VISIBLE);
				holder.mLetter.setText(staffInfo.getCompareGroupKey());
				holder.mTopLine.setVisibility(View.GONE);
			}
		}
		// Only the final row gets a bottom line, closing the list.
		if (position == mFriendList.size() - 1) {
			holder.mBottomLine.setVisibility(View.VISIBLE);
		}
		String portraitId = staffInfo.getPortraitId();
		boolean isOnline = true;
		// Presence is read from the ContactStatus cache on every bind, unlike the grouped
		// adapter's map passed in by the caller.
		int onlineStatus = ContactStatus.getOnlineStatus(jid);
		// status 8 marks an offline contact
		if (onlineStatus == 8) {
			isOnline = false;
		} else {
			isOnline = true;
		}
		holder.mHeaderIcon.setGrayscaleMode(!isOnline);
		// A non-empty portrait id is fetched as a 120x120 thumbnail with the default as
		// placeholder and on error. Otherwise the default is set directly, which clears an image
		// left on a recycled row.
		if (!TextUtils.isEmpty(portraitId)) {

			Drawable defaultDrawable = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			Drawable errorDrawable = mContext.getResources().getDrawable(
					R.drawable.portrait_default);

			PictureDisplayer.displayPortrait(holder.mHeaderIcon, portraitId,
					"permanent", DownloaderConstant.PictureSize.THUM120X120,
					defaultDrawable, errorDrawable, null);
		} else {
			holder.mHeaderIcon
					.setImageResource(R.drawable.portrait_default);
		}

		holder.mName.setText(staffInfo.getDisplayName());

		holder.mFriendStatus.setText(ContactStatus
				.getIconTextByOnlineStatus(onlineStatus));

		return convertView;
	}

	/**
	 * Caches one row's views in the row view's tag.
	 */
	public class ViewHolder {
		private CircleView mHeaderIcon;

		private TextView mName;

		private IconText mFriendStatus;

		private TextView mLetter;

		public View mTopLine;

		public View mBottomLine;
	}

	/**
	 * Keeps the position from bind time and reads the jid from the list only when the portrait is
	 * tapped.
	 */
	public class IconClickListener implements View.OnClickListener {
		private int mPosition;

		public IconClickListener(int position) {
			this.mPosition = position;

		}

		@Override
		public void onClick(View v) {
			String jid = mFriendList.get(mPosition).getJid();
			Jumper.jump2UserInfoActivity(mContext, jid);

		}
	}
}
