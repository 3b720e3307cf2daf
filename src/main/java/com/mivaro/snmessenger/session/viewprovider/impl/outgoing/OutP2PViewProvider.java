/*
 * Builds the chat-list row for an outgoing point-to-point call record. A call summary from
 * SessionTools, derived from the message direction and the call message, supplies the icon and
 * text. When the call did not connect, a call-back button is shown. Tapping it checks that the
 * call feature is supported, prompting and stopping if not, then starts an audio or video call,
 * matching the summary, to the user taken from the session id.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.P2PMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.Voip;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class OutP2PViewProvider implements IViewProvider {

	@Override
	public View getItemView(final Context context, View convertView, int position,
			SessionItemEntity sessionItem, MessageCallBack messageCallBack) {
		final String sessionId = sessionItem.getSessionId();
		P2PMessageJex msg = (P2PMessageJex)sessionItem.getMessageJex();
		final MessageBean messageBean = sessionItem.getMessage();
		final MessageBx messageBx = new MessageBx();
		messageBx.setSessionId(sessionId);
		messageBx.setMessageBean(messageBean);
		ViewHolder holder = null;
		// The layout is inflated once and its views cached in the holder tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_p2p, null);
			holder.voipCallIcon = (IconText) convertView.findViewById(R.id.voip_call);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
			holder.callBack = (TextView) convertView.findViewById(R.id.call_back);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These three views are made visible on every bind, so the row shows them whatever state a
		// reused view was left in.
		holder.voipCallIcon.setVisibility(View.VISIBLE);
		holder.headView.setPortraitVisibility(View.VISIBLE);
		holder.tvContent.setVisibility(View.VISIBLE);
		
		final Voip.VoipHistoryInfo voipHistoryInfo = SessionTools.getP2PHistoryInfo(messageBean.getDirection(), msg);
		// Connected calls hide the button, so a recycled row cannot keep a call-back action from
		// another record.
		if (!voipHistoryInfo.isConnected()) {
			holder.callBack.setVisibility(View.VISIBLE);
			holder.callBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String userId = ProtocolUtils.getJidBySessionId(sessionId);
					// If the feature check fails, the click ends here without starting a call.
					if (!MeetingTools.checkIsSupportFunctionAndPrompt("PP-CALL")) {
						return;
					}
					MeetingTools.enterP2PCall(context, voipHistoryInfo.isAudio(), userId);
				}
			});
		} else {
			holder.callBack.setVisibility(View.GONE);
		}
		
		holder.voipCallIcon.setText(voipHistoryInfo.getIcon(context));
		// The summary text goes through emoji replacement before display, and a long-press on it
		// is handled by MessageLongClickListener.
		holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(voipHistoryInfo.getTextContent(context), holder.tvContent));
		holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItem, messageCallBack));
		return convertView;
	}
	
	public class ViewHolder extends SessionViewHolder {
		public IconText voipCallIcon;
		public TextView tvContent;
		public TextView callBack;

		private ViewHolder() {}
	}
}
