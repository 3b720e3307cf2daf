/*
 * Lists the creators found by a search, each with a portrait, a display name and a total-count
 * line. Totals are looked up by the creator's jid in a map passed in alongside the creator list. A
 * null creator list counts as empty.
 */
package com.mivaro.snmessenger.duu.adapter;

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

import java.util.ArrayList;
import java.util.HashMap;

public class DuuSearchCreatorAdapter extends BaseAdapter {

	private ArrayList<SmallStaffBean> mCreators;
	private HashMap<String, Integer> mCountMap;
	private Context mContext;

	public DuuSearchCreatorAdapter(Context context,
			ArrayList<SmallStaffBean> creators, HashMap<String, Integer> counts) {
		mContext = context;
		mCreators = creators;
		mCountMap = counts;
	}

	@Override
	public int getCount() {
		// A null creator list yields no rows instead of failing.
		return null == mCreators ? 0 : mCreators.size();
	}

	@Override
	public Object getItem(int position) {
		return mCreators.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ding_search_creator, null);
			holder = new ViewHolder();
			holder.mAvatarView = (CircleView) convertView
					.findViewById(R.id.creator_avatar);
			holder.mNameView = (TextView) convertView.findViewById(R.id.name);
			holder.mTotalCountView = (TextView) convertView
					.findViewById(R.id.totoal_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SmallStaffBean smallStaffBean = mCreators.get(position);
		String portraitId = smallStaffBean.getPortraitId();
		// When a portrait id is present, a 120x120 portrait is loaded with the default portrait as
		// both the loading and the failure image. Otherwise the default is set directly, so a
		// recycled row drops an earlier portrait.
		if (!TextUtils.isEmpty(portraitId)) {
			Drawable headDefault = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			Drawable defaultHead = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(holder.mAvatarView, portraitId, "permanent",
					DownloaderConstant.PictureSize.THUM120X120, headDefault,
					defaultHead, null);
		} else {
			holder.mAvatarView.setImageResource(R.drawable.portrait_default);
		}
		holder.mNameView.setText(smallStaffBean.getDisplayName());
		// Unboxing the map value into an int requires an entry for this creator's jid.
		int totoal = mCountMap.get(smallStaffBean.getJid());
		holder.mTotalCountView.setText(mContext.getString(
				R.string.ding_message_total_count, totoal));
		return convertView;
	}

	/**
	 * Caches the row's views; the private constructor leaves creation to this adapter.
	 */
	public static class ViewHolder {
		public CircleView mAvatarView;
		public TextView mNameView;
		public TextView mTotalCountView;

		private ViewHolder() {}
	}

	
}
