/*
 * Renders an incoming video-room creation message as a text row whose digest can carry a tappable
 * join link. getItemView inflates or recycles the row and builds a spannable from the digest. It
 * attaches a click span over the last occurrence of the localized join text, then sets the read
 * flag and the long-click listener. Tapping the span sends the room number and meeting type 0 to
 * MeetingTools to enter the meeting room. MyClickableSpan keeps the link color but draws no
 * underline.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.VRoomCreateMessageJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * 视频会议，创建会议室
 */
public class ComingVRoomCreateViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity itemEntity,
                            MessageCallBack msgCallBack) {
        // The cast assumes the item's extension is a video-room creation message; any other type
        // throws ClassCastException.
        final VRoomCreateMessageJex createMessageJex = (VRoomCreateMessageJex) itemEntity.getMessageJex();
        ViewHolder holder = null;
        // The text layout is reused. The name is made visible and auto-linking is turned off only
        // when the row is first inflated, so TextView adds no links of its own beside the join
        // span.
        if (null == convertView) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_text, null);

            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
            holder.name.setVisibility(View.VISIBLE);
            holder.tvContent.setAutoLinkMask(0);

            holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The room number is held in a final local so that the span's click handler below can
        // capture it.
        final String roomNumber = createMessageJex.getRoomNumber();
        String msgContent = createMessageJex.getMessageDigest();
        context.getResources();
        // The link is set only when the digest contains the click_to_join string. Otherwise
        // lastIndexOf returns -1 and the digest is shown without a link. For example, a 4-character key ending a
        // 20-character digest gives a span from 16 to 20. The last occurrence is used when the key
        // appears more than once.
        SpannableString spannableString = new SpannableString(msgContent);
        String matchKey = context.getString(R.string.click_to_join);
        int matchStart = msgContent.lastIndexOf(matchKey);
        if (matchStart >= 0) {
        // This anonymous subclass captures roomNumber and context from the current bind, so each
        // row opens its own room.
        spannableString.setSpan(new MyClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_NUMBER, roomNumber);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
                MeetingTools.enterMeetingRoom(context, intent);
            }
        }, matchStart, matchStart + matchKey.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        holder.tvContent.setText(spannableString);
        // LinkMovementMethod delivers taps to the ClickableSpan; without it the span would be
        // drawn but would not respond.
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, itemEntity, msgCallBack));

        // The read flag shows only while the item is unread.
        holder.recordReadFlags.setVisibility(itemEntity.isRead() ? View.GONE : View.VISIBLE);

        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public ImageView recordReadFlags;

        private ViewHolder() {
        }
    }

    /**
     * The class is abstract, so each use supplies its own onClick; the private constructor limits
     * subclasses to this provider.
     */
    public abstract class MyClickableSpan extends ClickableSpan {
        private MyClickableSpan() {
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // The span takes the paint's default link color and turns the underline off, so the
            // join text is colored but not underlined.
            textPaint.setColor(textPaint.linkColor);//获取默认颜色
            textPaint.setUnderlineText(false);
        }
    }
}
