/*
 * Renders an incoming red-packet system notice as one line of text: an inline red-packet icon,
 * then the message digest, with an optional clickable range that opens the wallet SDK for the
 * packet. The jex supplies the digest, the range offsets counted from the digest's start, and the
 * packet id. The row's views are inflated once and kept in a ViewHolder tag, while the spanned
 * text is rebuilt on every bind.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.RedPacketReceiveMessageJex;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingRedPacketReceiveMessageProvider implements IViewProvider {

    /**
     * Returns the row for item. The message ext must be a RedPacketReceiveMessageJex, and
     * messageCallBack is final because the clickable span calls it when tapped.
     */
    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity item, final MessageCallBack messageCallBack) {
        ViewHolder holder;
        View view;
        final RedPacketReceiveMessageJex jex = (RedPacketReceiveMessageJex) item.getMessageJex();
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.chat_list_item_red_packet_system, null);
            holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            holder.tvContent = (TextView) view.findViewById(R.id.red_envelope_system_message);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // ImageSpan draws the drawable within its bounds, so they are set to the drawable's
        // intrinsic size before the text is shown.
        Drawable drable = context.getResources().getDrawable(R.drawable.small_red_packet_icon);
        ImageSpan im = new ImageSpan(drable, ImageSpan.ALIGN_BOTTOM);
        drable.setBounds(0, 0, drable.getIntrinsicWidth(), drable.getIntrinsicHeight());

        // the 12-character "[red_packet]" prefix is replaced by the icon; the digest starts after the space
        StringBuilder sb = new StringBuilder("[red_packet]").append(" ").append(jex.getMessageDigest());

        // count holds the TextView's link colour for its current drawable state, with 0 as the
        // fallback; it is copied to a final so the span can use it.
        int count = holder.tvContent.getLinkTextColors().getColorForState(holder.tvContent.getDrawableState(), 0);
        final int color = count;
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // The default link styling is applied first and then overridden: no underline, and
                // the colour read above.
                super.updateDrawState(ds);
                //红包摘要颜色
                ds.setUnderlineText(false);
                ds.setColor(color);
            }

            @Override
            public void onClick(View widget) {
                //根据红包id，拉起支付sdk
                messageCallBack.startWalletSdk(true, jex.getRedPacketId());
            }
        };
        SpannableString spannableString = new SpannableString(sb);
        // The jex offsets count from the digest's first character; adding 13 (the 12 prefix
        // characters plus the space) moves them into the full text, so a digest range of 2 to 5
        // becomes 15 to 18.
        long spanStart = jex.getSpanStart() + 13L;
        long spanEnd = jex.getSpanEnd() + 13L;
        // The link is added only if it starts at or after the digest, is not reversed, and ends
        // within the text; otherwise the digest shows without a link. After this check both values
        // lie within the text length, so the casts to int cannot truncate.
        if (spanStart >= 13 && spanStart <= spanEnd && spanEnd <= spannableString.length()) {
            spannableString.setSpan(clickable, (int) spanStart, (int) spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Characters 0 to 12 are the placeholder prefix, which is drawn as the icon instead of as
        // text.
        spannableString.setSpan(im, 0, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvContent.setText(spannableString);
        // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan.
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    /**
     * Holds the single text view of the system notice; tvSendTime is inherited from
     * SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;

        private ViewHolder() {}
    }
}
