/*
 * Opens the file viewer for a favorited offline or cloud file. The constructor keeps whichever
 * file payload it is given. On click, the code checks login, reads size, key and name from that
 * payload, and looks the key up in local download storage to choose a transfer mode. After a
 * storage check it starts the viewer for a result.
 */
package com.mivaro.snmessenger.setting.favorite.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * 文件收藏点击事件
 */
public class FavoriteFileClickListener implements View.OnClickListener {

    private final Context mContext;

    private OfflineFileMessageJex mOfflineMessageJex;

    private CloudFileMessageJex mCloudFileMessageJex;

    private FavoriteEntity mFavorite;

    /**
     * An object of any other type leaves both payload fields null. The click then stops at the
     * empty-key check and does nothing.
     */
    public FavoriteFileClickListener(Context context, Object obj, FavoriteEntity favorite) {
        if (obj instanceof OfflineFileMessageJex) {
            mOfflineMessageJex = (OfflineFileMessageJex) obj;
        } else if (obj instanceof CloudFileMessageJex) {
            mCloudFileMessageJex = (CloudFileMessageJex) obj;
        }
        mFavorite = favorite;
        mContext = context;
    }

    @Override
    public void onClick(View view) {
        // A null context would make both the intent and the Activity cast fail, so the click is
        // ignored.
        if (mContext == null) {
            return;
        }

        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(SnApp.getAppContext(), R.string.you_need_login,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The defaults stand unless a payload is set. The source stays "offline_file" unless the
        // cloud branch replaces it.
        long fileSize = -1;
        String fileKeyInDB = null;
        String fileName = null;
        int downloadMode = -1;
        String fileSource = "offline_file";
        if (mOfflineMessageJex != null) {
            fileSize = mOfflineMessageJex.getFileSize();
            fileKeyInDB = mOfflineMessageJex.getUrl();
            fileName = mOfflineMessageJex.getFileName();
            // Offline files are keyed by their URL. A stored local path selects mode 2, and no
            // record or no path selects mode 3.
            FileDownloadBean downloadBean = FileDownloadStorage.getDownloadFile(fileKeyInDB);
            String filePath = downloadBean != null ? downloadBean.getLocalPath() : null;
            if (filePath != null) {
                downloadMode = 2;
            } else {
                downloadMode = 3;
            }
        } else if (mCloudFileMessageJex != null) {
            fileSize = mCloudFileMessageJex.getFileSize();
            fileKeyInDB = mCloudFileMessageJex.getFileId();
            fileName = mCloudFileMessageJex.getFileName();
            fileSource = "sncloud_file";
            // Cloud files are keyed by their file id. Here a stored local path selects mode 9,
            // otherwise mode 8.
            FileDownloadBean downloadBean = FileDownloadStorage.getDownloadFile(fileKeyInDB);
            String filePath = downloadBean != null ? downloadBean.getLocalPath() : null;
            if (filePath != null) {
                downloadMode = 9;
            } else {
                downloadMode = 8;
            }
        }
        if (TextUtils.isEmpty(fileKeyInDB)) {
            return;
        }

        // The storage check runs even when the file is already stored locally. The stored size
        // must be at least the file size, so a size of 0 passes whenever storage is mounted.
        if (!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < fileSize) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setClass(mContext, SNFileViewActivity.class);
        // 区分是离线文件还是公有云文件
        intent.putExtra(EventUtils.EXTRA_FILE_SOURCE, fileSource);
        // 文件传输的模式
        intent.putExtra(EventUtils.EXTRA_FILE_MODE, downloadMode);
        // The same key fills both the request-id and share-file-id extras.
        intent.putExtra(EventUtils.EXTRA_FILE_REQUEST_ID, fileKeyInDB);
        intent.putExtra(EventUtils.EXTRA_SHARE_FILE_ID, fileKeyInDB);
        intent.putExtra(EventUtils.EXTRA_FILE_LENGTH, fileSize);
        intent.putExtra(EventUtils.EXTRA_FILE_NAME, fileName);
        // 收藏下载文件的时候，不需要服务端做权限鉴定。
        intent.putExtra(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, true);
        // The entity goes with the intent. The viewer is then started for a result, which requires
        // mContext to be an Activity or the cast throws ClassCastException.
        intent.putExtra(EventUtils.EXTRA_FAVORITE_ENTITY, mFavorite);

        ((Activity) mContext).startActivityForResult(intent, 1084);
    }
}
