/*
 * Renders the chat feed of a live conference, turning each LiveSessionItemEntity into a row with a
 * sender line and a content line. getView branches only on the MessageBean type. Types 1005 and
 * 1006 put the message body in the sender line and blank the content. Type 1004 shows the sender,
 * colored by the item's role, followed by the body after emoji replacement. The list is held by
 * reference from the constructor.
 */
package com.mivaro.snmessenger.videoconference.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.LiveSessionItemEntity;

import java.util.List;

public class VideoConferenceSessionAdapter extends BaseAdapter {
    private Context mContext;
    private List<LiveSessionItemEntity> mListData;

    /**
     * Caches a row's sender and content views; it is stored as the row's tag.
     */
    public class ViewHolder {
        public TextView tvSender;
        public TextView tvContent;
    }

    public VideoConferenceSessionAdapter(Context context, List<LiveSessionItemEntity> mListData) {
        this.mContext = context;
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position returns null instead of throwing.
        if (null != mListData && position < mListData.size()
                && position >= 0) {
            return mListData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions come from the list view and stay below getCount.
        LiveSessionItemEntity entity = mListData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_conference_chat_list_item_text, null);
            holder.tvSender = (TextView) convertView.findViewById(R.id.sender);
            holder.tvContent = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageBean messageAdapter = entity.getMessage();
        // Without a message, the row is returned as it is and no text is reset.
        if (messageAdapter == null) {
            return convertView;
        }
        /* 1005、1006：只显示消息正文的提示行 */
        if (messageAdapter.getMsgType() == 1005) {
            holder.tvSender.setText(messageAdapter.getMsgBody());
            holder.tvSender.setTextColor(mContext.getResources().getColor(R.color.snim_worm_blue));
            holder.tvContent.setText("");
        } else if (messageAdapter.getMsgType() == 1006) {
            holder.tvSender.setText(messageAdapter.getMsgBody());
            holder.tvSender.setTextColor(mContext.getResources().getColor(R.color.snim_worm_blue));
            holder.tvContent.setText("");
        } else if (messageAdapter.getMsgType() == 1004) {
            if (TextUtils.isEmpty(messageAdapter.getSenderNick())) {
                holder.tvSender.setText(messageAdapter.getSenderJid());
            } else {
                holder.tvSender.setText(messageAdapter.getSenderNick());
            }

            /* 按角色设置发送者颜色 */
            int role = entity.getRoleType();
            // Roles 1, 2 and 3 each get their own color. Any other role, including 0, uses the
            // lighter gray.
            if (role == 1) {
                holder.tvSender.setTextColor(mContext.getResources().getColor(R.color.snim_orange_yellow));
            } else if (role == 2) {
                holder.tvSender.setTextColor(mContext.getResources().getColor(R.color.snim_lime_blue));
            } else if (role == 3) {
                holder.tvSender.setTextColor(mContext.getResources().getColor(R.color.snim_mint_green));
            } else {
                holder.tvSender.setTextColor(mContext.getResources().getColor(R.color.snim_lighter_gray));
            }
            
            // The body is prefixed with ": " so the two views read as "nick: body". For example,
            // body "hi" becomes ": hi" before it goes to EmojiSwitcher.replaceTextWithGif together
            // with the content view.
            String content = ": " + messageAdapter.getMsgBody();
            holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(content, holder.tvContent, true));
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.snim_white));
        }

        return convertView;
    }
}
