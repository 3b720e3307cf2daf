/*
 * Builds the list row for an incoming clickable-text message. The layout is inflated once, and its
 * views are cached in a ViewHolder kept as the view's tag. Only message type 50 is handled: its
 * extension object supplies the text plus the start and end of one tappable range, which is
 * painted in the view's link color and reports taps to the MessageCallBack. Any other type throws
 * before the long-click listener is attached.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.AgentCommentRemindMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingClickableTextMessageProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, int position,
                            SessionItemEntity sessionItemEntity, final MessageCallBack messageCallBack) {

        MessageBean messageBean = sessionItemEntity.getMessage();

        ViewHolder holder = null;

        // A null convertView means there is no recycled row, so views are looked up once;
        // otherwise the tag must hold this class's ViewHolder or the cast fails.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_clickable_text, null);
            holder = new ViewHolder();
            holder.tvSendTime = convertView.findViewById(R.id.tv_send_time);
            holder.headView = convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = convertView.findViewById(R.id.check_box);
            holder.contentView = convertView.findViewById(R.id.tv_chat_content);
            holder.recordReadFlags = convertView.findViewById(R.id.read_flags);
            holder.name = convertView.findViewById(R.id.name);
            holder.outerLabel = convertView.findViewById(R.id.outer_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int msgType = messageBean.getMsgType();
        switch (msgType) {
            // agent comment remind message
            case 50: {
                // The cast assumes a type-50 message always carries an
                // AgentCommentRemindMessageJex; any other extension type throws ClassCastException
                // here.
                final AgentCommentRemindMessageJex messageJex = (AgentCommentRemindMessageJex) sessionItemEntity.getMessageJex();

                // 可点击文本颜色
                final int color = holder.contentView.getLinkTextColors().getColorForState(
                        holder.contentView.getDrawableState(), 0);

                // setSpan throws IndexOutOfBoundsException unless 0 <= spanStart <= spanEnd <=
                // text length; for text "Rate agent" with range 0..4, only "Rate" is tappable.
                int spanStart = messageJex.getSpanStart();
                int spanEnd = messageJex.getSpanEnd();

                String originText = messageJex.getText();
                SpannableString ss = new SpannableString(originText);

                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Overriding updateDrawState drops the default underline and paints the
                        // span in the captured link color.
                        ds.setUnderlineText(false);
                        ds.setColor(color);
                    }

                    @Override
                    public void onClick(View widget) {
                        messageCallBack.commentAgentByCommentRemindMessage();
                    }
                }, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.contentView.setText(ss);
                // Without LinkMovementMethod the TextView does not route touches to the
                // ClickableSpan, so onClick would never fire.
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                // A transparent highlight hides the colored block drawn behind a pressed span.
                holder.contentView.setHighlightColor(context.getResources().getColor(R.color.snim_transparent));

                break;
            }
            default:
                throw new RuntimeException("ComingClickableTextMessageProvider wrong message type:" + msgType);
        }

        // The listener is replaced on every bind, so a recycled row refers to the current entity
        // rather than the previous one.
        holder.contentView.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));

        return convertView;
    }

    public static final class ViewHolder extends SessionViewHolder {
        public TextView contentView;
        public View recordReadFlags;

        private ViewHolder() {
        }
    }

}
