/*
 * Builds the chat-list row for an outgoing web-link card with a title, a text line and a picture,
 * all taken from a WebMessageJex. The layout is inflated once per row and its views are cached in
 * a ViewHolder kept as the tag, so later calls only rebind data. The text falls back from the
 * description to the hyperlink. The picture is loaded as a GIF or a bitmap by PictureDisplayer, or
 * replaced by the default service image when there is no image id. A progress bar shows while the
 * message sequence is -1.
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

import com.mivaro.imengine.entity.tcp.ext.WebMessageJex;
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
 * 企业号图文客户端AMP扩展消息
 */
public class OutWebViewProvider implements IViewProvider {

    @Override
    public View getItemView(Context context, View convertView, int position, SessionItemEntity entity, MessageCallBack callback) {
        String sessionId = entity.getSessionId();
        MessageBean sessionMessage = entity.getMessage();
        // Throws ClassCastException unless the entity carries a WebMessageJex.
        WebMessageJex webMessage = (WebMessageJex) entity.getMessageJex();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(sessionMessage);
        // ------------------------------组装会话数据------------------------------
        ViewHolder holder;
        // With no row to reuse, the layout is inflated and its view lookups are cached; a reused
        // row must carry this ViewHolder as its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_web, null);
            holder.failSend = (IconText) convertView.findViewById(R.id.send_fail); // 发送失败标志
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.tansfPic = (ImageView) convertView.findViewById(R.id.img);
            holder.mServiceTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.content);
            holder.tvContentLayout = convertView.findViewById(R.id.web_page_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both listeners go on the card area and are replaced on each bind, so a reused row acts
        // on the current entity.
        holder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, entity, callback));
        holder.tvContentLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, entity));
        // 构造item内容(标题+内容+图片)
        holder.mServiceTitle.setText(webMessage.getTitle());
        // TextUtils.isEmpty is true for null as well as for an empty string, so either case shows
        // the hyperlink; a description such as "Weekly report" is shown as it is.
        if (TextUtils.isEmpty(webMessage.getDescription())) {
            holder.tvContent.setText(webMessage.getHlink());
        } else {
            holder.tvContent.setText(webMessage.getDescription());
        }
        // 加载图片
        if (!TextUtils.isEmpty(webMessage.getImageId())) {
            // Both drawables come from the same default service image and fill the loader's two
            // drawable arguments.
            Drawable resourceDrawable = context.getResources().getDrawable(R.drawable.snim_default_service_img);
            Drawable backupDrawable = context.getResources().getDrawable(R.drawable.snim_default_service_img);
            // FileUtil.isGIF on the image id picks the GIF loader or the bitmap loader; both ask
            // for the THUM120X120 size with "permanent" as the third argument.
            if (FileUtil.isGIF(webMessage.getImageId())) {
                // 加载GIF
                PictureDisplayer.displaySrvGif(holder.tansfPic, webMessage.getImageId(), "permanent",
                        DownloaderConstant.PictureSize.THUM120X120, backupDrawable, resourceDrawable, null);
            } else {
                // 加载BITMAP
                PictureDisplayer.displaySrvBitmap(holder.tansfPic, webMessage.getImageId(), "permanent",
                        DownloaderConstant.PictureSize.THUM120X120, backupDrawable, resourceDrawable, null, null);
            }
        } else {
            // 设置默认图
            holder.tansfPic.setImageResource(R.drawable.snim_default_service_img);
        }
        // ------------------------------设置发送成功or失败状态------------------------------
        int sent = -1l == sessionMessage.getSeq() ? View.VISIBLE : View.GONE;
        // sent is VISIBLE when the sequence is -1, so the progress bar shows; for a sequence such
        // as 42 it is GONE.
        holder.progress.setVisibility(sent);
        return convertView;
    }

    /**
     * Adds the title, text, picture and clickable card views to the fields inherited from
     * SessionViewHolder.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView mServiceTitle; // 图文客户端标题
        public TextView tvContent; // 图文客户端内容
        public ImageView tansfPic; // 图文客户端相关图片
        public View tvContentLayout;

        private ViewHolder() {}
    }
}
