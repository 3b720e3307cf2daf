/*
 * Opens the shared-file viewer for a favorited shared file. On click it checks login and free
 * storage, then sends the file's URL key, name and size. It chooses a share mode by whether local
 * download storage already holds a path for that key.
 */
package com.mivaro.snmessenger.setting.favorite.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.meeting.ViewShareFileActivity;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * 分享文件 点击事件
 *
 */
public class FavoriteShareFileClickListener implements View.OnClickListener {

    private final Context mContext;

    private FavoriteEntity mFavoriteEntity;

    private ShareFileMessageJex mShareFileMessageJex;

    /**
     * The payload must be non-null, because onClick reads it without a check.
     */
    public FavoriteShareFileClickListener(Context context,
            ShareFileMessageJex shareFileMessageJex, FavoriteEntity favoriteEntity) {
        mContext = context;
        mShareFileMessageJex = shareFileMessageJex;
        mFavoriteEntity = favoriteEntity;
    }

    @Override
    public void onClick(View view) {
        // Logged-out users get a toast and nothing is opened.
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        long fileSize = mShareFileMessageJex.getFileSize();
        // The message URL serves as the download-storage key and as both id extras below.
        String fileKeyInDB = mShareFileMessageJex.getUrl();
        String fileName = mShareFileMessageJex.getFileName();

        // A missing storage mount, or less free space than the file size, stops the click with a
        // toast.
        if (!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < fileSize) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setClass(mContext, ViewShareFileActivity.class);
        intent.putExtra(EventUtils.EXTRA_FILE_REQUEST_ID, fileKeyInDB);
        intent.putExtra(EventUtils.EXTRA_SELECTED_FILE_NAME, fileName);
        intent.putExtra(EventUtils.EXTRA_SELECTED_FILE_SIZE, fileSize);
        intent.putExtra(EventUtils.EXTRA_SHARE_FILE_ID, fileKeyInDB);
        // 收藏下载文件的时候，不需要服务端做权限鉴定。
        intent.putExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, true);
        intent.putExtra(EventUtils.EXTRA_FAVORITE_ENTITY, mFavoriteEntity);

        int downloadMode;
        // A stored local path selects share mode 3. No record, or a record without a path, selects
        // mode 6.
        FileDownloadBean downloadBean = FileDownloadStorage.getDownloadFile(fileKeyInDB);
        String filePath = downloadBean != null ? downloadBean.getLocalPath() : null;
        if (null != filePath) {
            downloadMode = 3;
        } else {
            downloadMode = 6;
        }
        intent.putExtra(EventUtils.EXTRA_SHARE_FILE_MODE, downloadMode);
        
        // Unlike the other file listener, this one starts the activity without a result and does
        // not require an Activity context.
        mContext.startActivity(intent);
    }
}
