/*
 * Builds the centered reminder row for an agent-form prompt whose clickable range comes from the
 * message extension. getItemView reuses or inflates the row, then builds a new SpannableString
 * from the extension's text on every call. When the extension is clickable, a span between its
 * start and end offsets calls the callback's postAgentForm on tap.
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

import com.mivaro.imengine.entity.tcp.ext.ClickableTextMessageJex;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * <p>客服表单提示 viewprovider<p>
 */
public class ComingAgentFormViewProvider implements IViewProvider {


    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity data, final MessageCallBack messageCallBack) {

        ViewHolder viewHolder = null;
       // The cast assumes rows routed here carry a clickable text extension; any other extension
       // type throws ClassCastException.
       ClickableTextMessageJex jex  =(ClickableTextMessageJex)data.getMessageJex();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = (LayoutInflater.from(context).inflate(R.layout.chat_list_center_item_reminder, null));
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.tvSendSystemMsg = (TextView) convertView.findViewById(R.id.tv_system_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads the link color the TextView would use in its current drawable state, falling back
        // to 0, so the span can be colored like a link.
        final int color = viewHolder.tvSendSystemMsg.getLinkTextColors().getColorForState(viewHolder.tvSendSystemMsg.getDrawableState(), 0);

        SpannableString spannableString= new SpannableString(jex.getText());
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the underline after the parent has applied link styling, then forces the
                // resolved color.
                ds.setUnderlineText(false);
                ds.setColor(color);
            }

            @Override
            public void onClick(View widget) {
                messageCallBack.postAgentForm();

            }
        };



        if(jex.isClickable()){
            // Start and end come from the extension and must lie within the text, or setSpan
            // throws; the exclusive flags keep the span from growing when text is inserted at its
            // edges.
            spannableString.setSpan(clickSpan,jex.getSpanStart(),jex.getSpanEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps to the span's onClick; without it the span
            // only changes how the text is painted.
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
