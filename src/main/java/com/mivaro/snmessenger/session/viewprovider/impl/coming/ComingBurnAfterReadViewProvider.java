/*
 * Binds an incoming burn-after-reading message as a locked bubble. The lock glyph shows whether
 * the burn timer for this session and sequence number has already started. Tapping a vCard payload
 * uses the shared click factory. Any other payload opens BurnAfterReadingActivity for a result
 * when the app is logged in, and shows a network error toast otherwise.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.VcardMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.manager.BurnMessageManager;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.BurnAfterReadingActivity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class ComingBurnAfterReadViewProvider implements IViewProvider {

	/**
	 * Reuses or inflates the burn layout, then refreshes the lock glyph and both listeners on
	 * every bind.
	 */
	@Override
	public View getItemView(final Context context, View convertView,
			int position, final SessionItemEntity item, MessageCallBack messageCallBack) {
		
		final String sessionId = item.getSessionId();
		final MessageJex messageJex = item.getMessageJex();
		final MessageBean messageBean = item.getMessage();
		
		final MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(messageBean);
		
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_list_left_item_burn, null);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.tvContentLayout = convertView.findViewById(R.id.tv_chat_content);
			viewHolder.iconLock = (IconText) convertView.findViewById(R.id.icon_lock);
			// This initial glyph is always replaced below, once the timer state has been checked.
			viewHolder.iconLock.setText(R.string.ttf_lock);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int iconRes;
		
		// The timer is looked up by session id together with the message seq, so the same seq in
		// another session is a different timer.
		if(BurnMessageManager.hasBurnMessageTimerStarted(sessionId, messageBean.getSeq())){
			iconRes = R.string.ttf_lock;
		}else{
			iconRes = R.string.ttf_unlock;
		}
		viewHolder.iconLock.setText(iconRes);
		viewHolder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, item, messageCallBack));

		if(messageJex instanceof VcardMessageJex) {
			viewHolder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, item));
		} else {
			// The session id and message id captured here come from this bind, so a recycled row
			// opens the message it currently shows.
			viewHolder.tvContentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login state is checked when the row is tapped, not when it is bound.
					if (SnApp.getApplication().isLoginOK()) {
						Intent intent = new Intent();
						intent.putExtra(EventUtils.EXTRA_MSG_ID, messageBean.getId());
						intent.putExtra("sid",sessionId);
						// The context must be an Activity because it is cast to start the screen.
						// Request code 1011 identifies this result in the activity's
						// onActivityResult.
						intent.setClass(context, BurnAfterReadingActivity.class);
						((Activity)context).startActivityForResult(intent, 1011);
					}else{
						Toast.makeText(context, R.string.get_message_network_error, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Holds the lock glyph and the tappable content area on top of SessionViewHolder's common
	 * fields.
	 */
	public class ViewHolder extends SessionViewHolder{
		public IconText iconLock;
		public View tvContentLayout;

		private ViewHolder() {}
	}

}
