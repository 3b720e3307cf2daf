/*
 * Lists blacklisted users with grouped letter headers, a portrait and a display name. The adapter
 * holds the caller's list by reference and never sorts it. Headers therefore rely on items with
 * the same group key being adjacent. getPositionForSection supports jumping to the first item of a
 * letter, and a tap on a portrait opens that user's profile through Jumper.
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
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class BlackListAdapter extends BaseAdapter implements SectionIndexer {

	private static final String TAG = BlackListAdapter.class.getSimpleName();
	private Context mContext;
	private ArrayList<SmallStaffBean> mBlackList;

	public BlackListAdapter(Context context, ArrayList<SmallStaffBean> datas) {
		this.mContext = context;
		this.mBlackList = datas;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than throwing.
		return mBlackList == null ? 0 : mBlackList.size();
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * '↑' maps to the top. Otherwise it returns the first item whose upper-cased group key starts
	 * with the section character, or -1 when none matches. Example: keys "a","b" with section 'B'
	 * returns 1.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section == '↑') {
			return 0;
		}
		for (int i = 0; i < this.getCount(); i++) {
			String sortStr = mBlackList.get(i).getCompareGroupKey().toUpperCase();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		SmallStaffBean data;
		data = mBlackList.get(position);
		data.getJid();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.black_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.mHeaderIcon = (CircleView) convertView.findViewById(R.id.user_header);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.mLetter = (TextView) convertView.findViewById(R.id.catalog);

			viewHolder.mTopLine = convertView.findViewById(R.id.top_line);
			viewHolder.mBottomLine = convertView.findViewById(R.id.bottom_line);

			// 设置convertView的Tag
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reset first, because a recycled row may still show the bottom line from an earlier last
		// position.
		viewHolder.mBottomLine.setVisibility(View.GONE);

		// A new listener is bound on every call, so a recycled icon always opens the row it shows
		// now.
		viewHolder.mHeaderIcon.setOnClickListener(new IconClickListener(position));

		// A header appears when the key differs from the previous row's key. For keys A, A, B: row
		// 0 shows header A, row 1 shows a top line, and row 2 shows header B plus the bottom line.
		if (position == 0) {
			viewHolder.mLetter.setVisibility(View.VISIBLE);
			viewHolder.mLetter.setText(data.getCompareGroupKey());
			viewHolder.mTopLine.setVisibility(View.GONE);
		} else {
			SmallStaffBean preData = mBlackList.get(position - 1);
			String preKey = preData.getCompareGroupKey();
			if (TextUtils.equals(preKey, data.getCompareGroupKey())) {
				viewHolder.mLetter.setVisibility(View.GONE);
				viewHolder.mTopLine.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mLetter.setVisibility(View.VISIBLE);
				viewHolder.mLetter.setText(data.getCompareGroupKey());
				viewHolder.mTopLine.setVisibility(View.GONE);
			}
		}

		// 最后一条时显示分组的结束线
		if (position == mBlackList.size() - 1) {
			viewHolder.mBottomLine.setVisibility(View.VISIBLE);
		}

		String portraitId = data.getPortraitId();
		if (!TextUtils.isEmpty(portraitId)) {
			Drawable loadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
			Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);

			PictureDisplayer.displayPortrait(viewHolder.mHeaderIcon, portraitId,
					"permanent", DownloaderConstant.PictureSize.THUM120X120,
					loadingDrawable, errorDrawable, null);
		} else {
			// set default portrait
			viewHolder.mHeaderIcon.setImageResource(R.drawable.portrait_default);
		}

		viewHolder.mName.setText(data.getDisplayName());

		return convertView;
	}

	/*
	 * ViewHolder类
	 */
	public class ViewHolder {
		private CircleView mHeaderIcon;

		private TextView mName;

		private TextView mLetter;

		public View mTopLine;

		public View mBottomLine;

	}

	public class IconClickListener implements View.OnClickListener {
		private int mPosition;

		public IconClickListener(int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(View view) {
			// Reads the list at click time using the position captured at bind time.
			SmallStaffBean item = mBlackList.get(mPosition);
			String jid = item.getJid();
			Jumper.jump2UserInfoActivity(mContext, jid);
		}

	}

	@Override
	public SmallStaffBean getItem(int position) {
		return mBlackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable when the list changes.
		return position;
	}

}
