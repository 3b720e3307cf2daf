/*
 * Menu item that copies the original-size cached picture of an attachment into the shared image
 * folder. It then asks for a media scan and shows a toast with the outcome before dismissing the
 * popup.
 */
package com.mivaro.snmessenger.widget.MenuFactory;

import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.io.File;
import java.io.IOException;

public class SavePicMenu extends ClickableMenuItem {
    private static final String TAG = SavePicMenu.class.getSimpleName();

    public SavePicMenu(MessageData data, LongClickPopUpMenu popupdMenu) {
        super(SnApp.getAppContext(), data, popupdMenu);
        mTextId = R.string.save_pic_topath;
        mIconId = R.string.ttf_picture;
    }

    @Override
    public void onClick(View v) {
        boolean bSaveOK = false;
        // getUriParams is null only for non-attachment messages, so any attachment proceeds even
        // when its local URI is empty. The source file comes from DownloadManager by remote URI.
        if (getUriParams() != null) {
            File fromFile = DownloadManager.scanPicture(mData.getAttachmentRemoteUri().toString(),
                                                        DownloadManager.PictureSize.ORGINAL, mData.isGIF());
            String filePath = FileUtil.IMAGE_SAVE_PATH;
            File f = new File(filePath);
            if (!f.exists()) {
                try {
                    f.mkdirs();
                } catch (Exception e) {
                    LogX.e(TAG, e);
                }
            }
            File f1 = new File(filePath, mData.getAttachmentFileName());
            try {
                // The copy happens only when the file name resolves inside the folder. bSaveOK
                // stays false otherwise or on exception, which picks the failure toast.
                if (isInsideFolder(f, f1)) {
                    bSaveOK = FileUtil.copyFile(fromFile, f1);
                    FileUtil.scanFileAsync(f1);
                }
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        }
        Toast.makeText(SnApp.getAppContext(),
                       bSaveOK ? SnApp.getAppContext().getString(R.string.save_pic_file_ok, "douya/pictures")
                               : SnApp.getAppContext().getString(R.string.save_pic_file_fail), Toast.LENGTH_LONG)
             .show();
        super.onClick(v);
    }

    /**
     * Compares canonical paths with a trailing separator. Example: folder /s/pics with name
     * ../x.jpg resolves to /s/x.jpg, which does not start with /s/pics/, so the result is false.
     * The separator also keeps /s/pics2/x.jpg from matching.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

}
