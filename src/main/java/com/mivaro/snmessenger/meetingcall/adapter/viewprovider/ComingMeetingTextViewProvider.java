/*
 * Builds the list row for a chat message shown on the left-hand (incoming) side of a meeting chat,
 * reusing a recycled row when one is passed in. Lookups of child views are done once per inflated
 * row and kept in a ViewHolder stored as the view's tag. Only sub type 1 renders text: sender
 * avatar and name are shown and the body is turned into a span string with @-mentions, then emoji
 * images. Any other sub type hides the avatar and name and blanks the text, so a recycled row
 * never shows stale content.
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
import com.mivaro.snmessenger.emoji.EmojiTextView;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingChatViewHolder;

public class ComingMeetingTextViewProvider implements IMeetingViewProvider {
    @Override
    public View getItemView(Context context, View convertView, int position, MeetingRoomChatMessagePtex item) {
        ViewHolder viewHolder = null;

        // A recycled convertView must have been inflated by this provider, since its tag is cast
        // to this ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_chat_list_left_item_text, null);
            viewHolder.sendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int subType = item.getSubType();
        String body = item.getBody();
        WrapSpannableString wrapSpannableString;
        switch (subType) {
            case 1:
                viewHolder.headView.setVisibility(View.VISIBLE);
                viewHolder.name.setVisibility(View.VISIBLE);
                viewHolder.name.setText(item.getCreatorName());
                wrapSpannableString = new WrapSpannableString();
                wrapSpannableString.setActivity(context);
                wrapSpannableString.setContent(body);
                wrapSpannableString.setRoomJid(null);
                // Mention spans take the TextView's highlight color.
                wrapSpannableString.setSpannableColor(viewHolder.tvContent.getHighlightColor());
                SpannableString spannableString = wrapSpannableString.getAtSpannableString();
                viewHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(spannableString, viewHolder.tvContent));
                // Set only for text rows; a recycled row moved to another sub type keeps this
                // movement method.
                viewHolder.tvContent.setMovementMethod(EmojiTextView.LocalLinkMovementMethod.getInstance());
                break;
            default:
                viewHolder.headView.setVisibility(View.GONE);
                viewHolder.name.setVisibility(View.GONE);
                viewHolder.tvContent.setText("");
                break;
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        // Type 0 separates these rows from the outgoing provider's type 1, so the two layouts and
        // holders are not swapped when recycled.
        return 0;
    }

    public class ViewHolder extends MeetingChatViewHolder {
        public TextView tvContent;

        private ViewHolder() {
        }
    }
}
