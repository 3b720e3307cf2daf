/*
 * Binds a list of VoteEntity items to list rows showing the poster's portrait, name, vote title
 * and a status icon. getView inflates each row once and keeps its child views in a ViewHolder
 * stored as the row's tag, so recycled rows skip the lookups.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;

public class VoteListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<VoteEntity> mDataList;

	public VoteListAdapter(Context context, ArrayList<VoteEntity> dataList) {
		mContext = context;
		// The list is kept as passed, so getCount and getView always read its current contents.
		mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled convertView already carries its holder as its tag, so only new rows are
		// inflated.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.vote_list_item, null);
			holder.mHeaderView = (CircleView) convertView
					.findViewById(R.id.user_header);
			holder.mUserName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.mVoteTitle = (TextView) convertView
					.findViewById(R.id.vote_title);
			holder.mVoteStatus = (ImageView) convertView
					.findViewById(R.id.vote_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VoteEntity item = mDataList.get(position);
		String photoName = item.getPhotoName();
		String userName = item.getUserName();
		String title = item.getTitle();
		int voteStatus = item.getVoteStatus();

		// Loads the 120×120 thumbnail with the default portrait for both error and empty states.
		// With no photo name, the default is set directly so that a recycled row does not keep the
		// previous user's portrait.
		if (!TextUtils.isEmpty(photoName)) {
			Drawable errorDrawable = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			Drawable emptyDrawable = mContext.getResources().getDrawable(
					R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(holder.mHeaderView, photoName,
					"permanent",
					DownloaderConstant.PictureSize.THUM120X120, errorDrawable, emptyDrawable, null);
		} else {
			holder.mHeaderView.setImageResource(R.drawable.portrait_default);
		}
		// A status of 1 shows the ongoing icon; any other value shows the ended icon.
		if (voteStatus == 1) {
			holder.mVoteStatus.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.vote_is_going_on));
		} else {
			holder.mVoteStatus.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.vote_is_over));
		}
		holder.mUserName.setText(userName);
		holder.mVoteTitle.setText(title);
		return convertView;
	}

	public class ViewHolder {
		private CircleView mHeaderView;
		private TextView mUserName;
		private TextView mVoteTitle;
		private ImageView mVoteStatus;

		private ViewHolder() {
		}
	}

}
