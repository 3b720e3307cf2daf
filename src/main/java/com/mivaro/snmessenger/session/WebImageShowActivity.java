/*
 * Shows one web image full screen, chosen by the URI in the launch intent. A GIF view is used when
 * the path before any query string ends in gif or GIF, a zoomable photo view otherwise, and a
 * fixed default picture when the URI is empty. The image is loaded with Glide and carries the
 * cookie stored for that URI when there is one. A long press builds a popup menu with a
 * save-to-album item and starts a background QR scan of the shown drawable. Background work
 * reports back through mHandler, which adds a decode item to the same open menu when a code is
 * found, or shows a toast after a save.
 */
package com.mivaro.snmessenger.session;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.hps.params.HPSResponseBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.HandleQrCodeFromDrawableRunnable;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoView;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.PhotoViewAttacher;
import com.mivaro.snmessenger.quickresponsecode.QRCodeCheckHandler;
import com.mivaro.snmessenger.quickresponsecode.sn.SnQRCodeUtil;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import pl.droidsonroids.gif.GifImageView;

public class WebImageShowActivity extends BaseActivity{
    /**
     * Created anew on each accepted long press. The QR result case adds to it and refreshes it,
     * and the scan is started only after the menu is built, so the menu exists by the time a 625
     * message arrives.
     */
    private LongClickPopUpMenu mLongClickPopUpMenu;

