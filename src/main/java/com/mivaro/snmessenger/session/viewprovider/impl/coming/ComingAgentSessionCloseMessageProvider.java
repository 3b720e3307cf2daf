/*
 * Builds the centered reminder row for the notice shown when an agent session closes, with an
 * optional link for rating the agent. The row text comes from the message bean, while the
 * clickable range and the clickable and commented flags come from the extension. A tap calls the
 * callback's commentAgentByCloseMessage with that same message bean.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.AgentSessionCloseMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * <p>自动回复消息</p>
 * <p>描述(Description):结束会话评价</p>
 */
public class ComingAgentSessionCloseMessageProvider implements IViewProvider {


    @Override
    public View getItemView(Context context, View convertView, int position, final SessionItemEntity data, final MessageCallBack messageCallBack) {

        ViewHolder viewHolder = null;
        // Both values are final because the click span below captures the message, and the cast
        // throws ClassCastException for any other extension type.
        final AgentSessionCloseMessageJex jex  =(AgentSessionCloseMessageJex)data.getMessageJex();
        final MessageBean msg = data.getMessage();

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = (LayoutInflater.from(context).inflate(R.layout.chat_list_center_item_reminder, null));
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.tvSendSystemMsg = (TextView) convertView.findViewById(R.id.tv_system_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Resolves the TextView's link color for its current drawable state, defaulting to 0, so
        // the span can be styled as a link without an underline.
        final int color = viewHolder.tvSendSystemMsg.getLinkTextColors().getColorForState(viewHolder.tvSendSystemMsg.getDrawableState(), 0);

        // The displayed text is the message bean's text; the span offsets from the extension are
        // applied to this string.
        SpannableString spannableString= new SpannableString(msg.getMessage());
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(color);
            }

            @Override
            public void onClick(View widget) {
                messageCallBack.commentAgentByCloseMessage(msg);
            }
        };

        // The span is added only while the notice is clickable and not yet commented, so a message
        // that has already been rated renders as plain text. Offsets from the extension must fit
        // inside the message text, or setSpan throws.
        if(jex.isClickable()&&!jex.isCommented()){
            spannableString.setSpan(clickSpan,jex.getSpanStart(),jex.getSpanEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvSendSystemMsg.setMovementMethod(LinkMovementMethod.getInstance());
        }
        viewHolder.tvSendSystemMsg.setText(spannableString);
        return convertView;


    }


    public class ViewHolder extends SessionViewHolder {
        public TextView tvSendSystemMsg;

        private ViewHolder() {}
    }


}
