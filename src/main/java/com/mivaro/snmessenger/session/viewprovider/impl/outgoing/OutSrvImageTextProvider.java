/*
 * Builds or rebinds the list row for an outgoing service message that shows a title, body text and
 * an image. A fresh view is inflated and its child views are cached in a SessionViewHolder stored
 * as the view's tag, or a recycled view's holder is read back. Every bound field is then set again
 * for the current item. The image comes from DownloadManager when the message carries an image id,
 * and falls back to a bundled default otherwise.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.ext.json.ServiceMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class OutSrvImageTextProvider implements IViewProvider {

    @Override
    public View getItemView(SessionActivity context, View modifiedConvertView, int position, SessionItemEntity item) {
        String sessionId = item.getSessionId();//会话窗口id  
        MessageBean msg = item.getMessage(); //  消息bean对象
        ServiceMessageJex jex = (ServiceMessageJex) item.getMessageJex(); // 服务消息jex
        MessageBx bx = new MessageBx();
        bx.setSessionId(sessionId);
        bx.setMessageBean(msg);
        String title = jex.getTitle();
        jex.getType();
        String content = jex.getContent(); // 会话窗的消息展示文本
        String img = jex.getImageId(); // 图片Id
        String mlink = jex.getMlink(); // 移动站URL
        jex.getPlink(); // PC站url
        String hlink = jex.getHlink();
        if (!TextUtils.isEmpty(hlink) || TextUtils.isEmpty(mlink)) {
        }
        
        SessionViewHolder viewHolder = null;
        // A null convert view means no row is being recycled, so the layout is inflated once and
        // every child lookup is done here rather than on each bind.
        if (modifiedConvertView == null) {
            viewHolder = new SessionViewHolder();
            modifiedConvertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_service, null);
            viewHolder.mFailSend = (IconText) modifiedConvertView.findViewById(R.id.send_fail);
            viewHolder.tvSendTime = (TextView) modifiedConvertView.findViewById(R.id.tv_sendtime);
            viewHolder.progress2 = (ProgressBar) modifiedConvertView.findViewById(R.id.sending_progressbar);
            viewHolder.ampStatus = (TextView) modifiedConvertView.findViewById(R.id.tv_ampStatus);
            viewHolder.headIcon = (CircleView) modifiedConvertView.findViewById(R.id.user_header);
            viewHolder.tansfPic = (ImageView) modifiedConvertView.findViewById(R.id.img);
            viewHolder.mServiceTitle = (TextView) modifiedConvertView.findViewById(R.id.title);
            viewHolder.tvContent = (TextView) modifiedConvertView.findViewById(R.id.content);
            viewHolder.tvContentLayout = (RelativeLayout) modifiedConvertView.findViewById(R.id.service_layout);
            // Storing the holder as the tag is what lets the else branch recover the cached child
            // views when this row is reused.
            modifiedConvertView.setTag(viewHolder);
        } else {
            // On reuse the cached holder is read back instead of calling findViewById again, and
            // the sending progress bar is hidden for this bound row.
            viewHolder = (SessionViewHolder) modifiedConvertView.getTag();
            viewHolder.progress2.setVisibility(View.GONE);
        }
        
        // Both listeners are created on each bind, because a recycled row would otherwise keep the
        // listeners built for the item it showed before.
        viewHolder.tvContentLayout.setOnLongClickListener(new MessageLongClickListener(context, item));
        viewHolder.tvContentLayout.setOnClickListener(new MessageClickListenerFactory(context, item).getClickListener());
        viewHolder.mServiceTitle.setText(title);
        viewHolder.tvContent.setText(content);

        // An empty or null image id takes the else branch. Otherwise a 120x120 thumbnail is
        // requested, with the loading drawable shown meanwhile and the error drawable on failure.
        if (!TextUtils.isEmpty(img)) {
            Resources r = context.getResources();
            Drawable error = r.getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            Drawable loading = r.getDrawable(R.drawable.snim_default_service_img);

            DownloadManager.displaySrvImage(viewHolder.tansfPic, img, "permanent",
                    DownloadManager.PictureSize.THUM120X120, loading, error, null);
        } else {
            // Setting the default explicitly also replaces whatever image a recycled row still
            // displays.
            viewHolder.tansfPic.setImageResource(R.drawable.snim_default_service_img);
        }
        return modifiedConvertView;
    }
}
