/*
 * Opens a file bean in DuuFileViewActivity when clicked. It first checks that the bean has a
 * server id. It then picks view-only mode when download storage already has a record for that id;
 * otherwise it picks download-then-view mode, which needs a logged-in user. A final check needs
 * mounted external storage with room for the file's size. The bean and its creator name travel to
 * the activity as intent extras.
 */
package com.mivaro.snmessenger.duu.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.duu.DuuFileViewActivity;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * @see 点击事件处理
 */

public class DuuFileClickListener implements View.OnClickListener {
    private Context mContext;
    private DuuFileBean mBean;
    private String mCreator;

    public DuuFileClickListener(Context context, DuuFileBean bean, String creator) {
        mContext = context;
        mBean = bean;
        mCreator = creator;
    }

    @Override
    public void onClick(View v) {
        String fileId = mBean.getId();
        // A bean without an id, such as one whose upload has not succeeded, does nothing when
        // clicked.
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        FileDownloadBean downloadBean = FileDownloadStorage.getDownloadFile(fileId);
        // 2: already downloaded, view only; 3: download then view
        int fileMode = 2;
        long size = mBean.getSize();
        // No stored record means the file must be downloaded first. Without a login the click only
        // shows a toast and stops.
        if(downloadBean == null) {
            if (SnApp.getApplication().isLoginOK()){
                fileMode = 3;
            } else {
                Toast.makeText(SnApp.getAppContext(), R.string.you_need_login, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // This check runs in both modes. A file that is already downloaded is also refused when
        // free space is below its size.
        if(!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < size) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, DuuFileViewActivity.class);
        intent.putExtra(EventUtils.EXTRA_FILE_MODE, fileMode);
        intent.putExtra(EventUtils.EXTRA_DUU_FILE_BEAN, mBean);
        intent.putExtra(EventUtils.EXTRA_DUU_CREATOR, mCreator);
        mContext.startActivity(intent);
    }
}
