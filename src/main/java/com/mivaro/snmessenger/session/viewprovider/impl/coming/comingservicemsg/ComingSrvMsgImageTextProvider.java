/*
 * Builds the list row for an incoming service-number image-and-text card. getView reuses or
 * inflates the row and fills the title, the image and the emoji-converted content from the
 * entity's main bean. It picks the detail hint from the mobile and PC links, and builds a
 * FavoriteBean from the bean's fields. That bean goes to LinkClickListener together with the
 * mobile link, and a long press goes to TvContentListener.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.model.FavoriteBean;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.servicenumber.SrvMsgEntity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.LinkClickListener;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IServiceSubViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class ComingSrvMsgImageTextProvider implements IServiceSubViewProvider {

    @Override
    public View getView(SessionActivity context, MultiAdapter adapter, View convertView, int pos,
            SrvMsgEntity srvMsg, MessageData data) {
        
        SrvMsgBean mainBean = srvMsg.getMainBean();

        SessionViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new SessionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_service_sub_image_text, null);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContentLayout = convertView.findViewById(R.id.content_layout);
            viewHolder.tansfPic = (ImageView) convertView.findViewById(R.id.service_msg_image);
            viewHolder.mServiceTitle = (TextView) convertView.findViewById(R.id.service_msg_title);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.service_msg_content);
            viewHolder.mCheckDetailText = (TextView) convertView.findViewById(R.id.check_detail_text);
            viewHolder.mCheckDetailArrow = (IconText) convertView.findViewById(R.id.check_detail_arrow);
            convertView.setTag(viewHolder);
        } else {
            // An earlier message with an empty title may have hidden this view, so a recycled row
            // shows it again before the title is checked.
            viewHolder = (SessionViewHolder) convertView.getTag();
            viewHolder.mServiceTitle.setVisibility(View.VISIBLE);
        }
        
        String title = mainBean.getTitle();
        if(TextUtils.isEmpty(title)){
            viewHolder.mServiceTitle.setVisibility(View.GONE);
        }else{
            viewHolder.mServiceTitle.setText(title);
        }
        
        
        // The same image id is used for display here and again, unchanged, in the FavoriteBean
        // below.
        String img = mainBean.getImg();
        
        showImage(context, viewHolder.tansfPic, img, DownloadManager.PictureSize.ORGINAL);
        
        String content = mainBean.getContent();
        
        
        
        // Null or empty content sets an empty string so a recycled row does not show the old text.
        if(!TextUtils.isEmpty(content)){
            viewHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(content, viewHolder.tvContent));
        } else {
            viewHolder.tvContent.setText("");
        }
        
        // The mobile link wins and shows the arrow. A PC-only link shows a hint without the arrow.
        // With neither link, both views are hidden.
        if (!TextUtils.isEmpty(srvMsg.getLegalMobileLink())) {
            // Visibility is set in every branch, because the last branch hides the hint text and a
            // later message on the same recycled row must show it again.
            viewHolder.mCheckDetailText.setVisibility(View.VISIBLE);
            viewHolder.mCheckDetailArrow.setVisibility(View.VISIBLE);
            viewHolder.mCheckDetailText.setText(R.string.check_detail);
        } else if (!TextUtils.isEmpty(mainBean.getPlink())) {
            viewHolder.mCheckDetailText.setVisibility(View.VISIBLE);
            viewHolder.mCheckDetailText.setText(R.string.please_check_detail_at_pc);
            viewHolder.mCheckDetailArrow.setVisibility(View.GONE);
        } else {
            viewHolder.mCheckDetailText.setVisibility(View.GONE);
            viewHolder.mCheckDetailArrow.setVisibility(View.GONE);
        }
        
        
        // The FavoriteBean gathers the service code, title, content, image id, mlink, the type tag
        // "serviceMessage", the bean's type, hlink and plink. It is passed to the click listener
        // along with the legal mobile link, which may be empty.
        FavoriteBean favoriteInfo = new FavoriteBean(data.getSrvCode(), title, content, img,
                mainBean.getMlink(), "serviceMessage", mainBean.getType(),
                mainBean.getHlink(), mainBean.getPlink());
        
        viewHolder.tvContentLayout.setOnClickListener(new LinkClickListener(context, data.getContact(), srvMsg.getLegalMobileLink(), favoriteInfo));
        viewHolder.tvContentLayout.setOnLongClickListener(new TvContentListener(data, context, mainBean));
        
        
        return convertView;
    }
    
    /**
     * For a non-empty id, the image is loaded through DownloadManager.displaySrvImage with loading
     * and failure drawables. A null or empty id sets the failure drawable directly.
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
