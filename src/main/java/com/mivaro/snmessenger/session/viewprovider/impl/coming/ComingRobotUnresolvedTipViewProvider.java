/*
 * Renders a centred reminder row for a robot tip. Its text comes from a ClickableTextMessageJex,
 * and when the message is clickable the range from its span start to its span end becomes a link
 * that calls the callback's beginAgent. The row view and its ViewHolder are created once and
 * reused through the view's tag.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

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
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingRobotUnresolvedTipViewProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {
        // The cast requires the entity to carry a ClickableTextMessageJex; any other type throws
        // ClassCastException.
        final ClickableTextMessageJex messageJex = (ClickableTextMessageJex) sessionItemEntity.getMessageJex();
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_center_item_reminder, null);
            holder.tvSendTime = convertView.findViewById(R.id.tv_send_time);
            holder.tvSendSystemMsg = convertView.findViewById(R.id.tv_system_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The link colour is taken from the system-message TextView's link colours for its current
        // state, with 0 as the fallback.
        final int color = holder.tvSendSystemMsg.getLinkTextColors().getColorForState(holder.tvSendSystemMsg.getDrawableState(), 0);
        String text = messageJex.getText();
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(color);
            }

            @Override
            public void onClick(View widget) {
                messageCallBack.beginAgent();
            }
        };
        // Non-clickable messages get no span and no movement method, so they show as plain text.
        if (messageJex.isClickable()) {
            // The start and end must lie within 0..text length with start no greater than end;
            // otherwise setSpan throws IndexOutOfBoundsException.
            spannableString.setSpan(clickableSpan, messageJex.getSpanStart(), messageJex.getSpanEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvSendSystemMsg.setMovementMethod(LinkMovementMethod.getInstance());
        }
        holder.tvSendSystemMsg.setText(spannableString);
        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {
        public TextView tvSendSystemMsg;

        private ViewHolder() {}
    }

}
