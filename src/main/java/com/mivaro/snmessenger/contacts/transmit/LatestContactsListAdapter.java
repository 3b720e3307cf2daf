/*
 * Binds a list of recent session entries to rows that show each session's name and portrait.
 * getView recycles rows through a ViewHolder kept in the row's tag. The portrait depends on the
 * session kind: group chats go through UiUtils.viewRoomPhoto, service sessions get a fixed icon,
 * and other sessions download a 120x120 portrait or fall back to the default.
 */
package com.mivaro.snmessenger.contacts.transmit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.entity.SessionListItemEntity;
import com.mivaro.snmessenger.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class LatestContactsListAdapter extends BaseAdapter {
	private List<SessionListItemEntity> mSessionMessageList;
	/**
	 * Held weakly so the adapter does not keep the Context alive; getView dereferences it both to
	 * inflate rows and to load drawables.
	 */
	private final WeakReference<Context> mContext;

	private class ViewHolder {
		private CircleView headIcon;
		private TextView sessionName;
	}

	public LatestContactsListAdapter(List<SessionListItemEntity> sessionMessageList, Context context) {
		mSessionMessageList = sessionMessageList;
		mContext = new WeakReference<Context>(context);
	}

	@Override
	public int getCount() {
		return mSessionMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSessionMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever rows are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SessionListItemEntity entity = mSessionMessageList.get(position);
		SessionListCacheItem sessionItem = entity.getCacheItem();
		sessionItem.getLastBean();

		ViewHolder holder = null;

		// A recycled row already carries its ViewHolder as its tag, so the view lookups below run
		// only when a row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.latest_contacts_list_item, null);
			holder = new ViewHolder();
			holder.headIcon = (CircleView) convertView.findViewById(R.id.user_header);
			holder.sessionName = (TextView) convertView.findViewById(R.id.session_title);

			convertView.setTag(holder);
		}

		String sessionName = sessionItem.getSessionName();
		holder.sessionName.setText(sessionName);

		// Set on every bind because a recycled view keeps whatever settings it had for its
		// previous row.
		holder.headIcon.setDrawRectangle(false);

		String portraitId = sessionItem.getPortraitId();
		String sessionId = sessionItem.getSessionId();

		// The session id alone picks the portrait source; the group check runs first, so an id
		// matching both kinds gets the room photo.
		if (ProtocolUtils.isGroupChatSession(sessionId)) {
			UiUtils.viewRoomPhoto(holder.headIcon, portraitId);
		} else if (ProtocolUtils.isServiceChatSession(sessionId)) {
			// 设置系统消息的图标
			holder.headIcon.setImageResource(R.drawable.portrait_server);
		} else {
			// A null or empty portrait id skips the download; otherwise the default portrait shows
			// while loading and again if the download fails.
			if (!TextUtils.isEmpty(portraitId)) {
				Drawable defaultPortrait = mContext.get().getResources().getDrawable(R.drawable.portrait_default);
				Drawable failPortrait = mContext.get().getResources().getDrawable(R.drawable.portrait_default);
				DownloadManager.displayPortrait(holder.headIcon, portraitId, "permanent",
						DownloadManager.PictureSize.THUM120X120, defaultPortrait, failPortrait, null);
			} else {
				holder.headIcon.setImageResource(R.drawable.portrait_default);
			}
		}

		return convertView;
	}
}
