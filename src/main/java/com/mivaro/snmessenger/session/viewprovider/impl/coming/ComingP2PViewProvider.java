/*
 * Renders the chat row for an incoming one-to-one voice or video call record. A history info
 * object derived from the message's direction and payload supplies the icon, the text and whether
 * the call connected. Unconnected calls get a call-back button that checks feature support and
 * then starts a new call of the same audio or video kind with the peer, whose id is derived from
 * the session id.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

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

public class ComingP2PViewProvider implements IViewProvider {
    /**
     * Adds the call-record views (text area, text, call icon, call-back button) to the shared row
     * views.
     */
    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public TextView tvContent;
        public IconText voipCallIcon;
        public TextView callBack;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(final Context context, View convertView, int position,
            SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        final String sessionId = sessionItemEntity.getSessionId();
        P2PMessageJex messageJex = (P2PMessageJex) sessionItemEntity.getMessageJex();
        MessageBean message = sessionItemEntity.getMessage();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(message);
        ViewHolder holder = null;
        // Inflates and caches views only for a new row; a recycled row must have come from this
        // provider for the tag cast to hold.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_p2p, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = ((CheckBox) convertView.findViewById(R.id.check_box));
            holder.tvContentLayout = convertView.findViewById(R.id.text_area);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            holder.voipCallIcon = (IconText) convertView.findViewById(R.id.voip_call);
            holder.callBack = (TextView) convertView.findViewById(R.id.call_back);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This one object drives the button visibility, the icon and the text below; it is final
        // so the click listener can read isAudio later.
        final Voip.VoipHistoryInfo voipHistoryInfo = SessionTools.getP2PHistoryInfo(message.getDirection(), messageJex);

        // The button is shown only for calls that did not connect. The else branch hides it again
        // on recycled rows that last showed an unconnected call.
        if (!voipHistoryInfo.isConnected()) {
            holder.callBack.setVisibility(View.VISIBLE);

            holder.callBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String jid = ProtocolUtils.getJidBySessionId(sessionId);
                    // The click returns early when the "PP-CALL-JOIN" function check fails;
                    // otherwise it enters a call using the original record's audio flag, so an
                    // audio record calls back with audio.
                    if (!MeetingTools.checkIsSupportFunctionAndPrompt("PP-CALL-JOIN")) {
                        return;
                    }

                    MeetingTools.enterP2PCall(context, voipHistoryInfo.isAudio(), jid);
                }
            });
        } else {
            holder.callBack.setVisibility(View.GONE);
        }
        // Icon text comes from the history info, so it depends on the call's direction and type.
        holder.voipCallIcon.setText(voipHistoryInfo.getIcon(context));

        // The record text goes through emoji replacement like ordinary chat text.
        holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(voipHistoryInfo.getTextContent(context),
                holder.tvContent));
        // A long press on the text area opens the shared long-click handling for the whole
        // message.
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity,
                messageCallBack));

        return convertView;
    }
}
