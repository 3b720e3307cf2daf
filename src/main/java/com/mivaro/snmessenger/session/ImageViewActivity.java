/*
 * Shows one chat or service image full screen and lets the user save it or act on a QR code found
 * in it. onCreate reads the image URL, file name, GIF flag, session id and sequence from the
 * launching Intent, and picks a PictureDisplayer call from those values. A long press opens a
 * popup menu with a save entry and starts a background QR decode of the shown drawable on
 * ThreadPoolManager. The decode reports back through mHandler, which appends a decode entry to the
 * same menu when text was found. The runnable field is shared by the long-press, dismiss and
 * handler code, and dismissing the menu cancels a decode still pending.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mivaro.hps.params.HPSResponseBean;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.HandleQrCodeFromDrawableRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoView;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoViewAttacher;
import com.mivaro.snmessenger.quickresponsecode.QRCodeCheckHandler;
import com.mivaro.snmessenger.quickresponsecode.sn.SnQRCodeUtil;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *@Description：查看图片
 */
public class ImageViewActivity extends BaseActivity {
    private static final String TAG = ImageViewActivity.class.getSimpleName();
    /**
     * Empty means a placeholder is shown and saving returns at once.
     */
    private String mRemotePath;// 连接图片的url地址
    /**
     * Taken from the Intent's GIF extra when present, otherwise derived from mImageName by
     * FileUtil.isGIF.
     */
    private boolean mIsGif;// 文件是GIF返回true，否则返回false
    /**
     * Name of the saved copy; falls back to mRemotePath when the Intent gives none, so it may hold
     * separators or "..", which isInsideDirectory guards against.
     */
    private String mImageName;// 文件名
    /**
     * Rebuilt on every long press; mHandler appends to it later, so the decode result always lands
     * in the most recent menu.
     */
    private List<PopMenuItem> mMenuList;
    private LongClickPopUpMenu mLongClickPopUpMenu; //长按弹框
    /**
     * Set while a QR decode is pending; cleared by mHandler on either result message or by the
     * menu's dismiss listener.
     */
    private HandleQrCodeFromDrawableRunnable mHandleQrCodeFromDrawableRunnable = null;         //获取二维码结果


