/*
 * Renders Duu search message results as ListView rows, each showing the creator's avatar, name,
 * time and a content digest. Name and portrait come from SmallStaffCache; on a miss, the session's
 * creator nick and the default portrait are used. Content is parsed from the session by
 * DuuMessageResolver. When parsing yields null, the row shows an unsupported-type tip instead of a
 * digest.
 */
package com.mivaro.snmessenger.duu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.ext.duu.DuuMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.resolver.DuuMessageResolver;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;

public class DuuSearchMessageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DuuMessageBx> mMessages;
	
	public DuuSearchMessageAdapter(Context context,ArrayList<DuuMessageBx> messages) {
		mContext = context;
		mMessages = messages;
	}
	
	@Override
	public int getCount() {
		// A null message list yields no rows.
		return null == mMessages ? 0 : mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ding_search_message, null);
			holder = new ViewHolder();
			holder.mAvatarView = (CircleView) convertView.findViewById(R.id.creator_avatar);
			holder.mContentView = (TextView) convertView.findViewById(R.id.content);
			holder.mNameView = (TextView) convertView.findViewById(R.id.name);
			holder.mTimeView = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		DuuMessageBx duuMessageBx = mMessages.get(position);
		DuuSessionBean duuMessageModel = duuMessageBx.getSession();
		String headerPortrait = null;
		SmallStaffBean smallStaffBean = SmallStaffCache.get(duuMessageModel.getCreator());
		String nick = "";
		// On a cache miss, headerPortrait stays null, which selects the default avatar below.
		if (null == smallStaffBean) {
			nick = duuMessageModel.getCreatorNick();
		} else {
			nick = smallStaffBean.getDisplayName();
			headerPortrait = smallStaffBean.getPortraitId();
		}
		
		holder.mNameView.setText(nick);
		if (!TextUtils.isEmpty(headerPortrait)) {
			Resources resources = mContext.getResources();
			Drawable headDefault = resources.getDrawable(R.drawable.portrait_default);
			Drawable defaultHead = resources.getDrawable(R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(holder.mAvatarView, headerPortrait,
					"permanent",
					DownloaderConstant.PictureSize.THUM120X120,
                    headDefault, defaultHead, null);
		} else {
			// The default avatar is set explicitly so a recycled row does not keep an earlier
			// portrait.
			holder.mAvatarView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.portrait_default));
		}
		
		holder.mTimeView.setText(SessionTool.formatDateString(duuMessageModel.getCreateTime(), true));
		// A null parse result picks the unsupported-type tip. That string is read through
		// ProtocolEngine's context, not mContext.
		DuuMessageJex duuMessageJex = DuuMessageResolver.parseDuuMessageJex(duuMessageModel);
		holder.mContentView.setText(null == duuMessageJex ? ProtocolEngine.getContext().getString(R.string.unsupported_ding_type_tip) : 
			duuMessageJex.getMessageDigest());
		return convertView;
	}
	
	/**
	 * Caches the row's views. Only this adapter constructs it, and only when a row is first
	 * inflated.
	 */
	public class ViewHolder {
		public CircleView mAvatarView;
		public TextView mNameView;
		public TextView mContentView;
		public TextView mTimeView;

		private ViewHolder() {}
	}

}
