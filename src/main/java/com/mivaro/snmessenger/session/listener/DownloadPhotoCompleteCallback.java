/*
 * Shows a downloaded photo in an image view: the file at the given path is decoded and displayed,
 * or a default portrait is shown when decoding returns null.
 */
package com.mivaro.snmessenger.session.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.SessionTools;

public class DownloadPhotoCompleteCallback implements DownloadPhotoComplete {
    private final ImageView mIv;
    private final MessageData msg;

    public DownloadPhotoCompleteCallback(ImageView iv, MessageData msg) {
        this.mIv = iv;
        this.msg = msg;
    }

    @Override
    public void onDownloadComplete(String filePath) {
        Bitmap bmp = SessionTools.decodeImageUri(filePath);
        if (bmp != null) {
            mIv.setImageDrawable(new BitmapDrawable(SnApp.getAppContext().getResources(), bmp));
        } else {
            mIv.setImageResource(R.drawable.portrait_default);
        }
        // Runs on both branches, so the message keeps the local path and is saved even when the
        // file could not be decoded.
        msg.setAttachmentFileName(filePath);
        msg.update();
    }
}
