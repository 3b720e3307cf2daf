/*
 * Full-screen zoomable image viewer opened with a photo URI and a session id. Service-chat
 * sessions load through DownloadManager.displaySrvImage with loading and failure pictures. Other
 * sessions load through displayPortrait, with the default portrait as both placeholders. An empty
 * or missing URI skips loading and shows the fallback picture for that kind of session at once.
 */
package com.mivaro.snmessenger.session;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoView;

/**
 * 查看大图，适应性查看
 */
public class PicViewActivity extends SNBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_viewer);
        setStatusBarTintResource(R.color.transparent);
        PhotoView mImageView = (PhotoView) findViewById(R.id.prompt_image);
        String remotePath = getIntent().getStringExtra("com.mivaro.snmessenger.intent.extra.PHOTO_URI");
        String sessionId = getIntent().getStringExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID");
        // This check decides both the loader and the fallback pictures, and it reads only the
        // session id extra.
        if (ProtocolUtils.isServiceChatSession(sessionId)) {
            if (!TextUtils.isEmpty(remotePath)) {
                Drawable failedDrawable = getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
                Drawable loadingDrawable = getResources().getDrawable(R.drawable.chat_pic_loading);
                DownloadManager.displaySrvImage(mImageView, remotePath, "permanent", DownloadManager.PictureSize.ORGINAL, loadingDrawable, failedDrawable, null);
            } else {
                mImageView.setImageResource(R.drawable.chat_pic_loading_failure_symmetry);
            }
        } else {
            if (!TextUtils.isEmpty(remotePath)) {
                Drawable loadingDrawable = getResources().getDrawable(R.drawable.portrait_default);
                Drawable failedDrawable = getResources().getDrawable(R.drawable.portrait_default);
                // Both branches request PictureSize.ORGINAL with the same "permanent" argument;
                // only the loader and the placeholders differ.
                DownloadManager.displayPortrait(mImageView, remotePath, "permanent", DownloadManager.PictureSize.ORGINAL, loadingDrawable, failedDrawable, null);
            } else {
                mImageView.setImageResource(R.drawable.portrait_default);
            }
        }
    }
}
