/*
 * Renders an outgoing service message whose body is an ordered list of text and image parts, shown
 * one under another in a single bubble. getItemView inflates the row once, keeps its views in a
 * ViewHolder tag, and on reuse clears the content container before appending one freshly inflated
 * child per part. Around the parts it binds an optional title, an optional @ line, an @-read
 * counter and a sending progress bar. Image parts are handed to showImage, which sizes the
 * ImageView and starts an asynchronous load whose callback toggles that part's own spinner.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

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
import com.mivaro.snmessenger.session.listener.ListenerFactory.ReadAtNumClickListener;
import com.mivaro.snmessenger.session.listener.MessageClickListenerFactory;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.util.List;

/*
 * 服务-混合消息
 */
public class OutSrvMsgNewMixedProvider implements IViewProvider {

    /**
     * Holder fields beyond the shared ones: the container that receives the per-part child views,
     * the read counter, the title, the service bubble and the @ line.
     */
    public class ViewHolder extends SessionViewHolder {

        public ViewGroup contentLayout;
        public TextView readNum;
        public TextView serviceTitle;
        public ViewGroup serviceLayout;
        public TextView tvAt;

        private ViewHolder() {}
    }

    @Override
    public View getItemView(Context context, View convertView, int position,
                            SessionItemEntity sessionItemEntity, MessageCallBack messageCallback) {
        final ViewHolder holder;
        String sessionId = sessionItemEntity.getSessionId();
        // The item's message must be a ServiceMessageJex whose sub-message is a
        // NewMixedServiceMessageSubJex; any other shape fails with a ClassCastException here.
        NewMixedServiceMessageSubJex messageJex = (NewMixedServiceMessageSubJex) ((ServiceMessageJex)
                sessionItemEntity.getMessageJex()).getSubJex();
        MessageBean msgRecord = sessionItemEntity.getMessage();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_right_item_service_new_mixed_msg, null);
            holder.failSend = (IconText) convertView.findViewById(R.id.send_fail);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.headView = (CommonHeadView) convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.sending_progressbar);
            holder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
            holder.readNum = (TextView) convertView.findViewById(R.id.tv_unread_num);
            holder.tvInvalidWordTips = (TextView) convertView.findViewById(R.id.invalid_word);
            holder.serviceTitle = (TextView) convertView.findViewById(R.id.title);
            holder.serviceLayout = (ViewGroup) convertView.findViewById(R.id.service_layout);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            holder.tvAt = (TextView) convertView.findViewById(R.id.at);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Children are appended on every bind, so a recycled row must be emptied first;
            // without this, the parts of the previous message would stay above the new ones.
            holder.contentLayout.removeAllViews();
        }
        // Long-press on the whole bubble is rebound each time so it refers to the current item
        // rather than the one this recycled row last showed.
        holder.serviceLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallback));
        long seq = msgRecord.getSeq();
        // The read counter appears only for messages that mention someone and already carry a
        // positive sequence number. For example, non-empty atIds, seq 12 and atReadCount 3 fill
        // the read_num format with 3, while seq -1 hides the counter.
        if (!TextUtils.isEmpty(msgRecord.getAtIds())&&seq>0) {
            int atReadCount = msgRecord.getAtReadCount();
            holder.readNum.setText(String.format(context.getResources().getString(R.string.read_num), atReadCount));
            holder.readNum.setVisibility(View.VISIBLE);
            holder.readNum.setOnClickListener(new ReadAtNumClickListener(context, sessionItemEntity));
        } else {
            holder.readNum.setVisibility(View.GONE);
        }
        String title=messageJex.getTitle();
        if(TextUtils.isEmpty(title)){
            holder.serviceTitle.setVisibility(View.GONE);
        }else {
            holder.serviceTitle.setVisibility(View.VISIBLE);
            holder.serviceTitle.setText(title);
        }

        if(TextUtils.isEmpty(messageJex.getAt())){
            holder.tvAt.setVisibility(View.GONE);
        }else {
            holder.tvAt.setVisibility(View.VISIBLE);
            // In a group session, the @ text becomes a spannable tied to the room id and coloured
            // with the view's highlight colour. In any other session, the same builder runs
            // without a room id and its result is flattened to a plain String, dropping spans.
            if (ProtocolUtils.isGroupChatSession(sessionId)) {
                WrapSpannableString wrapSpannableString = new WrapSpannableString();
                wrapSpannableString.setActivity(context);
                wrapSpannableString.setContent(messageJex.getAt());
                wrapSpannableString.setRoomJid(sessionId);
                wrapSpannableString.setSpannableColor(holder.tvAt.getHighlightColor());
                holder.tvAt.setText(wrapSpannableString.getAtSpannableString());
            } else {
                WrapSpannableString wrapSpannableString = new WrapSpannableString();
                wrapSpannableString.setActivity(context);
                wrapSpannableString.setContent(messageJex.getAt());
                holder.tvAt.setText(wrapSpannableString.getAtSpannableString().toString());
            }
        }

        // A null part list ends binding here, leaving the cleared container empty and skipping the
        // progress-bar update at the end of the method.
        List<MessageJex> messages = messageJex.getMessages();
        if (messages == null) {
            return convertView;
        }
        int size = messages.size();
        // Parts are appended in list order. Only text and image parts produce a view; any other
        // type is passed over without a placeholder. For [text, image, text], the container gets
        // three children and the image's listeners receive index 1.
        for (int i = 0;i < size;i++) {
            MessageJex msg = messages.get(i);
            if (msg instanceof TextMessageJex) {
                CharSequence text = ((TextMessageJex) msg).getText();
                // Inflated with the container as parent but not attached, so its layout parameters
                // come from the container while addView below does the attaching.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.service_new_mixed_msg_text_item, holder.contentLayout, false);
                // @ spans are built only in group sessions; emoji replacement then runs on every
                // text part, spanned or not.
                if (ProtocolUtils.isGroupChatSession(sessionId)) {
                    int atSpanColor = tv.getHighlightColor();
                    WrapSpannableString wrapSpannableString = new WrapSpannableString();
                    wrapSpannableString.setActivity(context);
                    wrapSpannableString.setContent(text.toString());
                    wrapSpannableString.setRoomJid(sessionId);
                    wrapSpannableString.setSpannableColor(atSpanColor);
                    text = wrapSpannableString.getAtSpannableString();
                }
                text = EmojiSwitcher.replaceTextWithGif(text, tv);
                tv.setText(text);
                tv.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallback));
                holder.contentLayout.addView(tv);
            } else if (msg instanceof ImageMessageJex) {

                final FrameLayout imageLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.service_new_mixed_msg_image_item, holder.contentLayout, false);
                // Both listeners receive the part index i, so a click or long-press is tied to
                // this position in the part list rather than to the message as a whole.
                imageLayout.setOnClickListener(MessageClickListenerFactory.getClickListener(context, messageCallback, sessionItemEntity, null, i));
                imageLayout.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, i, messageCallback));
                showImage(context, imageLayout, (ImageMessageJex) msg);
                holder.contentLayout.addView(imageLayout);
            }
        }

        // The sending spinner shows only while the sequence number is -1.
        holder.progress.setVisibility(-1 == sessionItemEntity.getMessage().getSeq() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Fills one image part's frame. It sizes the ImageView from the declared dimensions. It then
     * either starts a thumbnail load with a spinner callback or, when there is no file id, shows
     * the failure drawable at once.
     */
    private void showImage(Context context, final ViewGroup imageLayout, ImageMessageJex messageJex) {
        /** 显示层 */
        final ImageView img = (ImageView) imageLayout.findViewById(R.id.img);
        img.setVisibility(View.VISIBLE);
        int imgWidth = messageJex.getWidth();
        int imgHeight = messageJex.getHeight();
        // The stored size is used only when width times height is positive. For example, 400 by
        // 300 gives 120000 and sizes the view to those values, while 0 by 300 gives 0 and uses the
        // helper's default size.
        if ((imgWidth * imgHeight) > 0) {
            ViewUtils.resizeImageView(img, imgWidth, imgHeight);
        } else {
            ViewUtils.resizeImageView(img);
        }
        final ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.progress);
        String fileId = messageJex.getFileId();
        if (!TextUtils.isEmpty(fileId)) {
            /** 显示完整图 */
            Drawable failed = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            Drawable waiting = context.getResources().getDrawable(R.drawable.chat_pic_loading);
            // The callback only drives this part's spinner: it is shown just before loading and
            // hidden on GIF or bitmap completion and on failure. Start and progress events are
            // ignored.
            UiLoadEventCallback callback = new UiLoadEventCallback() {
                @Override
                public void onLoadStarted(String uri) {

                }

                @Override
                public void onLoading(String uri, long bytesCurrent, long bytesTotal) {

                }
                @Override
                public void onPreLoad(String uri) {
                    progress.setVisibility(View.VISIBLE);

                }

                @Override
                public void onLoadGifCompleted(String uri) {
                    progress.setVisibility(View.GONE);

                }

                @Override
                public void onLoadBitmapCompleted(String uri) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(String uri) {
                    progress.setVisibility(View.GONE);

                }
            };
            int messageType = messageJex.getMessageType();
            // 4: GIF message
            if (messageType == 4) {
                PictureDisplayer.displaySrvGif(img, fileId, "permanent", DownloaderConstant.PictureSize.THUM500X500, waiting, failed, new LoadGifCallback<>(callback));
            } else {
                PictureDisplayer.displaySrvBitmap(img, fileId, "permanent", DownloaderConstant.PictureSize.THUM500X500, waiting, failed, new LoadBitmapCallback<>(callback), null);
            }
        }else{
            img.setImageResource(R.drawable.chat_pic_loading_failure_symmetry);
        }
    }
}
