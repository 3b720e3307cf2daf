/*
 * Renders an outgoing service-account message as a right-side card with a title, text, thumbnail
 * and optional link. The message body is parsed as service XML on each call. The chosen link and a
 * FavoriteBean built from the parsed fields go into the click listener. The adapter binds the
 * time, photo and status, and records the holder against the message. Fields that can be empty are
 * always written, whether as a default image or a null listener, so recycled rows show nothing
 * stale.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.model.FavoriteBean;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.servicenumber.SrvMsgEntity;
import com.mivaro.snmessenger.servicenumber.SrvMsgUtils;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.LinkClickListener;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

/**
 * 消息发送公众号消息
 */
public class OutSrvMsgViewProvider implements IViewProvider {

    @Override
    public View getItemView(SessionActivity ctx, MultiAdapter adapter, View convertView, LayoutInflater inflater, int position, MessageData msgData) {
        View view;
        String messageBody = msgData.getMessageBody();

        // Parsing runs on every bind, before the row is checked for reuse. The resulting entity
        // and its main bean are used without null checks.
        SrvMsgEntity mainBody = SrvMsgUtils.getInstance().parseServiceXml(messageBody);

        SrvMsgBean mainMsgBean = mainBody.getMainBean();
        String txtTitle = mainMsgBean.getTitle();
        String type = mainMsgBean.getType();
        String txtContent = mainMsgBean.getContent();
        String urlPic = mainMsgBean.getImg();
        String mlink = mainMsgBean.getMlink();
        String plink = mainMsgBean.getPlink();
        String hlink = mainMsgBean.getHlink();

        // If hlink and mlink are both empty, link stays null and the row gets no click handler.
        // For example, with hlink "" and mlink set, link becomes mlink. plink is never picked as
        // the link and is only stored in the FavoriteBean.
        String link = null;
        // 选择跳转网页 hlink 优先
        if (!TextUtils.isEmpty(hlink)) {
            link = hlink;
        } else if (!TextUtils.isEmpty(mlink)) {
            link = mlink;
        }

        SessionViewHolder msgViewHolder;
        // On first inflation, every view this method writes to is found and cached in the holder.
        if (convertView == null) {

            msgViewHolder = new SessionViewHolder();
            view = inflater.inflate(
                    R.layout.chat_list_right_item_service, null);
            msgViewHolder.mFailSend = (IconText) view
                    .findViewById(R.id.send_fail);
            msgViewHolder.tvSendTime = (TextView) view
                    .findViewById(R.id.tv_sendtime);
            msgViewHolder.progress2 = (ProgressBar) view
                    .findViewById(R.id.sending_progressbar);
            msgViewHolder.ampStatus = (TextView) view.findViewById(R.id.tv_ampStatus);
            msgViewHolder.headIcon = (CircleView) view.findViewById(R.id.user_header);
            msgViewHolder.tansfPic = (ImageView) view.findViewById(R.id.img);
            msgViewHolder.mServiceTitle = (TextView) view.findViewById(R.id.title);
            msgViewHolder.tvContent = (TextView) view.findViewById(R.id.content);
            msgViewHolder.tvContentLayout = (RelativeLayout) view.findViewById(R.id.service_layout);
            view.setTag(msgViewHolder);
        } else {
            view = convertView;
            msgViewHolder = (SessionViewHolder) view.getTag();
            // A reused row shows its sending progress bar again before the adapter's status
            // binding below runs.
            msgViewHolder.progress2.setVisibility(View.VISIBLE);
        }
        // This runs on every bind, reused rows included, so the adapter's holder-to-message link
        // follows the message the row now shows.
        adapter.setmMapViewHolder2MsgId(msgViewHolder, msgData);
        // The position is passed in so the adapter can decide about the time label for this row.
        adapter.viewShowTime(position, msgData, msgViewHolder);
        adapter.viewMyPhotoAndStatus(msgData, msgViewHolder, ctx);

        // 收藏对象
        FavoriteBean favoriteInfo = new FavoriteBean(msgData.getSrvCode(), txtTitle, txtContent, urlPic,
                mlink, "serviceMessage", type, hlink, plink);
        // The long-click listener is set whether or not a link exists.
        msgViewHolder.tvContentLayout.setOnLongClickListener(new TvContentListener(msgData, ctx, mainMsgBean));
        // With no link, the click listener is cleared, so a recycled row drops the one it had before.
        if (!TextUtils.isEmpty(link)) {
            msgViewHolder.tvContentLayout.setOnClickListener(new LinkClickListener(ctx, txtTitle, link, favoriteInfo));
        } else {
            msgViewHolder.tvContentLayout.setOnClickListener(null);
        }
        msgViewHolder.mServiceTitle.setText(txtTitle);
        // A non-empty image URL is loaded as a 120x120 thumbnail, with one drawable for loading
        // and another for failure. With no URL, the default service image is set, replacing any
        // picture left from a recycled row.
        if (!TextUtils.isEmpty(urlPic)) {
            Drawable errorDrawable = ctx.getResources().getDrawable(
                    R.drawable.chat_pic_loading_failure_symmetry);
            Drawable loadingDrawable = ctx.getResources().getDrawable(
                    R.drawable.snim_default_service_img);
            DownloadManager.displaySrvImage(msgViewHolder.tansfPic,
                    urlPic, "permanent",
                    DownloadManager.PictureSize.THUM120X120, loadingDrawable,
                    errorDrawable, null);
        } else {
            msgViewHolder.tansfPic
                    .setImageResource(R.drawable.snim_default_service_img);
        }
        // Content is set even when it is null, and a TextView shows null as empty text, so old
        // text is cleared.
        msgViewHolder.tvContent.setText(txtContent);
        return view;
    }
}
