/*
 * Builds the list row for an incoming service-number image message. getView reuses or inflates the
 * row, hides its progress bar, and loads the main bean's image through DownloadManager at original
 * size. Tapping the picture opens PicViewActivity with the image id and the session id as extras,
 * and a long press goes to TvContentListener.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.servicenumber.SrvMsgEntity;
import com.mivaro.snmessenger.session.PicViewActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IServiceSubViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

public class ComingSrvMsgImageProvider implements IServiceSubViewProvider {
    
    @Override
    public View getView(final SessionActivity context, MultiAdapter adapter, View convertView,
            int pos, SrvMsgEntity srvMsg, final MessageData data) {
        
        final SrvMsgBean mainBean = srvMsg.getMainBean();
        
        SessionViewHolder viewHolder;

        if (null == convertView) {
            viewHolder = new SessionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_image, null);
            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.headIcon = (CircleView) convertView.findViewById(R.id.user_header);
            viewHolder.tansfPic = (ImageView) convertView.findViewById(R.id.transf_pic);
            viewHolder.mLayoutTansPic = convertView.findViewById(R.id.pic_show);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SessionViewHolder) convertView.getTag();
        }

        // The progress bar is hidden on every call, for new and recycled rows alike.
        viewHolder.progress.setVisibility(View.GONE);
        showImage(context, viewHolder.tansfPic, mainBean.getImg(), DownloadManager.PictureSize.ORGINAL);
        
        viewHolder.mLayoutTansPic.setOnLongClickListener(new TvContentListener(data, context, mainBean));
        // The anonymous listener reads context, data and mainBean only when the picture is tapped,
        // which is why those three are declared final.
        viewHolder.mLayoutTansPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PicViewActivity.class);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.PHOTO_URI", mainBean.getImg());
                intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", data.getSessionId());
                context.startActivity(intent);
            }
        });
        
        return convertView;
    }
    
    /**
     * With a non-empty id, the image is shown by DownloadManager.displaySrvImage with the
     * "permanent" argument and the loading and failure drawables. A null or empty id sets the
     * failure drawable at once, so in that case a recycled ImageView does not keep the previous
     * message's picture.
     */
    private void showImage(Context context, ImageView v, String contentObjId, DownloadManager.PictureSize picSize) {
        if (!TextUtils.isEmpty(contentObjId)) {
            Drawable failedDrawable = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            Drawable loadingDrawable = context.getResources().getDrawable(R.drawable.chat_pic_loading);
           
            DownloadManager.displaySrvImage(v, contentObjId,
                    "permanent", picSize, loadingDrawable,
                            failedDrawable, null);
        }else {
            v.setImageResource(R.drawable.chat_pic_loading_failure_symmetry);
        }
    }

}
