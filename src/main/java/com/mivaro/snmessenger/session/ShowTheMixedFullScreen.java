/*
 * Shows a mixed text-and-image message full screen. onCreate takes a SessionItemEntity parcelable
 * from the intent extras, casts its payload to MixedMessageJex and appends one inflated view per
 * part, in order. Text parts get @-mention spans in group chats and then emoji replacement; image
 * parts go through showImage, which picks a cached or downloadable size and a GIF or bitmap
 * loader. Parts of any other type are skipped, and tapping the background closes the screen.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.LoadGifCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.snmessenger.widget.ViewUtils;

import java.io.File;
import java.util.List;

/**
 * 链接、图文混排全屏显示
 */
public class ShowTheMixedFullScreen extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_mixed_full_screen);
        View view = findViewById(R.id.mixed_full_screen_show_view);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.mixed_content);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras, the item and a MixedMessageJex payload are all required; the cast throws for
        // any other payload type.
        SessionItemEntity item = (SessionItemEntity) bundle.getParcelable(EventUtils.EXTRA_CONTENT_ITEM);
        String sessionJid = item.getSessionId();
        MessageBean message = item.getMessage();
        MixedMessageJex mixedMessage = (MixedMessageJex) item.getMessageJex();
        List<MessageJex> messages = mixedMessage.getMessages();
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            MessageJex messageJex = messages.get(i);
            if (messageJex instanceof TextMessageJex) {
                CharSequence text = ((TextMessageJex) messageJex).getText();

                TextView textView = createTextView(this);

                CharSequence charSequence = text;
                // Only group sessions get mention spans, coloured with the TextView's highlight
                // colour.
                if (ProtocolUtils.isGroupChatSession(sessionJid)) {
                    int spanColor = textView.getHighlightColor();
                    WrapSpannableString mAtString = new WrapSpannableString();
                    mAtString.setActivity(this);
                    mAtString.setContent(text.toString());
                    mAtString.setRoomJid(sessionJid);
                    mAtString.setSpannableColor(spanColor);
                    charSequence = mAtString.getAtSpannableString();
                }

                // Emoji replacement runs last, on the possibly spanned text.
                textView.setText(EmojiSwitcher.replaceTextWithGif(charSequence, textView));
                linearLayout.addView(textView);
            } else if (messageJex instanceof ImageMessageJex) {
                ViewGroup view_image = createImageView(this);
                showImage(this, view_image, (ImageMessageJex) messageJex, sessionJid, message);
                linearLayout.addView(view_image);
            }
        }
        // Only the background view listens, and any tap finishes the activity.
        view.setOnClickListener(this);
    }

    /**
     * 创建图片框
     * 
     * @param context
     *            Context
     * @return ViewGroup
     */
    private ViewGroup createImageView(Context context) {
        // Inflated with a null parent, so the layout root's own layout_ attributes are not
        // applied.
        return (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mixed_image_item_view,
                null);
    }

    /**
     * 显示图文混排的图片
     * 
     * @param messageJex
     *            ImageMessageJex
     * @param rootView
     *            ViewGroup
     */
    private void showImage(Context context, ViewGroup rootView, final ImageMessageJex messageJex,
            final String sessionJid, final MessageBean message) {
        boolean isGif = false;
        // Message type 4 is treated as a GIF and selects a different ImageView from the same
        // layout.
        if (messageJex.getMessageType() == 4) {
            isGif = true;
        }
        // 图片视图
        final ImageView imageView = (ImageView) rootView
                .findViewById(isGif ? R.id.transfer_gif_pic : R.id.transfer_pic);
        imageView.setVisibility(View.VISIBLE);// 设置图片显示
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress);// 显示进度条

        // Only drives the progress bar: it is shown before loading and hidden on GIF completion,
        // bitmap completion or failure.
        UiLoadEventCallback uiLoadImageCallback = new UiLoadEventCallback() {

            @Override
            public void onLoadStarted(String uniqueKey) {
            }

            @Override
            public void onLoading(String uniqueKey, long downLoaded, long total) {
            }

            @Override
            public void onPreLoad(String uniqueKey) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadGifCompleted(String uniqueKey) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadBitmapCompleted(String uniqueKey) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(String uniqueKey) {
                progressBar.setVisibility(View.GONE);
            }
        };
        Drawable failImg = context.getResources().getDrawable(R.drawable.chat_pic_loading_failure);// 加载失败图片
        Drawable loadingImg = context.getResources().getDrawable(R.drawable.chat_pic_loading);// 正在加载图片
        String fileId = messageJex.getFileId();

        // Size choice: a cached original is preferred, then a cached 500x500 thumbnail; if neither
        // is cached, a 300000-byte image not forced to original downloads THUM500X500, while a
        // 100000-byte one downloads ORIGINAL.
        DownloaderConstant.PictureSize pictureSize = DownloaderConstant.PictureSize.ORGINAL;
        File file = PictureDisplayer.getCachedBitmapFile(fileId, "temporary",
                DownloaderConstant.PictureSize.ORGINAL, false);
        if (file == null || !file.exists()) {
            pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            file = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", pictureSize, false);
        }
        if (file == null || !file.exists()) {
            // 文件较大且未要求原图时下载缩略图
            if (messageJex.getFileSize() > 204800L
                    && (!messageJex.forceDownloadOriginal())) {
                pictureSize = DownloaderConstant.PictureSize.THUM500X500;
            } else {
                pictureSize = DownloaderConstant.PictureSize.ORGINAL;
            }
        }

        // A positive width times height (for example 640x480) sizes the view from the stored
        // dimensions; a zero dimension falls back to default sizing.
        if (messageJex.getWidth() * messageJex.getHeight() > 0) {
            ViewUtils.resizeImageView(imageView, messageJex.getWidth(), messageJex.getHeight());
        } else {
            ViewUtils.resizeImageView(imageView);
        }
        // Both loaders get the session jid and the message seq along with the chosen size and
        // placeholders.
        if (isGif) {
            PictureDisplayer.displayGif(imageView, fileId, "temporary", pictureSize, loadingImg,
                    failImg, new LoadGifCallback(uiLoadImageCallback), sessionJid, message.getSeq());
        } else {
            // Only the bitmap path passes a BitmapSize from SizeBitmap.
            BitmapSize worry_bm = SizeBitmap.getBitmapSize();
            LoadBitmapCallback<View> loadCompletedCallback = new LoadBitmapCallback<View>(
                    uiLoadImageCallback);
            PictureDisplayer.displayBitmap(imageView, fileId, "temporary", pictureSize, loadingImg,
                    failImg, loadCompletedCallback, worry_bm, sessionJid, message.getSeq());
        }

    }

    /**
     * 创建TextView
     * 
     * @param context
     *            Context
     * @return TextView
     */
    private TextView createTextView(Context context) {
        // Inflated with a null parent and added to the content list by onCreate.
        return (TextView) LayoutInflater.from(context).inflate(R.layout.coming_mixed_textview, null);
    }

    @Override
    public void onClick(View v) {
        this.finish();
    }
}
