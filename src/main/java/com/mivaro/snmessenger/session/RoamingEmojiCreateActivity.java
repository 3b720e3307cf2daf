/*
 * Takes an image path from the launching intent, loads it scaled to at most 600 px per side and
 * turned upright from its EXIF orientation, and previews it. On confirm, unless the server list
 * already holds 500 emojis, the bitmap is saved to a file and uploaded through UploadManager. When
 * the upload succeeds, an EmojiEntity with the upload result and the bitmap size is handed to
 * AddEmojiRunnable. mHandler receives that runnable's outcome, records and downloads the emoji
 * through RoamingEmojiManager, and closes the screen. The progress dialog stays up from confirm
 * until the upload fails or the handler gets a message.
 */
package com.mivaro.snmessenger.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.AddEmojiEntity;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.manager.RoamingEmojiManager;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddEmojiRunnable;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class RoamingEmojiCreateActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RoamingEmojiCreateActivity.class.getSimpleName();
    private ImageView mImageView;
    /**
     * Holds the decoded, scaled and rotated image; the same bitmap is previewed and saved for
     * upload.
     */
    private Bitmap mBitmap;

    private TextView mSaveView;
    private String mMyJid;

    private AddEmojiRunnable mAddEmojiRunnable;
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Size of mBitmap after scaling and rotation, sent as strings in the EmojiEntity.
     */
    private int mWidth;
    private int mHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_roaming_emoji_create_layout);
        findViewById(R.id.back).setOnClickListener(this);
        mSaveView = (TextView) findViewById(R.id.title_operate_text);
        mSaveView.setOnClickListener(this);
        mSaveView.setText(R.string.be_sure);
        mImageView = (ImageView) findViewById(R.id.image_view);

        String filePath = getIntent().getStringExtra(EventUtils.EXTRA_INFO);
        // A missing or nonexistent path closes the screen. The return keeps the rest of onCreate
        // from running on a finishing activity.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            finish();
            return;
        }

        // A null result also finishes the screen, whether EXIF reading failed or decoding failed.
        mBitmap = getBitmap(new File(filePath));
        if (mBitmap == null) {
            finish();
            return;
        }

        mMyJid = LoginAccountManager.getAccount().getUid();

        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight();
        mImageView.setImageBitmap(mBitmap);
    }

    private Bitmap getBitmap(File file) {
        Bitmap resultBitmap = null;
        ExifInterface exif;
        try {
            exif = new ExifInterface(file.getPath());
        } catch (Throwable e) {
            return resultBitmap;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        int angle = 0;
        // Only the three pure rotation values set an angle. Undefined, normal and flipped
        // orientations leave 0, and the image is used as decoded.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
        }
        FileInputStream in = null;
        Bitmap b = null;
        try {
            in = new FileInputStream(file);
            try {
                FileDescriptor fd = in.getFD();
                b = BitmapFactory.decodeFileDescriptor(fd, null, null);
                if (b == null) {
                    return null;
                }
                // Scaling runs before rotation, so the rotate works on the smaller bitmap.
                // Rotation only swaps the sides, so the 600 px bound still holds afterwards.
                b = getScaleBitmap(b);

                if (angle != 0) {
                    // 下面的方法主要作用是把图片转一个角度，也可以放大缩小等
                    Matrix m = new Matrix();
                    m.postRotate(angle);
                    resultBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                    // The pre-rotation bitmap is released, since only the rotated copy is
                    // returned.
                    b.recycle();
                } else {
                    resultBitmap = b;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * Shrinks evenly so the longer side becomes 600 and keeps the aspect ratio; 1200 x 800 gives
     * scales 0.5 and 0.75, min 0.5, so 600 x 400. Images within 600 on both sides come back
     * unchanged.
     */
    private Bitmap getScaleBitmap(Bitmap bm) {
        Bitmap resultBitmap = bm;

        float height = bm.getHeight();
        float width = bm.getWidth();
        if (width > 600 || height > 600) {
            float wscale = 600 / width;
            float hscale = 600 / height;
            float scale = Math.min(wscale, hscale);

            Matrix m = new Matrix();

            m.postScale(scale, scale);
            resultBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }

        return resultBitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.title_operate_text:
                // Same 500-entry server cap as the grid's add tile, checked again here at confirm
                // time.
                if (RoamingEmojiManager.getInstance().getServerEmojiListSize() >= 500) {
                    Toast.makeText(this, R.string.expression_reached_maximum_number_cannot_add, Toast.LENGTH_SHORT).show();
                } else {
                    uploadEmojiFile();
                }
                break;
        }
    }

    private void uploadEmojiFile() {
        showProgressDialog();
        // The saved file's name later becomes the emoji's fileName, and the file is deleted once
        // the upload succeeds.
        final String filePath = FileUtil.saveBitmap(mBitmap, FileUtil.IMAGE_SAVE_PATH);
        String fromUser = LoginAccountManager.getAccount().getUid();

        UploadKey key = UploadKey.generate(filePath);
        UploadManager.startEmojiUpload(key, filePath, "temporary", fromUser, null, new BaseHttpTask.UploadCallBack() {

            @Override
            public void onSuccess(String result, Object type) {
                File file = new File(filePath);
                String fileName = file.getName();
                // Only the name of the local copy is kept; the file itself is removed after a
                // successful upload.
                file.delete();

                ArrayList<EmojiEntity> emojis = new ArrayList<EmojiEntity>();
                EmojiEntity emoji = new EmojiEntity();
                emoji.setWidth(String.valueOf(mWidth));
                emoji.setHeight(String.valueOf(mHeight));
                // The request id is the raw result string returned by the upload.
                emoji.setRequestId(result);
                emoji.setFileName(fileName);
                emojis.add(emoji);

                addEmoji(emojis);
            }

            @Override
            public void onFailure(String message) {
                // On upload failure the dialog is closed here, because no runnable starts and
                // mHandler is never reached.
                dismissProgressDialog();
                Toast.makeText(RoamingEmojiCreateActivity.this, R.string.upload_failed_attribute, Toast.LENGTH_SHORT).show();
                LogX.d(TAG, "onFailure");
            }
        });
    }

    private void addEmoji(ArrayList<EmojiEntity> emojis) {
        // If an earlier add is still running, this one is dropped.
        if (mAddEmojiRunnable != null && mAddEmojiRunnable.isExisting()) {
            return;
        }
        mAddEmojiRunnable = new AddEmojiRunnable(mHandler, mMyJid, emojis);
        ThreadPoolManager.execute(mAddEmojiRunnable);
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(RoamingEmojiCreateActivity.this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Created during construction on the main thread, so AddEmojiRunnable's results are handled on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                // 添加表情包备份到服务器成功
                case 735:
                    AddEmojiEntity emojiEntity = (AddEmojiEntity) msg.obj;
                    // Download and the added toast happen only when the manager accepts the
                    // entities, but the screen finishes either way.
                    if (RoamingEmojiManager.getInstance().addEmoji(emojiEntity.getEmojis())) {
                        RoamingEmojiManager.getInstance().downloadWithEntities(emojiEntity.getEmojis());
                        Toast.makeText(RoamingEmojiCreateActivity.this, R.string.added, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    break;
                case 736:
                    // The screen stays open with the dialog already closed, so the user can press
                    // confirm again.
                    Toast.makeText(RoamingEmojiCreateActivity.this, R.string.operate_failed, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };
}
