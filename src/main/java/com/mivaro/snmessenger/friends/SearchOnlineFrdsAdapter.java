/*
 * Backs a list of friend-search results. The constructor and setContent copy the given items into
 * an internal synchronized list, and getView binds each item to a recycled row showing the
 * nickname, avatar and a line built from sex and signature. Each row's send button gets a listener
 * that holds its position; on click it reads the item at that position and starts SessionActivity
 * with the session name, session id and JID. The Activity is held weakly, and its strings are read
 * once in the constructor, so the constructor needs a live Activity while later clicks do nothing
 * once it has gone.
 */
package com.mivaro.snmessenger.friends;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.http.SearchFriend.SearchResultItem;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.receiver.util.MessageProcessor;
import com.mivaro.snmessenger.session.PhotoContainer;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.CacheableBitmapDrawable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public class SearchOnlineFrdsAdapter extends BaseAdapter {
	/**
	 * Held weakly so the adapter does not keep the Activity alive; getView and the click listener
	 * reach it through get().
	 */
	private WeakReference<Activity> mActivity = null;
	/**
	 * The adapter's own copy of the results; Vector methods are synchronized, and setContent also
	 * locks on it so clearing and refilling happen as one step relative to notifyDataSetChanged.
	 */
	private final List<SearchResultItem> mResultList = new Vector<SearchResultItem>();
	private LayoutInflater mInflater = null;// 获得来自xml的layout
	/**
	 * Matches the two values getItemViewType returns, NOT_BOTTOM and IS_BOTTOM.
	 */
	private final static int TYPE_MAX_COUNT = 2; // item显示布局会分布显示

	/**
	 * Scratch value rebuilt on every getView call; nothing reads it between calls.
	 */
	private String mName = null;
	private boolean mShowBottom;
	private final String female;
	private final String male;
	/**
	 * Separator between the sex label and the signature; also compared with the sex label to
	 * decide whether to hide the content line.
	 */
	private final String space2;
	private final String secret;

	private final static int NOT_BOTTOM = 0;
	private final static int IS_BOTTOM = 1;

	public SearchOnlineFrdsAdapter(Activity activity,
			List<SearchResultItem> resultList, boolean showBottom) {
		mActivity = new WeakReference<Activity>(activity);
		// Copies the items, so later changes to the caller's list do not show until setContent is
		// called.
		mResultList.addAll(resultList);
		mInflater = LayoutInflater.from(activity);
		mShowBottom = showBottom;
		female = activity.getString(R.string.female);
		male = activity.getString(R.string.male);
		space2 = activity.getString(R.string.space2);
		secret = activity.getString(R.string.keep_secret);
	}

	public void setContent(List<SearchResultItem> resultList, boolean showBottom) {
		// Locks the caller's list while copying so it cannot change mid-copy if the caller also
		// synchronizes on it, then locks the internal list so the clear, refill and notification
		// do not interleave with notifyDataSetChanged.
		synchronized (resultList) {
			synchronized (mResultList) {
				mResultList.clear();
				mResultList.addAll(resultList);
				mShowBottom = showBottom;
				// Calls the superclass directly because this thread already holds the lock the
				// override would take.
				super.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		synchronized (mResultList) {
			super.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mResultList == null ? 0 : mResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return mResultList == null ? null : mResultList.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is IS_BOTTOM: with 5 items, position 4 gives 5 == 4 + 1 and so
		// IS_BOTTOM, while positions 0 to 3 give NOT_BOTTOM.
		boolean result = getCount() != position + 1;
		return result ? NOT_BOTTOM : IS_BOTTOM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id follows the slot, not the item, when setContent replaces
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mResultList == null || mResultList.isEmpty()) {
			return null;
		}

		final SearchResultItem sr = mResultList.get(position);
		ViewHolder holder;

		// A recycled row already carries the ViewHolder stored by the else branch, so findViewById
		// runs only for newly inflated rows.
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
			holder.headIcon.setImageDrawable(null);
		} else {
			convertView = mInflater.inflate(R.layout.new_friends_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.ItemTitle);
			holder.headIcon = (CircleView) convertView.findViewById(R.id.user_header);
			holder.tvContent = (TextView) convertView.findViewById(R.id.ItemText);
			holder.sendMsg = (IconText) convertView.findViewById(R.id.send_msg);
			convertView.setTag(holder);
		}
		holder.sendMsg.setVisibility(View.VISIBLE);
		// A new listener is attached on every bind, so a recycled row's button opens the session
		// of the item now at this position.
		holder.sendMsg.setOnClickListener(new ButtonListener(position));

		mName = sr.getNickName();
		if (sr.getFriendStatus() == 2) {// 已经是好友的状态
			mName += mActivity.get().getString(R.string.been_friend_status);
		}
		holder.tvName.setText(mName);

		// 头像
		if (sr.getLocalPhotoPath() != null) {
			// A decode that yields null falls back to the default portrait, the same as when there
			// is no local path.
			CacheableBitmapDrawable userphoto = PhotoContainer
					.decodeImageUri2(sr.getLocalPhotoPath());
			if (userphoto != null) {
				holder.headIcon.setImageDrawable(userphoto);
			} else {
				holder.headIcon.setImageResource(R.drawable.portrait_default);
			}
		} else {
			holder.headIcon.setImageResource(R.drawable.portrait_default);
		}

		// 个性签名
		String sx;
		// Sex code 2 maps to female, 1 to male, and any other value to the keep-secret string.
		if (sr.getSex() == 2) {// 性别描述
			sx = female;
		} else if (sr.getSex() == 1) {
			sx = male;
		} else {
			sx = secret;
		}
		// With a signature, the line is the sex label, then space2, then the signature passed
		// through html2Text; without one, only the sex label is shown, unless it equals space2, in
		// which case the line is hidden.
		if (!sr.getSign().isEmpty()) {
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(sx + space2 + MessageProcessor.html2Text(sr.getSign(), false));
		} else {
			if (sx.equals(space2)) {
				holder.tvContent.setVisibility(View.GONE);
			} else {
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.tvContent.setText(sx);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		private TextView tvName;
		private TextView tvContent;
		private CircleView headIcon;
		private IconText sendMsg;
	}

	/**
	 * Captures the position at bind time; onClick reads mResultList at that index when tapped, so
	 * it uses the list contents at click time.
	 */
	private class ButtonListener implements View.OnClickListener {
		private final int position;

		public ButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			SearchResultItem sr = mResultList.get(position);
			String fridJid = sr.getJid();
			Activity activity = mActivity.get();
			if (activity != null) {
				String mSessionId = MessageData.getSessionId(fridJid);
				String name = sr.getNickName();
				// Falls back to the account id when the nickname is null or empty, so the session
				// title is not blank.
				if (TextUtils.isEmpty(name)) {
					name = sr.getSuningId();
				}

				Intent mIntent = new Intent();
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.setClass(activity, SessionActivity.class);
				mIntent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", name);
				mIntent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", mSessionId);
				mIntent.putExtra("com.mivaro.IM.extra.JID", fridJid);
				activity.startActivity(mIntent);
			}
		}
	}

}
