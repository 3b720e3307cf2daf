/*
 * Renders an incoming service message whose body is an ordered list of text and image parts,
 * stacked vertically under an optional title, an @ line and an unread marker. getItemView reads
 * the extension as a ServiceMessageJex holding a NewMixedServiceMessageSubJex, binds the header
 * into views cached in a ViewHolder stored as the row tag, then clears contentLayout and inflates
 * one child per part. Text parts get mention spans in group or service sessions and emoji
 * replacement. Image parts are sized and loaded by showImage, which drives a per-image progress
 * bar through load callbacks. Parts that are neither text nor image are skipped.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.NewMixedServiceMessageSubJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.util.List;

/**
 * 服务消息 组合消息
 */
public class ComingSrvMsgNewMixedProvider implements IViewProvider {

    /**
     * Caches this layout's extra views; readFlag is the unread marker and contentLayout receives
     * one child per message part on each bind.
     */
    public class ViewHolder extends SessionViewHolder {
        public ViewGroup serviceLayout;
        public TextView serviceTitle;
        public LinearLayout contentLayout;
        public TextView tvAt;
        public View readFlag;

        private ViewHolder() {
        }
    }

    /**
     * Expects imageLayout to come from service_new_mixed_msg_image_item, with an img view and a
     * progress bar; the view is made visible and resized before loading begins.
     */
    private void showImage(final Context context, ViewGroup imageLayout, final ImageMessageJex image) {
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img);
        imageView.setVisibility(View.VISIBLE);
        // The product is positive when both sizes are positive, e.g. 300 x 200 gives 60000 and the
        // view is sized from those numbers; 300 x 0 gives 0, so the default sizing without
        // dimensions is used.
        if (image.getWidth() * image.getHeight() > 0) {
            ViewUtils.resizeImageView(imageView, image.getWidth(), image.getHeight());
        } else { // 图片宽高为0
            ViewUtils.resizeImageView(imageView);
        }
        // Captured as final so the anonymous callback below can show and hide this image's own
        // progress bar.
        final ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.progress);
        String fileId = image.getFileId();
        if (!TextUtils.isEmpty(fileId)) {
            Drawable failDrawable = context.getResources().getDrawable(
                    R.drawable.chat_pic_loading_failure_symmetry);
            Drawable wait = context.getResources().getDrawable(R.drawable.chat_pic_loading);
            // The bar is shown when loading is about to start and hidden on bitmap completion, GIF
            // completion or failure; the start and progress events are ignored, so no percentage
            // is shown.
            UiLoadEventCallback callback = new UiLoadEventCallback() {
                @Override
                public void onPreLoad(String key) {
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoading(String key, long progress, long max) {

                }

                @Override
                public void onLoadStarted(String key) {

                }

                @Override
                public void onLoadBitmapCompleted(String key) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadGifCompleted(String key) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(String key) {
                    progress.setVisibility(View.GONE);
                }
            };

            // 消息类型 4 按 GIF 显示
            if (image.getMessageType() == 4) {
                // Both branches request the 500x500 thumbnail with the same wait and failure
                // drawables and share one callback, wrapped for the GIF or the bitmap path.
                PictureDisplayer.displaySrvGif(imageView,
                        fileId, "permanent", DownloaderConstant.PictureSize.THUM500X500,
                        wait, failDrawable, new LoadGifCallback(callback));
            } else {
                PictureDisplayer.displaySrvBitmap(imageView,
                        fileId, "permanent", DownloaderConstant.PictureSize.THUM500X500,
                        wait, failDrawable, new LoadBitmapCallback(callback), null);
            }

        } else {
            // Without a file id no request is made, so the progress bar is never shown and the
            // failure drawable is displayed directly.
            imageView.setImageResource(R.drawable.chat_pic_loading_failure_symmetry);
        }

    }

    @Override
    public View getItemView(Context context, View convertView, int position,
                            SessionItemEntity msg, MessageCallBack messageCallBack) {
        ViewHolder holder = null;
        // The casts assume this provider only receives service messages whose sub-extension is a
        // NewMixedServiceMessageSubJex; other types throw ClassCastException.
        ServiceMessageJex serviceMessageJex = (ServiceMessageJex) msg.getMessageJex();

        NewMixedServiceMessageSubJex subJex = (NewMixedServiceMessageSubJex) serviceMessageJex.getSubJex();
        MessageBean messageBean = msg.getMessage();

        // Besides this layout's own views, the fields inherited from SessionViewHolder (send time,
        // name, head, checkbox and status) are looked up once and cached too.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_service_new_mixed_msg, null);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.serviceTitle = (TextView) convertView.findViewById(R.id.title);
            holder.serviceLayout = (ViewGroup) convertView.findViewById(R.id.service_layout);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            holder.tvAt = (TextView) convertView.findViewById(R.id.at);
            holder.readFlag = convertView.findViewById(R.id.read_flags);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Removes the parts left by the message this recycled row showed before; without it
            // old text and images would stay above the new ones.
            holder.contentLayout.removeAllViews();
        }

        // A long press on the whole service block acts on the entire message, while each part also
        // gets its own long-click listener below.
        holder.serviceLayout.setOnLongClickListener(new MessageLongClickListener(context, msg, messageCallBack));

        String title = subJex.getTitle();
        if (TextUtils.isEmpty(title)) {
            holder.serviceTitle.setVisibility(View.GONE);
        } else {
            holder.serviceTitle.setVisibility(View.VISIBLE);
            holder.serviceTitle.setText(title);
        }
        if (TextUtils.isEmpty(subJex.getAt())) {
            holder.tvAt.setVisibility(View.GONE);
        } else {
            holder.tvAt.setVisibility(View.VISIBLE);
            String sessionId = msg.getSessionId();
            // In group chats the @ text becomes mention spans in tvAt's highlight color, with the
            // session id as the room; elsewhere only the plain string is kept.
            if (ProtocolUtils.isGroupChatSession(sessionId)) {
                WrapSpannableString span = new WrapSpannableString();
                span.setActivity(context);
                span.setContent(subJex.getAt());
                span.setRoomJid(sessionId);
                span.setSpannableColor(holder.tvAt.getHighlightColor());
                holder.tvAt.setText(span.getAtSpannableString());

            } else {
                WrapSpannableString span = new WrapSpannableString();
                span.setActivity(context);
                span.setContent(subJex.getAt());
                holder.tvAt.setText(span.getAtSpannableString().toString());
            }
        }

        // The marker shows only for unread messages whose getMsgFrom() is not 1; for example
        // msgFrom 0 and unread shows it, while msgFrom 1 hides it even if unread.
        holder.readFlag.setVisibility(messageBean.getMsgFrom() == 1 ||
                msg.isRead() ? View.GONE : View.VISIBLE);

        List<MessageJex> subItems = subJex.getMessages();
        // A null list ends the bind after the header; contentLayout was already cleared, so a
        // reused row shows no parts.
        if (subItems == null) {
            return convertView;
        }
        int count = subItems.size();
        int index;
        String sessionId = msg.getSessionId();
        for (index = 0; index < count; index++) {
            MessageJex messageJex = subItems.get(index);
            if (messageJex instanceof TextMessageJex) {
                CharSequence str = ((TextMessageJex) messageJex).getText();
                // Inflating against contentLayout with attachToRoot false keeps the layout params
                // from XML without attaching; the view is added explicitly after it is filled.
                TextView textView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.service_new_mixed_msg_text_item, holder.contentLayout, false);

                // In group and service sessions the text is rebuilt as mention spans, and
                // toString() drops any spans the part already had; other sessions keep the
                // original CharSequence.
                if (ProtocolUtils.isGroupChatSession(sessionId) || ProtocolUtils.isServiceChatSession(sessionId)) {
                    int color = textView.getHighlightColor();
                    WrapSpannableString span = new WrapSpannableString();
                    span.setActivity(context);
                    span.setContent(str.toString());
                    span.setRoomJid(sessionId);
                    span.setSpannableColor(color);
                    str = span.getAtSpannableString();

                }
                // Emoji replacement runs after the mention spans, so it works on the spanned text.
                textView.setText(EmojiSwitcher.replaceTextWithGif(
                        str, textView));
                textView.setOnLongClickListener(new MessageLongClickListener(context, msg, messageCallBack));
                holder.contentLayout.addView(textView);
            } else if (messageJex instanceof ImageMessageJex) {
                // The cast requires the image item layout's root to be a FrameLayout.
                final ViewGroup imageLayout = (FrameLayout) LayoutInflater.from(context)
                        .inflate(R.layout.service_new_mixed_msg_image_item, holder.contentLayout, false);
                // The index counts every part, not just images: in [text, image, text, image] the
                // images get 1 and 3, so the click handler must look the part up in the full list.
                imageLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context,
                        messageCallBack, msg, null, index));
                imageLayout.setOnLongClickListener(new MessageLongClickListener(context, msg, messageCallBack));
                showImage(context, imageLayout, (ImageMessageJex) messageJex);
                holder.contentLayout.addView(imageLayout);
            }
        }

        return convertView;
    }
}
