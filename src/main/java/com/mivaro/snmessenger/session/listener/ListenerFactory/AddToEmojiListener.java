package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.logic.manager.RoamingEmojiManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 收藏到表情监听器
 */
public class AddToEmojiListener implements View.OnClickListener {
    private File mFile;
    private Context mContext;
    private MessageCallBack mCallback;
    private final SessionItemEntity mEntity;

    public AddToEmojiListener(Context context, File file, SessionItemEntity entity, MessageCallBack callBack) {
        this.mContext = context;
        this.mFile = file;
        this.mEntity = entity;
        this.mCallback = callBack;
    }

    @Override
    public void onClick(View v) {
        // Adding requires a logged-in session; otherwise the user is asked to retry later.
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(mContext, R.string.add_failed_try_later, Toast.LENGTH_SHORT).show();
            return;
        }

        // The server emoji list holds at most 500 entries; at 500 or more, adding is refused.
        if (RoamingEmojiManager.getInstance().getServerEmojiListSize() >= 500) {
            Toast.makeText(mContext, R.string.expression_reached_maximum_number_cannot_add, Toast.LENGTH_SHORT).show();
            return;
        }

        ImageMessageJex imageMessageJex = (ImageMessageJex) mEntity.getMessageJex();
        // Reads only the image bounds without decoding pixels; if decoding fails, both sizes are
        // -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        // The file name comes from the message, so the resolved target is checked to stay inside
        // IMAGE_SAVE_PATH before copying.
        File imageFile = new File(FileUtil.IMAGE_SAVE_PATH, imageMessageJex.getFileName());
        if (!isInsideFolder(new File(FileUtil.IMAGE_SAVE_PATH, ""), imageFile)) {
            Toast.makeText(mContext, R.string.add_failed_try_later, Toast.LENGTH_SHORT).show();
            return;
        }
        FileUtil.copyFile(mFile, imageFile);
        mCallback.addToEmoji(imageFile.getAbsolutePath(), imageWidth, imageHeight);
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling such as /x/img2 from matching the base
            // /x/img.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }


}
