/*
 * Opens a ding file in DingFileViewActivity. A recorded download selects the local mode; otherwise
 * the online mode is used, which also requires a logged-in state. In both modes the screen opens
 * only when storage is mounted and its free space is at least the file's size. The bean, the mode
 * and the creator are passed as extras.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.ding.activity.DingFileViewActivity;
import com.mivaro.snmessenger.util.FileUtil;

public class DingFileClickListener implements View.OnClickListener {

    private Context mContext;
    private DingFileBean mBean;
    private String mCreator;

    public DingFileClickListener(Context context, DingFileBean bean, String creator) {
        this.mContext = context;
        this.mBean = bean;
        this.mCreator = creator;
    }

    @Override
    public void onClick(View view) {
        String id = mBean.getId();
        // A bean without an id is ignored, since both the download lookup and the viewer depend on
        // it.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(id);
        int fileMode;
        long size = mBean.getSize();
        // 2: open the downloaded local file, 3: open the file online
        if (fileDownloadBean != null) {
            fileMode = 2;
        } else {
            fileMode = 3;
            // Login is checked only for online viewing, so a downloaded file still opens while
            // logged out.
            if (!SnApp.getApplication().isLoginOK()) {
                Toast.makeText(SnApp.getAppContext(), R.string.you_need_login, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The space check applies in both modes, even when the file is already local. For example,
        // a 5 MB file with 4 MB free shows the toast instead of opening.
        if (FileUtil.isSDCARDMounted() && FileUtil.getAvailaleSize() >= size) {
            Intent intent = new Intent();
            intent.setClass(mContext, DingFileViewActivity.class);
            intent.putExtra(EventUtils.EXTRA_FILE_MODE, fileMode);
            intent.putExtra(EventUtils.EXTRA_DING_FILE_BEAN, mBean);
            intent.putExtra(EventUtils.EXTRA_DING_CREATOR, mCreator);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(SnApp.getAppContext(),
                    R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
