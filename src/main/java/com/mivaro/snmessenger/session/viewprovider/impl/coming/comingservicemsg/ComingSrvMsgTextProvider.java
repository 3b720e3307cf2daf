/*
 * Binds the text part of an incoming service message into a left-side chat row and returns that
 * row. A recycled row keeps its cached view holder, and a new row gets one on inflation. The
 * content text and the long-click listener are set again on every call, so nothing from the
 * message the row showed before carries over.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.servicenumber.SrvMsgEntity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IServiceSubViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * 文本消息
 */
public class ComingSrvMsgTextProvider implements IServiceSubViewProvider {

    public ComingSrvMsgTextProvider() {
    }

    @Override
    public View getView(SessionActivity context, MultiAdapter adapter, View convertView, int position, SrvMsgEntity mainBody, MessageData msgData) {
        // mainBody is used without a null check, so the caller must pass an entity that has
        // already been parsed.
        SrvMsgBean mainMsgBean = mainBody.getMainBean();
        SessionViewHolder msgViewHolder;
        // A null convertView means no row can be reused. The layout is inflated and its views are
        // found once and stored in the holder through setTag. Later binds read them back with
        // getTag and skip the lookups.
        if (convertView == null) {
            msgViewHolder = new SessionViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_list_left_item_text, null);
            msgViewHolder.tvSendTime = (TextView) convertView
                    .findViewById(R.id.tv_sendtime);
            msgViewHolder.headIcon = (CircleView) convertView
                    .findViewById(R.id.user_header);
            msgViewHolder.tvContentLayout = (RelativeLayout) convertView
                    .findViewById(R.id.text_area);
            msgViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            convertView.setTag(msgViewHolder);
        } else {
            msgViewHolder = (SessionViewHolder) convertView.getTag();
        }

        String messageBody = mainMsgBean.getContent();
        // The text is cleared when the content is null or empty, so a recycled row does not keep
        // its earlier text.
        if (!TextUtils.isEmpty(messageBody)) {
            // The message text is passed through EmojiSwitcher, which also receives the target
            // TextView, and the returned text is what gets displayed.
            msgViewHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(messageBody, msgViewHolder.tvContent));
        } else {
            msgViewHolder.tvContent.setText("");
        }

        // A new listener is created on each bind, so a long-press acts on this message and bean
        // rather than on the row's earlier message.
        msgViewHolder.tvContent.setOnLongClickListener(new TvContentListener(msgData, context, mainMsgBean));
        return convertView;
    }
}