    /**
     * Only copies an original-size file already present locally and never downloads; if none is
     * found the user is asked to wait instead.
     */
    private void savePic() {
        if(TextUtils.isEmpty(mRemotePath)){
            return;
        }
        // The GIF flag is passed so the lookup uses the same form the image was loaded in.
        File picture = PictureDisplayer.scanPicture(mRemotePath, DownloaderConstant.PictureSize.ORGINAL,
                mIsGif);
        if (picture != null && picture.exists()) {
            String path = FileUtil.IMAGE_SAVE_PATH;
            File directory = new File(path);
            // mkdirs runs only when the directory is missing; if it fails, the method stops before
            // any copy.
            if (!directory.exists() && !directory.mkdirs()) {
                Toast.makeText(ImageViewActivity.this,
                        R.string.file_save_path_create_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            File file = new File(path, mImageName);
            boolean isSuccess = false;
            try {
                // A name that resolves outside the save directory skips the copy, leaving
                // isSuccess false so the failure toast is shown.
                if (isInsideDirectory(directory, file)) {
                    isSuccess = FileUtil.copyFile(picture, file);
                    // 通知系统更新图片库
                    FileUtil.scanFileAsync(file);
                }
            } catch (Exception e) {
                // Errors from canonical paths or the copy are only logged; the user still sees the
                // failure toast.
                LogX.e(TAG, e);
            }

            Toast.makeText(ImageViewActivity.this,
                    isSuccess ? getString(R.string.save_pic_file_ok, FileUtil.IMAGE_SAVE_DIR) :
                            getString(R.string.save_pic_file_fail), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(ImageViewActivity.this,
                    R.string.please_wait_picture_download,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares canonical paths so ".." and symlinks are resolved first. Example: directory
     * /sdcard/pics gives prefix "/sdcard/pics/"; name "../a.png" becomes "/sdcard/a.png", which
     * lacks the prefix, so false. The added separator stops "/sdcard/pics2/a.png" from passing as
     * inside "/sdcard/pics".
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_layout);
        PhotoView imageView = (PhotoView)findViewById(R.id.image_view);


        findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        finish();
                    }
                }
        );

        Intent intent = getIntent();
        mRemotePath =
                intent.getStringExtra(EventUtils.EXTRA_PHOTO_URI);
        String sid = intent.getStringExtra("sid");
        // Zero when absent; a negative value matches neither seq branch below, so no image is
        // loaded.
        long seq = intent.getLongExtra(EventUtils.EXTRA_MESSAGE_SEQ, 0);
        boolean isLocalImage =
                intent.getBooleanExtra(EventUtils.EXTRA_VOTE_FLAG, false);
        boolean isService = intent.getBooleanExtra(EventUtils.EXTRA_SERVICE_FLAG, false);

        mImageName = intent.getStringExtra(EventUtils.EXTRA_FILE_NAME);

        // An empty name makes the URL itself the save name.
        if (TextUtils.isEmpty(mImageName)) {
            mImageName = mRemotePath;
        }

        if (intent.hasExtra(EventUtils.EXTRA_IS_GIF)) {
            mIsGif = intent.getBooleanExtra(EventUtils.EXTRA_IS_GIF, false);
        } else {
            mIsGif = FileUtil.isGIF(mImageName);
        }

        // 本条消息的文件下载时是否没有走鉴权接口
        boolean isDownloadedWithoutAuthentication = intent.getBooleanExtra(
                EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH, false);

        // In every display call below the loading background is passed before the failure
        // drawable.
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.pic_orig_loading_failure);
        Drawable defaultmDrawable = getResources().getDrawable(R.drawable.pic_loading_bg);
        // Branches are tried in order: empty URL, then the no-auth flag, then sid. With a URL, no
        // flag and an empty sid, nothing is loaded and the view stays blank.
        if(TextUtils.isEmpty(mRemotePath)) {
            imageView.setImageResource(R.drawable.douya_default_pic);
        } else if (isDownloadedWithoutAuthentication) {
            // Service sessions, the EXTRA_VOTE_FLAG case and the service flag use the Srv calls
            // with "permanent"; every other no-auth image uses "temporary".
            if(ProtocolUtils.isServiceChatSession(sid) ||
                    isLocalImage || isService){
                if (mIsGif) {
                    PictureDisplayer.displaySrvGif(imageView, mRemotePath, "permanent", DownloaderConstant.PictureSize.ORGINAL, defaultmDrawable, defaultDrawable, null);
                } else {
                    PictureDisplayer.displaySrvBitmap(imageView, mRemotePath, "permanent", DownloaderConstant.PictureSize.ORGINAL, defaultmDrawable, defaultDrawable, null, null);
                }
            }else{
                if (mIsGif) {
                    PictureDisplayer.displayGif(imageView, mRemotePath, "temporary", DownloaderConstant.PictureSize.ORGINAL, defaultmDrawable, defaultDrawable, null);
                } else {
                    PictureDisplayer.displayBitmap(imageView, mRemotePath, "temporary", DownloaderConstant.PictureSize.ORGINAL, defaultmDrawable, defaultDrawable, null, null);
                }
            }
        } else if(!TextUtils.isEmpty(sid)) {
            // The session id is always passed here, and the sequence only when it is positive.
            if (mIsGif) {
                if (seq > 0) {
                    PictureDisplayer.displayGif(imageView, mRemotePath, "temporary", DownloaderConstant.PictureSize.ORGINAL, defaultmDrawable, defaultDrawable, null, sid, seq);
                } else if (seq == 0) {
                    PictureDisplayer.displayGif(imageView, mRemotePath, "temporary", DownloaderConstant.PictureSize.ORGINAL, defaultmDrawable, defaultDrawable, null, sid);
                }
            } else {
                if (seq > 0) {
                    PictureDisplayer.displayBitmap(imageView, mRemotePath, "temporary", DownloaderConstant.PictureSize.ORGINAL, defaultmDrawable, defaultDrawable, null, null, sid, seq);
                } else if (seq == 0) {
                    PictureDisplayer.displayBitmap(imageView, mRemotePath, "temporary", DownloaderConstant.PictureSize.ORGINAL, defaultmDrawable, defaultDrawable, null, null, sid);
                }
            }
        }



        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no drawable there is nothing to save or scan, so false leaves the press
                // unhandled.
                final Drawable mDrawable = ((ImageView) v).getDrawable();
                if(mDrawable == null){
                    return false;
                }
                mMenuList = new ArrayList<>();
                PopMenuItem mPopMenuItem = new PopMenuItem(R.string.ttf_picture_solid, R.string.save_to_album, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savePic();
                    }
                });
                mMenuList.add(mPopMenuItem);
                mLongClickPopUpMenu = new LongClickPopUpMenu(ImageViewActivity.this, mMenuList);
                // A decode still pending when the menu closes is cancelled and the field cleared,
                // so a later press starts afresh.
                mLongClickPopUpMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if((mHandleQrCodeFromDrawableRunnable != null) && (mHandleQrCodeFromDrawableRunnable.isExisting())){
                            ThreadPoolManager.cancel(mHandleQrCodeFromDrawableRunnable);
                            mHandleQrCodeFromDrawableRunnable = null;
                        }
                    }
                });
                // The menu shows at once with only the save entry; the decode entry may appear
                // later.
                mLongClickPopUpMenu.show(v);
                //获取二维码结果
                if((mHandleQrCodeFromDrawableRunnable == null) || (!mHandleQrCodeFromDrawableRunnable.isExisting())){
                    mHandleQrCodeFromDrawableRunnable = new HandleQrCodeFromDrawableRunnable(mHandler, mDrawable);
                    ThreadPoolManager.execute(mHandleQrCodeFromDrawableRunnable);
                }
                return true;
            }
        });


        // A single tap closes the viewer, as the back button does.
        imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ImageViewActivity.this.finish();
            }
        });

    }


    /**
     * Created during activity construction, so it handles messages on the main thread, where
     * touching the menu is allowed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped so no closed menu is touched.
            if (isFinishing()) {
                return;
            }
            switch(msg.what){
                case 625:             //获取二维码结果
                    // Cleared before any check so the next long press can start a fresh decode
                    // even when nothing was found.
                    mHandleQrCodeFromDrawableRunnable = null;

                    if(msg.obj == null){
                        return;
                    }

                    final HPSResponseBean result = (HPSResponseBean)msg.obj;
                    // The decode entry is added only for non-empty text; the cast assumes getData
                    // returns a CharSequence.
                    if(!TextUtils.isEmpty((CharSequence) result.getData())) {
                        PopMenuItem mPopMenuItem = new PopMenuItem(R.string.ttf_scan_qrcode_solid, R.string.decode_qr_from_picture, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SnQRCodeUtil.handleResult(result, ImageViewActivity.this, new QRCodeCheckHandler(ImageViewActivity.this));
                            }
                        });
                        // notifyDataSetChanged makes the open popup show the new entry.
                        mMenuList.add(mPopMenuItem);
                        mLongClickPopUpMenu.notifyDataSetChanged();
                    }
                    break;
                case 626:             //取消获取二维码
                    // Message 626 carries no result; it only frees the field so a new decode may
                    // start.
                    mHandleQrCodeFromDrawableRunnable = null;
                    break;
            }
        }
    };


}
