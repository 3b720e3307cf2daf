/*
 * Shows a centered system line whose text comes from a recall notice payload, with an optional
 * tappable range. The range from spanStart to spanEnd gets a ClickableSpan drawn in the view's
 * link color without underline. Tapping it, for message type 51, re-parses the message body and
 * hands its original body and type to the callback's reeditRecallMessage.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ClickableTextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ReeditableRecallClickableTextMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class OutClickableTextSystemMessageProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, int position,
            SessionItemEntity itemEntity, final MessageCallBack messageCallBack) {
        // The cast accepts only ReeditableRecallClickableTextMessageJex payloads; any other
        // ClickableTextMessageJex throws ClassCastException.
        ClickableTextMessageJex messageJex = (ReeditableRecallClickableTextMessageJex) itemEntity.getMessageJex();
        final MessageBean msg = itemEntity.getMessage();

        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.chat_list_center_item_reminder, null);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.tvSendSystemMsg = (TextView) convertView.findViewById(R.id.tv_system_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
        }
        // The color is resolved once per bind from the link color list at the view's current
        // drawable state, defaulting to 0, and captured by the span.
        final int color = viewHolder.tvSendSystemMsg.getLinkTextColors()
                .getColorForState(viewHolder.tvSendSystemMsg.getDrawableState(), 0);
        SpannableString mSpannableString = new SpannableString(messageJex.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
                paint.setColor(color);
            }

            @Override
            public void onClick(View view) {
                // 51：可重新编辑的撤回消息
                if (msg.getMsgType() == 51) {
                    // The payload is parsed again from msg's JSON body at tap time rather than
                    // reusing messageJex.
                    ReeditableRecallClickableTextMessageJex recallClickableTextMessageJex = ReeditableRecallClickableTextMessageJex
                            .parseMessageJexFromJsonBody(msg.getMsgBody());
                    messageCallBack.reeditRecallMessage(
                            recallClickableTextMessageJex.getOriginalBody(),
                            recallClickableTextMessageJex.getOriginalMsgType());
                }
            }
        };
        if (messageJex.isClickable()) {
            // Both bounds must lie within the text or setSpan throws; with text of length 20 and
            // bounds 12 and 16, characters 12 to 15 become the link, and text inserted at either
            // edge would not join it.
            mSpannableString.setSpan(clickableSpan, messageJex.getSpanStart(),
                    messageJex.getSpanEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvSendSystemMsg.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // LinkMovementMethod is what forwards taps to the ClickableSpan; without it the range
        // would only be styled.
        viewHolder.tvSendSystemMsg.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tvSendSystemMsg.setText(mSpannableString);
        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {

        public TextView tvSendSystemMsg;

        private ViewHolder() {}
    }

}
