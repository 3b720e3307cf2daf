/*
 * Fills a chat list row for an outgoing card message. The card container is emptied and rebuilt on
 * each bind from CardMessageViewFactory: a title view, one view per sub entity, and a single
 * unsupported notice when any sub entity yields no view. Tapping routes through RouterManager when
 * a mobile or general uri is set. The row also shows the read count of @ mentions and a progress
 * bar while seq is -1.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.CardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CardMessageSubEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.RouterManager;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReadAtNumClickListener;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.CardMessageViewFactory;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

/**
 * 发送方卡片消息视图提供者
 */
public class OutCardMessageProvider implements IViewProvider {
    @Override
    public View getItemView(final Context context, View convertView, int position,
                            SessionItemEntity itemEntity, MessageCallBack messageCallBack) {
        // The cast requires the item's payload to be a CardMessageJex; it is final because the
        // click listener reads its uris.
        final CardMessageJex messageEntity = (CardMessageJex) itemEntity.getMessageJex();
        MessageBean message = itemEntity.getMessage();
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.chat_list_right_item_card_message, null);
            viewHolder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.cardContent = (LinearLayout) convertView.findViewById(R.id.card_content);
            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            viewHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            viewHolder.readNum = (TextView) convertView.findViewById(R.id.tv_unread_num);
            viewHolder.tvInvalidWordTips = (TextView) convertView.findViewById(R.id.invalid_word);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
        }

        // Listeners are replaced on each bind so they act on this row's itemEntity, not a recycled
        // row's earlier message.
        viewHolder.cardContent.setOnLongClickListener(
                new MessageLongClickListener(context, itemEntity, messageCallBack));


        // 点击卡片时依次尝试 mobileUri、uri 跳转，仅有 pcUri 时提示手机端不支持
        viewHolder.cardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(messageEntity.getMobileUri())) {
                    RouterManager.navigation(context, messageEntity.getMobileUri());
                } else if (!TextUtils.isEmpty(messageEntity.getUri())) {
                    RouterManager.navigation(context, messageEntity.getUri());
                } else if (!TextUtils.isEmpty(messageEntity.getPcUri())) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.mobile_unsupport_view_on_pc),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        // getList must not return null, since its size is taken without a check.
        List<CardMessageSubEntity> cardMessageSubEntities = messageEntity.getList();
        int cardMessageSubEntitySize = cardMessageSubEntities.size();
        boolean isUnsupport = false; // 是否检测到不支持的视图类型
        viewHolder.cardContent.removeAllViews(); // View复用先清除下
        View titleView = CardMessageViewFactory.getCardMessageTitleView(context, messageEntity);
        viewHolder.cardContent.addView(titleView);
        // Worked case: three sub entities where the second has no view give title, first, third,
        // then the notice, four children in all.
        for (int i = 0; i < cardMessageSubEntitySize; i++) {
            CardMessageSubEntity cardMessageSubEntity = cardMessageSubEntities.get(i);
            View view = CardMessageViewFactory.getCardMessageSubView(context, cardMessageSubEntity,
                    itemEntity.getSessionId());
            if (view == null) { // 不支持的样式
                isUnsupport = true;
                continue;
            }
            viewHolder.cardContent.addView(view);
        }
        if (isUnsupport) {// 检测到未知卡片类型，追加不支持提示视图
            // The notice is added once after the loop, however many sub entities were skipped.
            View unsupportView = CardMessageViewFactory
                    .getCardMessageUnsupportView(context);
            viewHolder.cardContent.addView(unsupportView);
        }

        long seq = message.getSeq();
        // 有@且消息已发送成功时显示已读人数
        if (!(TextUtils.isEmpty(message.getAtIds())) && seq > 0) {
            // Needs both non-empty atIds and a positive seq; for example an atReadCount of 2 is
            // put into the read_num string, and the count becomes tappable.
            int readCount = message.getAtReadCount();
            viewHolder.readNum
                    .setText(String.format(context.getResources().getString(R.string.read_num),
                            readCount));
            viewHolder.readNum.setVisibility(View.VISIBLE);
            viewHolder.readNum.setOnClickListener(new ReadAtNumClickListener(context, itemEntity));
        } else {
            // Hidden otherwise so a recycled row does not keep the count of a previous message.
            viewHolder.readNum.setVisibility(View.GONE);
        }

        // Only seq -1 shows the progress bar.
        viewHolder.progress
                .setVisibility(-1L == seq ? View.VISIBLE : View.GONE);

        return convertView;
    }


    /**
     * Adds the read count label and the card container to the shared SessionViewHolder fields.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView readNum;
        public ViewGroup cardContent;

        private ViewHolder() {}
    }
}
