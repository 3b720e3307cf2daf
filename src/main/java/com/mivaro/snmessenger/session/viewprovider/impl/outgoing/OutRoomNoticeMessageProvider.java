/*
 * Builds the chat-list row for a room notice message from a RoomNoticeMessageJex. A row is
 * inflated once, its views are cached in a ViewHolder tag, and each call binds the notice title,
 * emoji-converted content, long-press menus and a detail link. Tapping the detail area passes the
 * notice id to MessageCallBack.viewRoomNoticeDetails, so the callback given must be non-null
 * whenever that area can be clicked. The sending spinner follows the message sequence number.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.RoomNoticeMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class OutRoomNoticeMessageProvider implements IViewProvider {
    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity entity, final MessageCallBack messageCallBack) {
        MessageBean message = entity.getMessage();
        final RoomNoticeMessageJex jex = (RoomNoticeMessageJex) entity.getMessageJex();

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            View view = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_room_notice, null);
            convertView = view;

            // The fail-send icon, status and invalid-word views are stored in the holder at
            // inflation but are not changed later in this method.
            holder.failSend = (IconText) view.findViewById(R.id.send_fail);

            holder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) view.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);

            holder.tvTitle = (TextView) view.findViewById(R.id.title);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_chat_content);
            holder.viewDetail = (RelativeLayout) view.findViewById(R.id.view_detail);
            holder.tvContentLayout = view.findViewById(R.id.text_area);

            holder.progress = (ProgressBar) view.findViewById(R.id.sending_progressbar);
            holder.ampStatus = (TextView) view.findViewById(R.id.tv_ampStatus);
            holder.tvInvalidWordTips = (TextView) view.findViewById(R.id.invalid_word);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String content = jex.getContent();

        holder.tvTitle.setText(jex.getTitle());              //展示标题
        // EmojiSwitcher receives both the raw content and the target TextView, and its result
        // becomes the displayed text.
        holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(content, holder.tvContent));       //展示公告内容
        // Long-press is bound on both the content text and the surrounding area, so a press on
        // either opens the same menu for this entity.
        holder.tvContent.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, messageCallBack));

        // The listener captures this call's jex, so a recycled row opens the notice it now
        // displays.
        holder.viewDetail.setOnClickListener(new View.OnClickListener() {      //点击查看公告详情
            @Override
            public void onClick(View view) {
                messageCallBack.viewRoomNoticeDetails(jex.getNoticeId());
            }
        });

        // A sequence of -1 shows the spinner and any other value hides it, the same rule the
        // red-packet row uses.
        holder.progress.setVisibility(-1L == message.getSeq() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * tvContentLayout and viewDetail are kept as plain View because only click and long-press
     * listeners are set on them; the other row views come from SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public View tvContentLayout;
        public TextView tvTitle;
        public TextView tvContent;
        public View viewDetail;

        private ViewHolder() {}
    }
}
