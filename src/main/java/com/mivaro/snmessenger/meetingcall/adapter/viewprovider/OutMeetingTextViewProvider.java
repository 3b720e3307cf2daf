/*
 * Builds the list row for a chat message shown on the right-hand (outgoing) side of a meeting
 * chat, reusing a recycled row and its tagged ViewHolder. Unlike the incoming row it has no sender
 * name view. Sub type 1 shows the avatar and renders the body with @-mention spans and emoji
 * images; any other sub type hides the avatar and clears the text so recycled rows do not show old
 * content.
 */
package com.mivaro.snmessenger.meetingcall.adapter.viewprovider;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomChatMessagePtex;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingChatViewHolder;

public class OutMeetingTextViewProvider implements IMeetingViewProvider {
    @Override
    public View getItemView(Context context, View convertView, int position, MeetingRoomChatMessagePtex item) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_chat_list_right_item_text, null);
            viewHolder.sendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String body = item.getBody();
        WrapSpannableString wrapSpannableString;
        int subType = item.getSubType();

        switch (subType) {
            case 1:
                viewHolder.headView.setVisibility(View.VISIBLE);
                wrapSpannableString = new WrapSpannableString();
                wrapSpannableString.setActivity(context);
                wrapSpannableString.setContent(body);
                wrapSpannableString.setRoomJid(null);
                // Mention spans use the link color for the TextView's current drawable state,
                // falling back to 0 if no state matches.
                wrapSpannableString.setSpannableColor(viewHolder.tvContent.getLinkTextColors().getColorForState(viewHolder.tvContent.getDrawableState(), 0));
                SpannableString spannableString = wrapSpannableString.getAtSpannableString();
                viewHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(spannableString, viewHolder.tvContent));
                break;
            default:
                viewHolder.headView.setVisibility(View.GONE);
                viewHolder.tvContent.setText(null);
                break;
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        // Type 1 keeps these right-hand rows apart from the incoming provider's type 0 rows when
        // views are recycled.
        return 1;
    }

    public class ViewHolder extends MeetingChatViewHolder {
        public TextView tvContent;

        private ViewHolder() {
        }
    }
}