    /**
     * Items of the current popup menu, rebuilt on each long press; the save item is first and a QR
     * decode item may be appended later by mHandler.
     */
    private List<PopMenuItem> mMenuList;
    /**
     * The running QR scan, or null. It is cleared when the scan reports back (625 or 626) or when
     * the menu is dismissed while it is still running, so a later long press starts a new scan
     * only if none is active.
     */
    private HandleQrCodeFromDrawableRunnable mHandleQrCodeFromDrawableRunnable = null;
    /**
     * Set in onCreate from the URI suffix and read on the save worker thread to pick the .gif or
     * .jpg extension of the saved file.
     */
    public boolean mIsGif = false;
    /**
     * Runs on the thread that created the activity, so worker threads post here whenever they need
     * to touch the menu or show a toast.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            // Results that arrive after the activity has started finishing are dropped, so no menu
            // or toast is touched on a closing screen.
            if(isFinishing()){
                return;
            }
            switch (message.what) {
                // QR code found in the long-pressed picture
                case 625:
                    mHandleQrCodeFromDrawableRunnable = null;
                    Object o = message.obj;
                    // A null payload ends the case without adding any menu item.
                    if (o == null) {
                        break;
                    }
                    final HPSResponseBean result = (HPSResponseBean) o;
                    // Only a non-empty decoded text adds the decode item; the menu that is already
                    // showing is refreshed in place so the item appears without reopening it.
                    if (!TextUtils.isEmpty((CharSequence) result.getData())) {
                        mMenuList.add(new PopMenuItem(R.string.ttf_scan_qrcode_solid,
                                R.string.decode_qr_from_picture,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SnQRCodeUtil.handleResult(result, WebImageShowActivity.this, new QRCodeCheckHandler(WebImageShowActivity.this));
                                    }
                                }));
                        mLongClickPopUpMenu.notifyDataSetChanged();
                    }
                    break;
                // QR code scan finished without result
                case 626:
                    mHandleQrCodeFromDrawableRunnable = null;
                    break;
                // saving the picture failed
                case 755:
                    Toast.makeText(WebImageShowActivity.this,
                            getString(R.string.save_pic_file_fail), Toast.LENGTH_LONG).show();
                    break;
                // picture saved
                case 754:
                    // The File built by the save worker arrives in message.obj and is handed to
                    // FileUtil.scanFileAsync before the success toast that names
                    // FileUtil.IMAGE_SAVE_DIR.
                    FileUtil.scanFileAsync((File) message.obj);
                    Toast.makeText(WebImageShowActivity.this,
                            getString(R.string.save_pic_file_ok, FileUtil.IMAGE_SAVE_DIR), Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_image_show);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.root);
        // May be null or empty; that case skips loading and the long-press menu and falls to the
        // default picture below.
        final String uri = getIntent().getStringExtra(EventUtils.EXTRA_PHOTO_URI);
        View mParent;
        if (!TextUtils.isEmpty(uri)) {
            // The query string is cut off before the suffix check, so a.gif?x=1 gives a.gif and is
            // shown as a GIF, while a.png?x=.gif gives a.png and is not.
            String[] split = uri.split("\\?");
            if(split[0].endsWith("gif")||split[0].endsWith("GIF")){
                GifImageView gif = new GifImageView(this);
                gif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                mParent = gif;
                mIsGif = true;
            }else{
                PhotoView photoView = new PhotoView(this);
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
                mParent = photoView;
                mIsGif = false;
            }
            // When a cookie is stored for this URI it is sent as a Cookie header on the display
            // request; otherwise the plain URL is used.
            final String cookie = CookieManagerWrapper.getCookie(uri);
            GlideUrl glideUrl;
            if(cookie!=null){
                glideUrl = new GlideUrl(uri,
                        new LazyHeaders.Builder()
                                .addHeader("Cookie", cookie)
                                .build());
            }else{
                glideUrl = new GlideUrl(uri);
            }
            // Both GifImageView and PhotoView are used as ImageView here, which this cast and the
            // one in the long-press listener rely on.
            Glide.with(mParent).load(glideUrl).into((ImageView) mParent);
            mParent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false when there is no drawable yet or its intrinsic size is
                    // negative leaves the long press unhandled, so no menu is shown and no scan
                    // starts.
                    Drawable drawable = ((ImageView) v).getDrawable();
                    if (drawable == null ||
                            drawable.getIntrinsicHeight() < 0 || drawable.getIntrinsicWidth() < 0) {
                        return false;
                    }
                    // A fresh list per press means a decode item found on an earlier press does
                    // not carry over to this menu.
                    mMenuList = new ArrayList<>();
                    mMenuList.add(new PopMenuItem(R.string.ttf_picture_solid,
                            R.string.save_to_album,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The download blocks on FutureTarget.get, so it runs on the
                                    // thread pool and reports only through mHandler.
                                    ThreadPoolManager.execute(new BusinessRunnable() {
                                        @Override
                                        public void run() {
                                            // downloadOnly with SIZE_ORIGINAL asks Glide for the
                                            // original image as a file in its cache, which is then
                                            // copied byte for byte rather than re-encoded.
                                            final FutureTarget<File> luToCacheTarget = Glide.with(WebImageShowActivity.this)
                                                    .load(Uri.parse(uri))
                                                    .downloadOnly(Target.SIZE_ORIGINAL,
                                                            Target.SIZE_ORIGINAL);
                                            try {
                                                File cacheFile = luToCacheTarget.get();
                                                // The name is the current millisecond clock value
                                                // plus .gif or .jpg chosen by mIsGif, placed under
                                                // FileUtil.IMAGE_SAVE_PATH.
                                                File saveFile = new File(FileUtil.IMAGE_SAVE_PATH,
                                                        System.currentTimeMillis() + (mIsGif ? ".gif" : ".jpg"));
                                                // A false return from copyFile and either exception
                                                // from get both end in message 755, the failure
                                                // toast.
                                                if (FileUtil.copyFile(
                                                        cacheFile.getAbsolutePath(),
                                                        saveFile.getAbsolutePath())) {
                                                    Message message = mHandler.obtainMessage();
                                                    message.obj = saveFile;
                                                    message.what = 754;
                                                    mHandler.sendMessage(message);
                                                } else {
                                                    mHandler.sendEmptyMessage(755);
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                                mHandler.sendEmptyMessage(755);
                                            } catch (ExecutionException e) {
                                                e.printStackTrace();
                                                mHandler.sendEmptyMessage(755);
                                            }
                                        }

                                    });
                                }
                            }));
                    mLongClickPopUpMenu = new LongClickPopUpMenu(WebImageShowActivity.this, mMenuList);
                    // Dismissing the menu cancels a scan that is still running and clears the
                    // field, so its result no longer reaches this menu.
                    mLongClickPopUpMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (mHandleQrCodeFromDrawableRunnable != null
                                    && mHandleQrCodeFromDrawableRunnable.isExisting()) {
                                ThreadPoolManager.cancel(mHandleQrCodeFromDrawableRunnable);
                                mHandleQrCodeFromDrawableRunnable = null;
                            }
                        }
                    });
                    mLongClickPopUpMenu.show(v);
                    // A scan that is still running is kept instead of starting a second one; a new
                    // scan gets the drawable shown at press time.
                    if (mHandleQrCodeFromDrawableRunnable == null
                            || !mHandleQrCodeFromDrawableRunnable.isExisting()) {
                        mHandleQrCodeFromDrawableRunnable = new HandleQrCodeFromDrawableRunnable(mHandler, drawable);
                        ThreadPoolManager.execute(mHandleQrCodeFromDrawableRunnable);
                    }
                    // Returning true consumes the long press so no other handler reacts to it.
                    return true;
                }
            });
        }else{
            // Without a URI only the default picture is shown; no tap or long-press listener is
            // set, so the view neither closes the screen nor opens a menu.
            mParent = new ImageView(this);
            ((ImageView)mParent).setImageResource(R.drawable.douya_default_pic);

        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mParent.setLayoutParams(layoutParams);
        // FIT_CENTER scales the whole image to fit inside the full-screen bounds while keeping its
        // aspect ratio.
        if (mParent instanceof ImageView) {
            ((ImageView) mParent).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        container.addView(mParent);
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }
}
