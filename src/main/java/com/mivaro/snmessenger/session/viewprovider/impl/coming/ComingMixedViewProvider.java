/*
 * Builds the chat-list row for an incoming mixed message, whose body is an ordered list of text
 * and image parts. getItemView inflates a row or reuses a recycled one, finding its child views
 * once and keeping them in a ViewHolder stored as the row's tag. It then empties the mixed-content
 * container and appends one freshly inflated view per part: text parts get emoji handling (plus
 * @-mention spans in group sessions), and image parts go through showImage. showImage picks a
 * cached or downloadable picture size and starts an asynchronous load that toggles the part's
 * progress bar. Last, a quoted-message line is shown, replaced by a recalled notice when the
 * quoted sequence lies in the session's recall region.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReferenceMsgClickListener;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;
import java.util.List;

public class ComingMixedViewProvider implements IViewProvider {
    /**
     * Holds the mixed-row views on top of the shared row views; the private constructor leaves
     * creation to this provider.
     */
    public class ViewHolder extends SessionViewHolder {
        public ViewGroup mixContent;
        public ImageView recordReadFlags;

        private ViewHolder() {}
    }

    /**
     * Inflates a new, unattached image-part layout for each image part; the cast requires the
     * layout's root to be a RelativeLayout.
     */
    private ViewGroup createImageView(Context context) {
        ViewGroup imageLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.mixed_image_item_view, null);

        return imageLayout;
    }

    /**
     * Each text part gets its own new TextView, so the layout's root must be a TextView or the
     * cast throws.
     */
    private TextView createTextView(Context context) {
        return (TextView) LayoutInflater.from(context).inflate(R.layout.coming_mixed_textview, null);
    }

    /**
     * Returns true only when the session exists, has a non-empty recall region, and SequenceRegion
     * reports that region as containing refseq; a null session or empty region yields false, so
     * the quote text is shown unchanged.
     */
    private boolean isReferenceMessageRecalled(SessionBean sessionBean, long refseq) {
        if (null == sessionBean) {
            return false;
        }
        String recallRegion = sessionBean.getRecallRegion();
        if (TextUtils.isEmpty(recallRegion)) {
            return false;
        }
        return SequenceRegion.regionContains(recallRegion, refseq);
    }

    /**
     * Shows one image part inside imageLayout, choosing the picture size in this order: a cached
     * original, then a cached 500x500 thumbnail, then a size based on the file size. Both the
     * cache lookups and the display calls use the same "temporary" tag.
     */
    private void showImage(Context context, ViewGroup imageLayout, ImageMessageJex messageJex, String sessionId,
            MessageBean message) {
        // message type 4 is a GIF image
        boolean displayWithGif = messageJex.getMessageType() == 4 ? true
                : false;

        // Only the chosen ImageView (GIF or still) is made visible; the other keeps whatever
        // visibility the layout gives it.
        ImageView imageView = (ImageView) imageLayout
                .findViewById(displayWithGif ? R.id.transfer_gif_pic : R.id.transfer_pic);

        imageView.setVisibility(View.VISIBLE);

        // Each image layout is inflated fresh, so this progress bar belongs to this part alone and
        // the callback cannot touch another row's bar.
        final ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.progress);

        // Shows the progress bar before loading and hides it on failure or on either kind of
        // completion; start and progress-tick events change nothing.
        UiLoadEventCallback uiLoadEventCallback = new UiLoadEventCallback() {

            @Override
            public void onPreLoad(String pictureUrl) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadStarted(String pictureUrl) {

            }

            @Override
            public void onLoadFailed(String pictureUrl) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoading(String pictureUrl, long current, long total) {

            }

            @Override
            public void onLoadBitmapCompleted(String pictureUrl) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadGifCompleted(String pictureUrl) {
                progress.setVisibility(View.GONE);
            }
        };

        // Placeholder drawables that the displayer shows while loading and when loading fails.
        Drawable errorPic = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure);
        Drawable loadingPic = context.getResources().getDrawable(R.drawable.chat_pic_loading);

        String picId = messageJex.getFileId();
        File orFile = PictureDisplayer.getCachedBitmapFile(picId, "temporary",
                DownloaderConstant.PictureSize.ORGINAL, false);
        final DownloaderConstant.PictureSize pictureSize;
        if (orFile != null && orFile.exists()) {
            pictureSize = DownloaderConstant.PictureSize.ORGINAL;
        } else {
            File file = PictureDisplayer.getCachedBitmapFile(picId, "temporary",
                    DownloaderConstant.PictureSize.THUM500X500, false);
            if (file != null && file.exists()) {
                pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            } else {
                // With nothing cached, a file larger than 204800 (200 × 1024) loads as a thumbnail
                // unless the message forces the original; for example 300000 gives THUM500X500,
                // 100000 gives ORGINAL, and 300000 with forcing gives ORGINAL.
                if (messageJex.getFileSize() > 204800L
                        && !messageJex.forceDownloadOriginal()) {
                    pictureSize = DownloaderConstant.PictureSize.THUM500X500;
                } else {
                    pictureSize = DownloaderConstant.PictureSize.ORGINAL;
                }
            }

        }

        // A zero width or height makes the product 0, so a message reporting 0 × 480 falls back to
        // the default resize.
        if (messageJex.getWidth() * messageJex.getHeight() > 0) { // 如果有宽、高，优先使用
            ViewUtils.resizeImageView(imageView, messageJex.getWidth(), messageJex.getHeight());
        } else {
            ViewUtils.resizeImageView(imageView);
        }

        // GIF parts go to displayGif; still images go to displayBitmap, which also takes a target
        // bitmap size. Both pass the session id and the message sequence with the request.
        if (displayWithGif) {
            PictureDisplayer.displayGif(imageView, picId, "temporary", pictureSize,
                    loadingPic, errorPic, new LoadGifCallback(uiLoadEventCallback), sessionId, message.getSeq());
        } else {
            PictureDisplayer.displayBitmap(imageView,
                                           picId,
                                           "temporary",
                                           pictureSize,
                                           loadingPic,
                                           errorPic,
                                           new LoadBitmapCallback<View>(uiLoadEventCallback),
                                           SizeBitmap.getBitmapSize(),
                                           sessionId,
                                           message.getSeq());
        }
    }

    /**
     * Binds one incoming mixed message into a new or recycled row. Apart from the ViewHolder
     * fields, the row's child views are rebuilt on every call.
     */
    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity sessionItemEntity,
            final MessageCallBack messageCallBack) {
        final String sessionId = sessionItemEntity.getSessionId();

        MessageBean message = sessionItemEntity.getMessage();
        MixedMessageJex mixedMessageJex = (MixedMessageJex) sessionItemEntity.getMessageJex();
        MessageBx messageBx = new MessageBx();
        messageBx.setSessionId(sessionId);
        messageBx.setMessageBean(message);
        ViewHolder holder = null;
        // A non-null convertView is assumed to come from this provider, since its tag is cast to
        // this ViewHolder.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_mixed, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = ((CheckBox) convertView.findViewById(R.id.check_box));
            holder.mixContent = (LinearLayout) convertView.findViewById(R.id.mixed_content);
            holder.recordReadFlags = (ImageView) convertView.findViewById(R.id.read_flags);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.outerLabel = (TextView) convertView.findViewById(R.id.outer_label);
            holder.referenceView = (TextView) convertView.findViewById(R.id.ref_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The unread marker shows only while the item is not read.
        holder.recordReadFlags.setVisibility(sessionItemEntity.isRead() ? View.GONE : View.VISIBLE);

        // A long press on the container acts on the whole message, the same as a long press on a
        // text part.
        holder.mixContent.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity,
                messageCallBack));

        List<MessageJex> subMessageJexes = mixedMessageJex.getMessages();
        int count = subMessageJexes.size();
        // A recycled row still holds the previous message's part views; without clearing, parts
        // would pile up across bindings.
        holder.mixContent.removeAllViews();

        // The loop index i is passed to the image listeners so that a click or long press
        // identifies which part was touched; parts that are neither text nor image add no view.
        for (int i = 0; i < count; ++i) {
            MessageJex subMessageJex = subMessageJexes.get(i);
            if (subMessageJex instanceof TextMessageJex) {
                TextMessageJex textMessageJex = (TextMessageJex) subMessageJex;
                CharSequence text = textMessageJex.getText();
                TextView contentView = createTextView(context);
                // In group sessions the text first becomes an @-mention spannable coloured with
                // the view's highlight colour, then gets emoji replacement; other sessions get
                // emoji replacement only.
                if (ProtocolUtils.isGroupChatSession(sessionId)) {
                    int color = contentView.getHighlightColor();
                    WrapSpannableString content = new WrapSpannableString();
                    content.setActivity(context);
                    content.setContent(text.toString());
                    content.setRoomJid(sessionId);
                    content.setSpannableColor(color);
                    contentView.setText(EmojiSwitcher.replaceTextWithGif(content.getAtSpannableString(), contentView));
                } else {
                    contentView.setText(EmojiSwitcher.replaceTextWithGif(text, contentView));
                }
                contentView.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity,
                        messageCallBack));
                holder.mixContent.addView(contentView);
            } else if (subMessageJex instanceof ImageMessageJex) {
                ViewGroup imageLayout = createImageView(context);
                // Image parts get a click listener and a long-click listener that both carry the
                // part index, unlike the text parts' long-click listener.
                imageLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, messageCallBack,
                        sessionItemEntity, null, i));
                imageLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, i,
                        messageCallBack));

                ImageMessageJex imageMessageJex = (ImageMessageJex) subMessageJex;
                showImage(context, imageLayout, imageMessageJex, sessionId, message);
                holder.mixContent.addView(imageLayout);
            }
        }

        // The quote line shows only for non-null, non-empty reference content; the recall check
        // may then swap the quoted text for the recalled notice.
        if (null != message.getReferenceContent() && !message.getReferenceContent().isEmpty()) {
            holder.referenceView.setVisibility(View.VISIBLE);
            holder.referenceView.setText(message.getReferenceContent());
            if (isReferenceMessageRecalled(SessionStorage.getSession(sessionId), message.getReferenceSequenceId())) {
                holder.referenceView.setText(R.string.quote_recalled);
            }
        } else {
            // Hiding matters on recycled rows, which may still show an earlier message's quote.
            holder.referenceView.setVisibility(View.GONE);
        }
        // The click listener is set whether or not the quote line is visible.
        holder.referenceView.setOnClickListener(new ReferenceMsgClickListener(context, message, sessionId));

        return convertView;
    }
}
