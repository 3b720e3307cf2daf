/*
 * Builds the list row for an incoming approval system message: the requester's name and portrait,
 * the request text, and either agree and reject buttons or a status line. The handling status on
 * the message bean picks which of these show. For pending requests, button taps go to
 * MessageCallBack.confirmApply with 0 to agree or 1 to reject. For the companyTrust approval type,
 * tapping the content opens CompanyTrustMessageApprovalActivity with the message bean and the
 * sub-message as extras. A recycled row is reused through the ViewHolder in its tag, and every
 * bind resets the parts the message decides.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.SystemMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ApprovalSystemMessageSubJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.companytrust.CompanyTrustMessageApprovalActivity;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingSystemMessageApprovalProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        ViewHolder viewHolder = null;
        View view = null;
        // Declared final because the anonymous click listeners capture them.
        final SystemMessageJex messageJex = (SystemMessageJex) sessionItemEntity.getMessageJex();
        // Throws ClassCastException unless the sub-message is an ApprovalSystemMessageSubJex.
        final ApprovalSystemMessageSubJex approvalSystemMessageJex = (ApprovalSystemMessageSubJex)messageJex.getSubJex();
        final MessageBean messageBean = sessionItemEntity.getMessage();

        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_approval_system_message, null);
            viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            viewHolder.portrait = (CircleView) view.findViewById(R.id.portrait);
            viewHolder.tvContentLayout = view.findViewById(R.id.content_layout);
            viewHolder.nameLayout = view.findViewById(R.id.name_layout);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.attentionLabel = view.findViewById(R.id.attention_label);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.agreeButton = (Button) view.findViewById(R.id.agree_button);
            viewHolder.rejectButton = (Button) view.findViewById(R.id.reject_button);
            viewHolder.requestStatus = (TextView) view.findViewById(R.id.request_status);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        //用户名称
        viewHolder.name.setText(approvalSystemMessageJex.getNickname());

        //用户头像
        String portraitUrl = approvalSystemMessageJex.getPortrait();
        // An empty or null portrait URL sets the default image directly, so a recycled row drops
        // the previous portrait. Otherwise the picture loads at 120x120 thumbnail size, with the
        // default portrait as placeholder and failure image.
        if (!TextUtils.isEmpty(portraitUrl)){
            Drawable defaultDrawable = context.getResources().getDrawable(
                    R.drawable.portrait_default);
            Drawable failDrawable = context.getResources().getDrawable(
                    R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(viewHolder.portrait, portraitUrl,
                    "permanent",DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, failDrawable, null);
        }else {
            viewHolder.portrait.setImageResource(R.drawable.portrait_default);
        }

        //内容
        viewHolder.content.setText(approvalSystemMessageJex.getContent());

        //审批点击事件
        viewHolder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        // Only the companyTrust approval type opens a detail screen. The match is exact and
        // case-sensitive, and a null type falls to the else branch.
        if (TextUtils.equals(approvalSystemMessageJex.getApprovalType(), "companyTrust")){
            viewHolder.tvContentLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CompanyTrustMessageApprovalActivity.class);
                    intent.putExtra(EventUtils.EXTRA_MESSAGE_BEAN, messageBean);
                    intent.putExtra(EventUtils.EXTRA_MESSAGE_JEX, approvalSystemMessageJex);
                    context.startActivity(intent);
                }
            });
        }else {
            // Clearing the listener keeps a recycled row from opening the previous message's
            // approval screen.
            viewHolder.tvContentLayout.setOnClickListener(null);
        }


        // status
        // 0: agree
        // 1: reject
        // 2: pending
        // 3: expired
        switch (messageBean.getHandlingStatus()){
            // Each branch sets the visibility of all three views, so a recycled row shows only
            // what this status calls for.
            case 0: //已同意
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.rejectButton.setVisibility(View.GONE);
                viewHolder.requestStatus.setVisibility(View.VISIBLE);
                viewHolder.requestStatus.setText(context.getString(R.string.agreed));
                break;
            case 1: //已拒绝
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.rejectButton.setVisibility(View.GONE);
                viewHolder.requestStatus.setVisibility(View.VISIBLE);
                viewHolder.requestStatus.setText(context.getString(R.string.refused));
                break;
            // Only the pending state shows the buttons and installs their listeners. Every other
            // state hides the buttons, so listeners left on a recycled row cannot be tapped.
            case 2: //待处理：显示AgreeButton和RejectButton，隐藏RequestStatus
                viewHolder.agreeButton.setVisibility(View.VISIBLE);
                viewHolder.rejectButton.setVisibility(View.VISIBLE);
                viewHolder.requestStatus.setVisibility(View.GONE);
                //同意
                viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes 0, the same code the status list uses for agree.
                        messageCallBack.confirmApply(messageBean, approvalSystemMessageJex, 0);
                    }
                });

                //拒绝
                viewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes 1, the same code the status list uses for reject.
                        messageCallBack.confirmApply(messageBean, approvalSystemMessageJex, 1);
                    }
                });
                break;
            case 3: //状态码为3，表示已经过期:显示RequestStatus，隐藏AgreeButton和RejectButton
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.rejectButton.setVisibility(View.GONE);
                viewHolder.requestStatus.setVisibility(View.VISIBLE);
                viewHolder.requestStatus.setText(context.getString(R.string.expired));
                break;
            // Any status outside 0 to 3 hides both buttons and the status line, leaving only the
            // name, portrait and content.
            default:
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.rejectButton.setVisibility(View.GONE);
                viewHolder.requestStatus.setVisibility(View.GONE);
                break;
        }

        return view;
    }

    /**
     * Holds the approval row's views; it carries a portrait of its own instead of the head view
     * that other rows fill.
     */
    public class ViewHolder extends SessionViewHolder {
        public CircleView portrait;
        public View tvContentLayout;
        public TextView content;
        public Button agreeButton;
        public Button rejectButton;
        public TextView requestStatus;
        /**
         * Declared here, so viewHolder.name in this provider refers to this field rather than the
         * same-named one other providers reach through SessionViewHolder.
         */
        public TextView name;

        private ViewHolder() {}
    }
}
