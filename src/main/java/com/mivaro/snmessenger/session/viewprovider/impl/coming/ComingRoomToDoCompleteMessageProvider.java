/*
 * Renders an incoming system notice that a room to-do was completed. The message digest is shown
 * as text, and the range from spanStart to spanEnd becomes a clickable span with no underline,
 * drawn in the TextView's link color. Tapping that span calls messageCallBack.startRoomToDoDetails
 * with the to-do id.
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

import com.mivaro.imengine.entity.tcp.ext.RoomToDoCompleteMessageJex;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingRoomToDoCompleteMessageProvider implements IViewProvider {

    @Override
    public View getItemView(Context mContext, View convertView, int position, SessionItemEntity entity, MessageCallBack messageCallBack) {
        final Context context = mContext;

        // The extension is cast before any view work, so a message of another type throws
        // ClassCastException here.
        final RoomToDoCompleteMessageJex messageJex = (RoomToDoCompleteMessageJex) entity.getMessageJex();

        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.chat_list_item_room_todo_complete_system, null);

            viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.system_message);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // The link color is resolved for the view's current drawable state. If no state matches,
        // the default 0 is used.
        final int color = viewHolder.tvContent.getLinkTextColors().getColorForState(viewHolder.tvContent.getDrawableState(), 0);
        SpannableString spanString = new SpannableString(messageJex.getMessageDigest());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    //去掉下划线
                ds.setColor(color);    //设置字体颜色
            }

            @Override
            public void onClick(View widget) {
                messageCallBack.startRoomToDoDetails(messageJex.getTId());
            }
        };
        // The span is applied only when 0 ≤ start ≤ end ≤ length. Example: for a 20-character
        // digest, the range 8–20 is applied, while 15–25 is skipped and the text shows with no
        // link. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        int spanStart = messageJex.getSpanStart();
        int spanEnd = messageJex.getSpanEnd();
        if (spanStart >= 0 && spanStart <= spanEnd && spanEnd <= spanString.length()) {
            spanString.setSpan(clickableSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.tvContent.setText(spanString);
        // Without LinkMovementMethod, a ClickableSpan's onClick is not delivered on tap.
        viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    /**
     * Caches the system-message TextView. The send-time view is declared in SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;

        private ViewHolder() {}
    }
}
