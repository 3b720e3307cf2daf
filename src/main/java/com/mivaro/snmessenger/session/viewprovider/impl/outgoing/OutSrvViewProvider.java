/*
 * Renders an outgoing hyperlink-style service message: an optional title and content text, then
 * either a preview image or a view-detail hint chosen from the links the message carries.
 * getItemView inflates the row once and caches its views in a ViewHolder tag. On each call it then
 * rebinds listeners, texts, the image or hint, and the sending spinner. getLegalMobileLink picks
 * the link that decides whether the view-detail hint with arrow is shown.
 * OutSrvBusinessReminderViewProvider and OutSrvImageTextViewProvider extend this class without
 * overriding anything.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.HyperLinkServiceMessageSubJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * 服务消息展示区域
 */
public class OutSrvViewProvider implements IViewProvider {

    /**
     * Caches the service bubble's views; created only in getItemView and stored as the row's tag.
     */
    public class ViewHolder extends SessionViewHolder {
        // 服务标题
        public TextView mServiceTitle;
        // 发送的图片
        public ImageView tansfPic;
        // 投Service消息内容
        public TextView tvContent;
        // content List父布局
        public View tvContentLayout;
        // 点击查看详情布局
        public View mCheckDetailLayout;
        // 点击查看详情文字
        public TextView mCheckDetailText;
        // 点击查看详情箭头
        public IconText mCheckDetailArrow;

        private ViewHolder() {}
    }

    /**
     * Returns mlink when it is non-empty, otherwise hlink when that is non-empty, otherwise null.
     * For example, ("", "h") gives "h" and (null, "") gives null.
     */
    public String getLegalMobileLink(String mlink, String hlink) {
        String goodLink = null;
        if (!TextUtils.isEmpty(mlink)) {
            goodLink = mlink;
        } else if (!TextUtils.isEmpty(hlink)) {
            goodLink = hlink;
        }
        return goodLink;
    }

    @Override
    public View getItemView(final Context context, View convertView, int position,
                            final SessionItemEntity sessionItemEntity, MessageCallBack messageCallback) {
        ViewHolder holder;
        final String sessionId = sessionItemEntity.getSessionId();
        MessageBean msgRecord = sessionItemEntity.getMessage();
        // 服务消息JEX
        final ServiceMessageJex serviceMessageJex = (ServiceMessageJex) sessionItemEntity.getMessageJex();
        // The message must be a ServiceMessageJex with a HyperLinkServiceMessageSubJex
        // sub-message; other shapes fail with a ClassCastException.
        HyperLinkServiceMessageSubJex hyperLinkSubJex = (HyperLinkServiceMessageSubJex) serviceMessageJex.getSubJex();
        MessageBx msg = new MessageBx();
        msg.setSessionId(sessionId);
        msg.setMessageBean(msgRecord);

        final String title = hyperLinkSubJex.getTitle();
        final String content = hyperLinkSubJex.getContent();
        final String imageId = hyperLinkSubJex.getImageId();

        // On first use, the layout is inflated and every child is looked up once. On reuse, the
        // tag must be this provider's ViewHolder, so only rows made here may be passed back in.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_service,
                    null);
            // 初始化成功失败标识
            holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            // 初始化用户头像和多选框
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            // 投Service消息发送时显示的图片
            holder.tansfPic = (ImageView) convertView.findViewById(R.id.img);
            // 投Service消息标题
            holder.mServiceTitle = (TextView) convertView.findViewById(R.id.title);
            // 投Service消息内容
            holder.tvContent = (TextView) convertView.findViewById(R.id.content);
            holder.tvContentLayout = convertView.findViewById(R.id.service_layout);
            // 点击查看详情布局
            holder.mCheckDetailLayout = convertView.findViewById(R.id.lay_show_detail);
            // 点击查看详情控件
            holder.mCheckDetailText = (TextView) convertView.findViewById(R.id.check_detail_text);
            // 点击查看详情箭头
            holder.mCheckDetailArrow = (IconText) convertView.findViewById(R.id.check_detail_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both handlers are reset on each bind so a recycled row acts on the current item, not the
        // one it showed before.
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallback));
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, sessionItemEntity));
        // 不为空，设置展示服务消息标题
        if (!TextUtils.isEmpty(title)) {
            holder.mServiceTitle.setText(title);
            holder.mServiceTitle.setVisibility(View.VISIBLE);
        } else {
            holder.mServiceTitle.setVisibility(View.GONE);
        }
        // 不为空，设置展示服务消息内容
        if (!TextUtils.isEmpty(content)) {
            holder.tvContent.setText(content);
            holder.tvContent.setVisibility(View.VISIBLE);
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }
        // Only the mobile or web link counts for the view-detail hint with arrow; the plink field
        // is checked separately below as the fallback.
        String goodLink = getLegalMobileLink(hyperLinkSubJex.getMlink(),
                hyperLinkSubJex.getHlink());
        // 服务消息图片不为空 则展示服务消息图片
        if (!TextUtils.isEmpty(imageId)) {
            holder.mCheckDetailLayout.setVisibility(View.GONE);
            holder.tansfPic.setVisibility(View.VISIBLE);
            Drawable failed = context.getResources().getDrawable(R.drawable.snim_default_service_img);
            Drawable waiting = context.getResources().getDrawable(R.drawable.snim_default_service_img);
            // The GIF or bitmap loader is chosen by FileUtil.isGIF on the id string.
            if (FileUtil.isGIF(imageId)) {
                PictureDisplayer.displaySrvGif(holder.tansfPic, imageId, "permanent",
                        DownloaderConstant.PictureSize.THUM500X500, waiting, failed, null);
            } else {
                PictureDisplayer.displaySrvBitmap(holder.tansfPic, imageId, "permanent",
                        DownloaderConstant.PictureSize.THUM500X500, waiting, failed, null, null);
            }
        } else {
            // 链接不为空 显示view detail提示
            holder.mCheckDetailLayout.setVisibility(View.VISIBLE);
            // Without an image, a mobile or web link shows view_detail with its arrow. A plink
            // alone shows the check-at-PC text without the arrow, and no link at all hides the
            // whole hint. For example, an empty mlink with hlink "h" gives view_detail plus arrow.
            if (!TextUtils.isEmpty(goodLink)) {
                holder.mCheckDetailText.setVisibility(View.VISIBLE);
                holder.mCheckDetailText.setText(R.string.view_detail);
                holder.mCheckDetailArrow.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(hyperLinkSubJex.getPlink())) {
                // 展示View Detail at PC 箭头gone
                holder.mCheckDetailText.setVisibility(View.VISIBLE);
                holder.mCheckDetailText.setText(R.string.please_check_detail_at_pc);
                holder.mCheckDetailArrow.setVisibility(View.GONE);
            } else {
                holder.mCheckDetailLayout.setVisibility(View.GONE);
            }
            // The picture view is hidden in every no-image case so a recycled row does not keep a
            // previous image visible.
            holder.tansfPic.setVisibility(View.GONE);
        }
        // The sending spinner shows only while the sequence number is -1.
        holder.progress.setVisibility(-1 == sessionItemEntity.getMessage().getSeq() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
