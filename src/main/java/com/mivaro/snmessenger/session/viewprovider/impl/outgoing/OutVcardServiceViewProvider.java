/*
 * Builds the right-side chat row for an outgoing service business card. It makes the card layout
 * visible, attaches click and long-click listeners that carry this message, and hides the
 * send-failure icon. The card's photo and title come from a body object read from the message data
 * on each call. The photo is loaded from a URL or falls back to the default portrait.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.obj.VCardServiceBody;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.listener.VcardServiceClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

/**
 * 服务消息
 */
public class OutVcardServiceViewProvider implements IViewProvider {
    private String TAG = OutVcardServiceViewProvider.class.getSimpleName();

    /**
     * 消息发送 名片消息
     */
    public View getItemView(SessionActivity ctx, MultiAdapter adapter,
                            View convertView, LayoutInflater inflater, int position,
                            MessageData msgData) {
        SessionViewHolder msgViewHolder;
        // Holder fields are looked up only on inflation; reused rows read the holder from the view
        // tag.
        if (convertView == null) {
            msgViewHolder = new SessionViewHolder();
            convertView = inflater.inflate(R.layout.chat_list_right_item_vcard_service,
                    null);
            msgViewHolder.mFailSend = (IconText) convertView
                    .findViewById(R.id.send_fail);
            msgViewHolder.tvSendTime = (TextView) convertView
                    .findViewById(R.id.tv_sendtime);
            msgViewHolder.headIcon = (CircleView) convertView
                    .findViewById(R.id.user_header);
            msgViewHolder.mLayoutTansVcard = (LinearLayout) convertView
                    .findViewById(R.id.vcard_show);
            msgViewHolder.progress2 = (ProgressBar) convertView
                    .findViewById(R.id.sending_progressbar);
            // The progress bar is set visible only when a row is first inflated. On a reused row
            // this method leaves its visibility as it was.
            msgViewHolder.progress2.setVisibility(View.VISIBLE);
            msgViewHolder.ampStatus = (TextView) convertView
                    .findViewById(R.id.tv_ampStatus);
            convertView.setTag(msgViewHolder);
        } else {
            msgViewHolder = (SessionViewHolder) convertView.getTag();
        }
        // Hidden on every bind. This provider never calls the adapter's status binding.
        msgViewHolder.mFailSend.setVisibility(View.GONE);
        // The card layout is made visible and its listeners are replaced on every bind, so a
        // reused row reacts for the current message.
        msgViewHolder.mLayoutTansVcard.setVisibility(View.VISIBLE);
        msgViewHolder.mLayoutTansVcard.setOnClickListener(new VcardServiceClickListener(msgData, ctx));
        msgViewHolder.mLayoutTansVcard.setOnLongClickListener(new TvContentListener(msgData, ctx));
        // The picture and username views are not cached in the holder. Each bind looks them up
        // again inside the card layout.
        CircleView iv = (CircleView) msgViewHolder.mLayoutTansVcard
                .findViewById(R.id.vcard_pic);

        // The body object is derived from msgData on each call. Its photo and title fields are
        // read directly, with no null check on the body itself.
        VCardServiceBody vcardService = VCardServiceBody.getBodyClass(msgData);

        // The default portrait is used both while loading and on failure, so a failed 120x120
        // download looks the same as a card with no photo.
        if (!TextUtils.isEmpty(vcardService.photo)) {
            Drawable defaultDrawable = ctx.getResources().getDrawable(R.drawable.portrait_default);
            DownloadManager.displayPortrait(iv,
                    vcardService.photo, "permanent",
                    DownloadManager.PictureSize.THUM120X120, defaultDrawable, defaultDrawable, null);
        } else {
            // With no photo URL, the default portrait replaces any image left from a recycled row.
            // The username text is then set from the title on every bind.
            iv.setImageResource(R.drawable.portrait_default);
        }
        ((TextView) msgViewHolder.mLayoutTansVcard.findViewById(R.id.vcard_username))
                .setText(vcardService.title);
        return convertView;
    }
}
