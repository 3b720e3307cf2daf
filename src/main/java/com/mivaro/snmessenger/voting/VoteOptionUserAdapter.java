/*
 * Binds the list of users who chose a vote option to rows that show a portrait, a name and a
 * formatted time. The list is the same object the detail activity fills and notifies, and the
 * adapter only reads it. Tapping a row's portrait or name runs a Listener that opens that user's
 * profile, except for an empty id or the special contact id.
 */
package com.mivaro.snmessenger.voting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.VoteOptionUserEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.List;

public class VoteOptionUserAdapter extends BaseAdapter {
	private Context mContext;
	private List<VoteOptionUserEntity> mData;

	public VoteOptionUserAdapter(Context context, List<VoteOptionUserEntity> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// Reads the shared list live, so the count is whatever the activity last put in before
		// notifyDataSetChanged.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteOptionUserEntity entity = mData.get(position);
		ViewHolder holder = new ViewHolder();
		// Views are looked up only when a row is inflated; a recycled row takes the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vote_option_user_item, null);
			holder.mUserIcon = (CircleView) convertView.findViewById(R.id.user_icon);
			holder.mUserName = (TextView) convertView.findViewById(R.id.user_name);
			holder.mSubTime = (TextView) convertView.findViewById(R.id.sub_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Loads the portrait by object id at 120x120 thumbnail size, with the default portrait for
		// both loading and failure. Rows without an object id get the default portrait directly,
		// which also replaces any image a recycled row still showed.
		if (!TextUtils.isEmpty(entity.getObjectId())) {
			Drawable failDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
			Drawable loadingDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(holder.mUserIcon, entity.getObjectId(),
					"permanent", DownloaderConstant.PictureSize.THUM120X120, failDrawable,
					loadingDrawable, null);
		} else {
			holder.mUserIcon.setImageResource(R.drawable.portrait_default);
		}
		// New listeners are set on every bind so a recycled row opens its current user, not the
		// one it showed before.
		holder.mUserIcon.setOnClickListener(new Listener(entity.getUserId()));
		holder.mUserName.setText(entity.getUserName());
		holder.mUserName.setOnClickListener(new Listener(entity.getUserId()));
		holder.mSubTime.setText(SessionTool.formatFullyDateString(entity.getSubTime()));
		return convertView;
	}

	public class ViewHolder {
		public CircleView mUserIcon;
		public TextView mUserName;
		public TextView mSubTime;
	}

	public class Listener implements View.OnClickListener {
		private String mJid;

		public Listener(String jid) {
			mJid = jid;
		}

		@Override
		public void onClick(View v) {
			// An empty id does nothing, and the id equal to SpecialContacts.BEAN_JID_NODE opens no
			// profile either.
			if (TextUtils.isEmpty(mJid)) {
				return;
			}

			if (!TextUtils.equals(SpecialContacts.BEAN_JID_NODE, mJid)) {
				Jumper.jump2UserInfoActivity(mContext, mJid);
			}
		}

	}
}
