/*
 * Opens the picture editor for an image message when a view is clicked, choosing which file on
 * disk to hand over. onClick tries candidates in order. For messages with direction 1 it uses the
 * first entry of the local upload path list. Otherwise, or when that entry is empty, it uses the
 * cached original-size download for the message's file id. If the chosen file is absent it falls
 * back to the cached 500x500 thumbnail. The absolute path goes to EditPictureActivity as an intent
 * extra, and a toast reports failure when no candidate exists.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.picture.edit.EditPictureActivity;

import java.io.File;
import java.util.ArrayList;

public class EditPictureListener implements View.OnClickListener {
    private SessionItemEntity mItemEntity;
    private Context mContext;

    public EditPictureListener(Context context, SessionItemEntity item) {
        mContext = context;
        mItemEntity = item;
    }

    @Override
    public void onClick(View v) {
        if (null == mItemEntity) {
            return;
        }

        // Only image messages carry a file id to look up; any other payload leaves the click
        // without effect.
        if (!(mItemEntity.getMessageJex() instanceof ImageMessageJex)) {
            return;
        }

        MessageBean messageBean = mItemEntity.getMessage();
        String fileId = ((ImageMessageJex)mItemEntity.getMessageJex()).getFileId();
        String localPath = null;
        // direction 1: message sent by this user, use the local upload path first
        if (messageBean.getDirection() == 1) {
            localPath = messageBean.getLocalUploadPath();
            if (!TextUtils.isEmpty(localPath)) {
                // The upload path is stored as a list packed into one string, and only its first
                // entry is used, so a multi-image send edits the first picture. An empty list
                // resets localPath to null so the cache lookup below runs instead.
                ArrayList<String> imgPaths = CommonUtils.getStringArrayListByListString(localPath);
                if (imgPaths == null || imgPaths.isEmpty()) {
                    localPath = null;
                } else {
                    localPath = imgPaths.get(0);
                }
            }
        }

        File file;
        if (!TextUtils.isEmpty(localPath)) {
            if (localPath.startsWith("file://")) {
                localPath = localPath.substring("file://".length());
            }
            file = new File(localPath);
        } else {
            file = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", DownloaderConstant.PictureSize.ORGINAL, false);
        }

        // This is also reached when a local upload path was chosen but its file is gone; in that
        // case the original-size cache is never tried, only the thumbnail.
        if (null == file || !file.exists()) {
            file = PictureDisplayer.getCachedBitmapFile(fileId, "temporary", DownloaderConstant.PictureSize.THUM500X500, false);
        }

        if (null == file || !file.exists()) {
            Toast.makeText(mContext, R.string.edit_failed, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mContext, EditPictureActivity.class);
            intent.putExtra(EventUtils.EXTRA_EDIT_FILE_PATH, file.getAbsolutePath());
            mContext.startActivity(intent);
        }
    }
}
