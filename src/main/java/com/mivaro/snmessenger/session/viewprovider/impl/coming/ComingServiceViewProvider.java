/*
 * Builds the chat row for a message received from a service account. getItemView reuses the holder
 * kept in a recycled row's tag or inflates a new one. It then fills the sender portrait from the
 * service record looked up by the message's user, and fills the title, text, picture and detail
 * marker from the message and its parsed XML body. Two nested listeners handle the row's clicks:
 * the portrait opens the service detail screen, and the content area opens the body's link in the
 * in-app browser.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.database.operation.OperationServiceNo;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.model.SrvCodeBean;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetail;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.setting.BrowserActivity;
import com.mivaro.snmessenger.util.XmlParseUtil;

public class ComingServiceViewProvider implements IViewProvider {

	@Override
	public View getItemView(SessionActivity ctx, MultiAdapter adapter,
			View modifiedConvertView, LayoutInflater inflater, int position,
			MessageData messageData) {
		// 接收到的服务号信息
		SessionViewHolder viewHolder = null;
		// A null convert view means a fresh row: the layout is inflated once and its child views
		// are cached in a holder stored as the view tag, so later binds of a recycled row only
		// read the tag.
		if (modifiedConvertView == null) {
			viewHolder = new SessionViewHolder();
			modifiedConvertView = inflater.inflate(
					R.layout.chat_list_left_item_service, null);
			viewHolder.tvSendTime = (TextView) modifiedConvertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.headIcon = (CircleView) modifiedConvertView
					.findViewById(R.id.user_header);
			viewHolder.tvContentLayout = modifiedConvertView
					.findViewById(R.id.service_layout);
			viewHolder.tansfPic = (ImageView) modifiedConvertView
					.findViewById(R.id.service_msg_image);
			viewHolder.mServiceTitle = (TextView) modifiedConvertView
					.findViewById(R.id.service_msg_title);
			viewHolder.tvContent = (TextView) modifiedConvertView
					.findViewById(R.id.service_msg_content);
			viewHolder.mCheckDetail = (View) modifiedConvertView
					.findViewById(R.id.lay_show_detail);
			modifiedConvertView.setTag(viewHolder);
		} else {
			viewHolder = (SessionViewHolder) modifiedConvertView.getTag();
		}

		String user = messageData.getUser();
		String session = messageData.getSessionId();

		SrvCodeBean codebean = null;
		if (user != null) {
			codebean = OperationServiceNo.getInstance().loadSeviceInfo(user);
		}

		String notice = messageData.getNoticeTitle();
		// Every branch sets the title, even to an empty string, because a recycled row would
		// otherwise keep the previous message's title.
		if (!TextUtils.isEmpty(notice)) {
			viewHolder.mServiceTitle.setText(notice);
		} else {
			viewHolder.mServiceTitle.setText("");
		}

		String portraitId;
		// Portrait choice: a record with an icon id loads that icon remotely; a record without one
		// shows a special drawable for the BEAN_JID contact and the generic service drawable for
		// any other user; no record, including when the user is null, also gives the generic
		// drawable.
		if (codebean != null) {
			portraitId = codebean.getSrvIcon();
			if (!TextUtils.isEmpty(portraitId)) {
				Drawable loading = ctx.getResources().getDrawable(
						R.drawable.pic_loading_bg);
				Drawable error = ctx.getResources().getDrawable(
						R.drawable.portrait_service);
				DownloadManager.displayPortrait(viewHolder.headIcon,
						portraitId, "permanent", loading, error, null);
			} else {
				if (TextUtils.equals(user, SpecialContacts.BEAN_JID)) {
					viewHolder.headIcon.setImageResource(R.drawable.portrait_douya);
				} else {
					viewHolder.headIcon.setImageResource(R.drawable.portrait_service);
				}
			}
		} else {
			viewHolder.headIcon.setImageResource(R.drawable.portrait_service);
		}

		// A new listener is attached on each bind so the click carries this row's user and
		// session, not those of the message the row showed before.
		viewHolder.headIcon.setOnClickListener(new IconClickListener(ctx, user,session));
		adapter.viewShowTime(position, messageData, viewHolder);

		adapter.setmMapViewHolder2MsgId(viewHolder, messageData);

		String body = messageData.getMessageBody();
		XmlParseUtil.ServiceMessage msg = null;
		// The body is parsed on every bind; the parsed message supplies the text, an image id and
		// a link.
		msg = XmlParseUtil.getInstance().parseXml(body);
		// When parsing yields null, content, picture, detail marker and content click listener are
		// cleared.
		if (msg != null) {
			String content = msg.mContent;
			if (!TextUtils.isEmpty(content)) {
				viewHolder.tvContent.setText(content);
			} else {
				viewHolder.tvContent.setText("");
			}

			String imgID = msg.mImg;
			// The picture is made visible again when an image id exists, since a recycled row may
			// arrive with it hidden.
			if (!TextUtils.isEmpty(imgID)) {
				viewHolder.tansfPic.setVisibility(View.VISIBLE);
				Drawable loading = ctx.getResources().getDrawable(
						R.drawable.portrait_service);
				Drawable error = ctx.getResources().getDrawable(
						R.drawable.portrait_service);
				DownloadManager.displayPortrait(viewHolder.tansfPic, imgID,
						"permanent", loading, error, null);
			} else {
				viewHolder.tansfPic.setVisibility(View.GONE);
			}

			String link = msg.mLink;
			String sndName = messageData.getContact();
			// A null contact becomes an empty string before it is passed to the browser as the
			// link name.
			if (sndName == null) {
				sndName = "";
			}
			// The detail marker shows only when a link exists, but the click listener is attached
			// either way; with an empty link its click does nothing.
			if (TextUtils.isEmpty(link)) {
				viewHolder.mCheckDetail.setVisibility(View.GONE);
			} else {
				viewHolder.mCheckDetail.setVisibility(View.VISIBLE);
			}
			viewHolder.tvContentLayout
					.setOnClickListener(new LinkClickListener(ctx, sndName,
							link));

		} else {
			viewHolder.tvContent.setText("");
			viewHolder.tansfPic.setVisibility(View.GONE);
			viewHolder.mCheckDetail.setVisibility(View.GONE);
			viewHolder.tvContentLayout.setOnClickListener(null);
		}
		viewHolder.tvContentLayout.setOnLongClickListener(new TvContentListener(
				messageData, ctx));

		return modifiedConvertView;
	}

	/**
	 * Opens BrowserActivity with the link and sender name as extras; the empty-link check in
	 * onClick turns the listener into a no-op for messages without a link.
	 */
	class LinkClickListener implements View.OnClickListener {
		private Activity activity;
		private String name;
		private String link;

		public LinkClickListener(Activity activity, String name, String link) {
			this.activity = activity;
			this.name = name;
			this.link = link;
		}

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(link)) {
				Intent it = new Intent(activity, BrowserActivity.class);
				it.putExtra("com.mivaro.snmessenger.intent.extra.LINK_NAME", name);
				it.putExtra("com.mivaro.snmessenger.intent.extra.LINK_URL", link);
				activity.startActivity(it);
			}
		}

	}

	/**
	 * Opens ServiceNumberDetail, passing the message's user as the service code along with its
	 * session id; neither value is checked for null here.
	 */
	class IconClickListener implements View.OnClickListener {

		private Activity activity;
		private String serviceCode;
		private String sessionId;

		public IconClickListener(Activity activity, String serviceCode,String sessionId) {
			this.activity = activity;
			this.serviceCode = serviceCode;
			this.sessionId = sessionId;
		}

		@Override
		public void onClick(View v) {

			Intent it = new Intent();
			it.setClass(activity, ServiceNumberDetail.class);
			it.putExtra("service_code", serviceCode);
			it.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", sessionId);
			activity.startActivity(it);
		}
	}

}
