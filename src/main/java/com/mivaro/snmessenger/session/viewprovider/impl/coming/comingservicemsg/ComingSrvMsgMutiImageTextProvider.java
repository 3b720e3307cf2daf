/*
 * Builds the list row for an incoming service-number card that has a main item and a list of sub
 * items. getView reuses or inflates the row, then fills the title and a full-size image from the
 * main bean and attaches a link listener that carries a FavoriteBean. It then empties the sub-item
 * container and fills it again, one freshly inflated view per entry in srvMsg.getSubItems(). Each
 * sub view gets a 120x120 thumbnail, its own FavoriteBean, and a click listener only when it has
 * its own mobile link.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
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

import java.util.List;

public class ComingSrvMsgMutiImageTextProvider implements IServiceSubViewProvider {

    @Override
    public View getView(SessionActivity context, MultiAdapter adapter, View convertView, int pos,
            SrvMsgEntity srvMsg, MessageData data) {
        
        SrvMsgBean mainBean = srvMsg.getMainBean();

        SessionViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new SessionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_service_sub_multi_image_text, null);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContentLayout = convertView.findViewById(R.id.content_layout);
            viewHolder.tansfPic = (ImageView) convertView.findViewById(R.id.service_msg_image);
            viewHolder.mServiceTitle = (TextView) convertView.findViewById(R.id.service_msg_title);
            viewHolder.mServiceSubItems = (LinearLayout) convertView.findViewById(R.id.sub_items_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SessionViewHolder) convertView.getTag();
            // A recycled row may still have its title hidden from an earlier message without a
            // title, so it is made visible again first.
            viewHolder.mServiceTitle.setVisibility(View.VISIBLE);
        }
        
        String title = mainBean.getTitle();
        if(TextUtils.isEmpty(title)){
            viewHolder.mServiceTitle.setVisibility(View.GONE);
        }else{
            viewHolder.mServiceTitle.setText(title);
        }
        
        // The main image loads at original size, while the sub items below use the 120x120
        // thumbnail size.
        showImage(context, viewHolder.tansfPic, mainBean.getImg(), DownloadManager.PictureSize.ORGINAL);
        
        // The bean holds the main item's title, content, image id, mlink, hlink and plink, plus
        // the fixed tag "serviceMessage" and the bean's type. The click listener receives it along
        // with the entity's legal mobile link, which may be empty.
        FavoriteBean favoriteInfo = new FavoriteBean(data.getSrvCode(), mainBean.getTitle(),
                mainBean.getContent(), mainBean.getImg(), mainBean.getMlink(),
                "serviceMessage", mainBean.getType(), mainBean.getHlink(),
                mainBean.getPlink());
        
        viewHolder.tvContentLayout.setOnClickListener(new LinkClickListener(context, data.getContact(), srvMsg.getLegalMobileLink(),favoriteInfo));
        viewHolder.tvContentLayout.setOnLongClickListener(new TvContentListener(data, context, mainBean));
        
        // a recycled view still holds the previous message's sub items
        viewHolder.mServiceSubItems.removeAllViews();
        List<SrvMsgBean> subItems = srvMsg.getSubItems();
        // Each sub item gets a newly inflated view, added to the container before setView fills
        // it. The order of subItems is therefore the order on screen, and no listener from an
        // earlier message carries over.
        for (int i = 0; i < subItems.size(); i++) {
            SrvMsgBean subBean = subItems.get(i);
            View subItemView = createSubItemView(context);
            viewHolder.mServiceSubItems.addView(subItemView);
            setView(subItemView, subBean, context);
            
            FavoriteBean subFavoriteBean = new FavoriteBean(data.getSrvCode(), subBean.getTitle(),
                    subBean.getContent(), subBean.getImg(), subBean.getMlink(),
                    "serviceMessage", subBean.getType(),
                    subBean.getHlink(), subBean.getPlink());
            
            // A sub item gets a click listener only when its own legal mobile link is non-empty,
            // and that listener receives the sub item's title where the main listener receives the
            // contact. A long-press listener is attached to every sub item.
            String legalLink = subBean.getLegalMobileLink();
            if (!TextUtils.isEmpty(legalLink)) {
                subItemView.setOnClickListener(new LinkClickListener(context, subBean.getTitle(), legalLink,subFavoriteBean)); 
            }
            subItemView.setOnLongClickListener(new TvContentListener(data, context, subBean));
        }

        
        return convertView;
    }
    
    /**
     * For a non-empty id, the image is shown through DownloadManager.displaySrvImage at the
     * requested size with loading and failure drawables. A null or empty id sets the failure
     * drawable directly.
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
    
    /**
     * Inflates a new service_sub_item view with no parent, and the caller then adds it to the
     * sub-item container.
     */
    private View createSubItemView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.service_sub_item, null);
        return view;
    }

    /**
     * Fills one sub item by putting its title into sub_content and its image into img at 120x120
     * thumbnail size through showImage. When the image id is empty, img gets the failure drawable
     * instead.
     */
    private void setView(View view, SrvMsgBean data, Context context) {
        TextView tv = (TextView) view.findViewById(R.id.sub_content);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        tv.setText(data.getTitle());
        String contentObjId = data.getImg();
        showImage(context, img, contentObjId, DownloadManager.PictureSize.THUM120X120);
    }
    
}
