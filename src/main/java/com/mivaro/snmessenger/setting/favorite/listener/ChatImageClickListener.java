/*
 * Opens the full-screen image viewer for a favorited image, passing the image id, name, GIF flag
 * and optional session and sequence.
 */
package com.mivaro.snmessenger.setting.favorite.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.session.ImageViewActivity;

/**
 * 缩略图的点击listener
 */
public class ChatImageClickListener implements View.OnClickListener {

    private boolean mIsGif = false;

    private final Context mContext;

    private String mSessionId;

    private long mSeq;

    private String mImageId;

    private String mImageName;

    public ChatImageClickListener(Context context, String imageId, String imageName, boolean isGif) {
        // The short form has no session and a sequence of 0, which leads onClick to mark the
        // download as needing no authorization.
        this(context, imageId, imageName, isGif, null, 0);
    }

    public ChatImageClickListener(Context context, String imageId, String imageName, boolean isGif,
            String sid, long seq) {
        mContext = context;
        mSessionId = sid;
        mSeq = seq;
        mImageId = imageId;
        mImageName = imageName;
        mIsGif = isGif;
    }

    @Override
    public void onClick(View view) {
        // Nothing is opened while logged out; only a toast is shown.
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewActivity.class);

        intent.putExtra(EventUtils.EXTRA_PHOTO_URI, mImageId);
        intent.putExtra("sid", mSessionId);
        intent.putExtra(EventUtils.EXTRA_MESSAGE_SEQ, mSeq);
        intent.putExtra(EventUtils.EXTRA_IS_GIF, mIsGif);
        intent.putExtra(EventUtils.EXTRA_FILE_NAME, mImageName);
        // The no-authorization flag is added only when there is no positive sequence and no
        // session id, which means the image is not tied to a chat message.
        if (mSeq <= 0 && TextUtils.isEmpty(mSessionId)) {
            intent.putExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, true);
        }

        mContext.startActivity(intent);
    }
}
