/*
 * Binds an incoming confirm-apply service message, showing its title, its content, and either
 * agree/reject buttons or a final status word. The message's handling status picks which of these
 * appears. Every case sets the visibility of both buttons and the status text, so a recycled row
 * never keeps the previous message's layout. Agree and reject are passed to the MessageCallBack as
 * serviceConfirmApply with action 1 or 2; what follows is up to the callback.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmApplyServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

/**
 * 功能：IM公户创建单聊会话申请消息体
 */
public class ComingSrvMsgConfirmApplyProvider implements IViewProvider {

    /**
     * Caches the confirm-apply row's child views; only getItemView creates it.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView title;
        public TextView content;
        public Button agreeButton;
        public Button rejectButton;
        public TextView requestStatus;
        public CircleView portrait;
        public View tvContentLayout;

        private ViewHolder() {}
    }

    /**
     * Reuses the tagged holder when a row is passed in, otherwise inflates one, then rebinds the
     * text, listeners and status area from this message.
     */
    @Override
    public View getItemView(Context context, View viewHolder, int position, SessionItemEntity sessionEntity, final MessageCallBack callBack) {
        ServiceMessageJex msgJex = (ServiceMessageJex) sessionEntity.getMessageJex();
        // subJex, messageBean and callBack are final because the anonymous button listeners below
        // capture them.
        final ConfirmApplyServiceMessageSubJex subJex = (ConfirmApplyServiceMessageSubJex) msgJex.getSubJex();
        final MessageBean messageBean = sessionEntity.getMessage();

        ViewHolder holder;

        if (viewHolder == null) {
            holder = new ViewHolder();
            viewHolder = LayoutInflater.from(context).inflate(R.layout.chat_list_item_service_sub_confirm_apply, null);
            holder.tvSendTime = viewHolder.findViewById(R.id.tv_send_time);
            // 头像
            holder.headView = viewHolder.findViewById(R.id.user_head_layout);
            holder.tvContentLayout = viewHolder.findViewById(R.id.content_layout);
            holder.title = viewHolder.findViewById(R.id.title);
            holder.content = viewHolder.findViewById(R.id.content);
            holder.agreeButton = viewHolder.findViewById(R.id.agree_button);
            holder.rejectButton = viewHolder.findViewById(R.id.reject_button);
            holder.requestStatus = viewHolder.findViewById(R.id.request_status);
            viewHolder.setTag(holder);
        } else {
            holder = (ViewHolder) viewHolder.getTag();
        }

        holder.title.setText(subJex.getTitle());
        holder.content.setText(subJex.getContent());

        // Click and long click go on the content layout only; the buttons get their own listeners.
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionEntity));
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionEntity, callBack));

        int status = messageBean.getHandlingStatus();
        // Status 0 and any unknown value show both buttons and hide the status text. Statuses 1 to
        // 4 hide the buttons and show agreed, refused, expired or cancelled instead.
        switch (status) {
            case 0:
            default:
                holder.agreeButton.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.VISIBLE);
                holder.requestStatus.setVisibility(View.GONE);
                // A fresh listener replaces any earlier one on each bind, so a recycled button
                // acts on this row's message and sub-payload.
                holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agree sends 1 and reject sends 2, the same numbers the status cases
                        // below display as agreed and refused.
                        callBack.serviceConfirmApply(messageBean, subJex, 1);
                    }
                });
                holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.serviceConfirmApply(messageBean, subJex, 2);
                    }
                });
                break;
            case 1:
                holder.agreeButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.requestStatus.setVisibility(View.VISIBLE);
                holder.requestStatus.setText(context.getString(R.string.agreed));
                break;

            case 2:
                holder.agreeButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.requestStatus.setVisibility(View.VISIBLE);
                holder.requestStatus.setText(context.getString(R.string.refused));
                break;

            case 3:
                holder.agreeButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.requestStatus.setVisibility(View.VISIBLE);
                holder.requestStatus.setText(context.getString(R.string.expired));
                break;

            case 4:
                holder.agreeButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.requestStatus.setVisibility(View.VISIBLE);
                holder.requestStatus.setText(context.getString(R.string.cancelled));
                break;
        }

        return viewHolder;
    }
}
