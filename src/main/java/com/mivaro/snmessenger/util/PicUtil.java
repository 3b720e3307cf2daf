/*
 * Static helpers that drive picture capture, selection, cropping, saving and sharing for
 * activities in the app. The camera flow records its target file in the shared static
 * sCameraFileSource before launching the capture intent, and both crop handlers delete that file
 * once a crop finishes, whether it succeeded or failed. Crop output always goes to one of two
 * fixed file paths, so each new crop of a kind overwrites the previous one. The share methods
 * build a ChooserPanelPopupWindow whose items do their work only when tapped, and shareWebUrlBy
 * routes integer ways to the same private helpers that the web-link panel uses.
 */
package com.mivaro.snmessenger.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.CreateDefaultHeadImageRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.crop.UCrop;
import com.mivaro.snmessenger.forum.ForumSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.picture.browser.MediaSelectActivity;
import com.mivaro.snmessenger.selfInfor.WearMedalSettingsActivity;
import com.mivaro.snmessenger.tools.Utility;
import com.mivaro.snmessenger.widget.ChooserPanelPopupWindow;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class PicUtil {
    private static final String TAG = PicUtil.class.getSimpleName();
    
    /**
     * Longest side, in pixels, of a cropped header image; the cover crop uses the smaller
     * CROP_COVER_IMAGE_SIZE.
     */
    public static final int CROP_IMAGE_SIZE = 960;
    public static final int CROP_COVER_IMAGE_SIZE = 640;
    
    /**
     * JPEG quality handed to the cropper: 75 for headers and 100 for covers.
     */
    public static final int CROP_HEADER_IMAGE_QUALITY = 75;
    public static final int CROP_COVER_IMAGE_QUALITY = 100;
    
    private static final String CROP_IMAGE_DST_NAME = "crop_image_dst_name.jpg";
    private static final String CROP_COVER_IMAGE_DST_NAME = "crop_cover_image_dst_name.jpg";
    
    /**
     * A fixed file name rather than a per-crop one, so each header crop replaces the file left by
     * the last one; the cover path behaves the same way.
     */
    private static final String CROP_OUTPUT_PATH = FileUtil.SYSTEM_FILE_PATH + File.separator + CROP_IMAGE_DST_NAME;
    private static final String CROP_COVER_OUTPUT_PATH = FileUtil.SYSTEM_FILE_PATH + File.separator + CROP_COVER_IMAGE_DST_NAME;

    /**
     * Shared mutable state: set by startTakePhotoForResult to the file the camera should write,
     * and removed by deleteTempPhotoFile. Only one pending capture is tracked, so a second capture
     * replaces the reference to the first.
     */
    public static File sCameraFileSource;

    //分享的url链接所分享给谁
    private static final int SHARE_WEB_URL_WAY_DOUYA = 1;
    /**
     * These values are the cases matched by shareWebUrlBy; any other value there does nothing.
     */
    private static final int SHARE_WEB_URL_WAY_WX_SESSION = 2;
    private static final int SHARE_WEB_URL_WAY_WX_TIMELINE = 3;

    /**
     * The isFile check keeps a directory from being removed, and the result of delete is ignored.
     * The field is not cleared, so a later call simply finds the file gone and does nothing.
     */
    private static void deleteTempPhotoFile() {
        if (sCameraFileSource != null && sCameraFileSource.exists()
                && sCameraFileSource.isFile()) {
            sCameraFileSource.delete();
        }
    }

    /**
     * Returns null for a null or empty string, and also when the decoded bytes are not an image
     * that BitmapFactory can read. Input that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public static Bitmap getBitmapFromImageStr(String imgBase64Str) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imgBase64Str)) {
            byte[] bytes = Base64.decode(imgBase64Str, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }

    /**
     * Removes the camera temp file first, then shows the cropper's own error message as a long
     * toast, or a generic short toast when the result carries no error.
     */
    public static void handleCropError(Intent result,
            Activity activity) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(activity, cropError.getMessage(), Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(activity, R.string.can_not_crop_picture,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the cropped image Uri, or null after a toast. The application context is used for
     * the toast because no activity is passed in.
     */
    public static Uri handleCropResult(Intent result) {
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            return resultUri;
        } else {
            Toast.makeText(SnApp.getAppContext(),
                    R.string.can_not_crop_picture, Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Writes bm as a full-quality JPEG named by the current time in milliseconds, then asks
     * MediaStore to insert the image from that path. Write and insert failures are only printed,
     * so the returned File may be missing or incomplete; bm must not be null, because compress on
     * null is not caught.
     */
    public static File saveImageToGallery(Context context, Bitmap bm) {
        // 首先保存图片
        File appDir = new File(FileUtil.IMAGE_SAVE_PATH);
        // mkdirs creates any missing parent directories too; its result is not checked, so a
        // failure shows up later as a FileNotFoundException.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Shows a share panel for bitmap with items in this order: WeChat session, WeChat timeline,
     * in-app contacts, then at most one of moment or forum, and finally save to album. Each share
     * item writes a new temporary copy of the bitmap at tap time, named by the current
     * milliseconds, so repeated taps create separate files.
     */
    public static void sharePic(final Context context,
            final Bitmap bitmap, View parent) {
        final ChooserPanelPopupWindow window = new ChooserPanelPopupWindow(
                context);
        ChooserPanelPopupWindow.PanelItemEntity weixin = new ChooserPanelPopupWindow.PanelItemEntity();
        weixin.setImageSrcResId(R.drawable.weixin);
        weixin.setText(R.string.wechat_friends);
        weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The temporary file is written before the WeChat install check, so it is created
                // even when the share then stops at the not-installed toast.
                File tmpFile = FileUtil.saveTemporaryBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
                if (tmpFile == null) {
                    Toast.makeText(context, R.string.create_image_fail,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (WeChatShareManager.getInstance().isWXAppInstalled()) {
                    // The session item passes 0 as the last argument, while the timeline item
                    // passes 1 only after isSupportWXSceneTimeline has returned true.
                    WeChatShareManager.getInstance().sharePic(tmpFile.getPath(), 0);
                } else {
                    Toast.makeText(context, R.string.share_weixin_uninstall,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        window.addChooserPanelItem(weixin);

        ChooserPanelPopupWindow.PanelItemEntity wechatTimeLine = new ChooserPanelPopupWindow.PanelItemEntity();
        wechatTimeLine.setImageSrcResId(R.drawable.weixin_timeline);
        wechatTimeLine.setText(R.string.wechat_timeline);
        wechatTimeLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File tmpFile = FileUtil.saveTemporaryBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
                if (tmpFile == null) {
                    Toast.makeText(context, R.string.create_image_fail,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (WeChatShareManager.getInstance().isWXAppInstalled()) {
                    // Timeline sharing needs two checks in order: WeChat installed, then timeline
                    // support. Each failure has its own toast.
                    if (WeChatShareManager.getInstance()
                            .isSupportWXSceneTimeline()) {
                        WeChatShareManager.getInstance().sharePic(
                                tmpFile.getPath(), 1);
                    } else {
                        Toast.makeText(
                                context,
                                R.string.share_weixin_timeline_unsupport,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.share_weixin_uninstall,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        window.addChooserPanelItem(wechatTimeLine);

        ChooserPanelPopupWindow.PanelItemEntity douya = new ChooserPanelPopupWindow.PanelItemEntity();
        douya.setImageSrcResId(R.drawable.share_im_icon);
        douya.setText(R.string.douya_contacts);
        douya.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                File tmpFile = FileUtil.saveTemporaryBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
                if (tmpFile == null) {
                    Toast.makeText(context, R.string.create_image_fail,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Wraps the temp file as an image message, together with its byte length, and
                // opens the forward screen so the user can pick contacts.
                Intent intent = ForwardMessageIntentFactory
                        .createForwardAttachMessage(context,
                                MessageFactory.createImageMessage(tmpFile.getPath(), tmpFile.length()));
                context.startActivity(intent);
            }
        });
        window.addChooserPanelItem(douya);

        // An else-if, so when both the moment and the forum functions are enabled only the moment
        // item is added.
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            ChooserPanelPopupWindow.PanelItemEntity dynamic = new ChooserPanelPopupWindow.PanelItemEntity();
            dynamic.setImageSrcResId(R.drawable.share_dynamic_icon);
            dynamic.setText(R.string.share_dynamicstate);
            dynamic.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    File tmpFile = FileUtil.saveTemporaryBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
                    if (tmpFile == null) {
                        Toast.makeText(context, R.string.create_image_fail,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both the moment and the forum screens receive the temp file path under the
                    // same EXTRA_SEND_MEDIA_PATH key.
                    Intent intent = new Intent(context, DynamicStateSendActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SEND_MEDIA_PATH, tmpFile.getPath());
                    context.startActivity(intent);
                }
            });
            window.addChooserPanelItem(dynamic);
        } else if (FunctionManager.isFunctionEnabled("BBS")) {
            ChooserPanelPopupWindow.PanelItemEntity forum = new ChooserPanelPopupWindow.PanelItemEntity();
            forum.setImageSrcResId(R.drawable.share_dynamic_icon);
            forum.setText(R.string.douya_forum);
            forum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File tmpFile = FileUtil.saveTemporaryBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
                    if (tmpFile == null) {
                        Toast.makeText(context, R.string.create_image_fail,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, ForumSendActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SEND_MEDIA_PATH, tmpFile.getPath());
                    context.startActivity(intent);
                }
            });
            window.addChooserPanelItem(forum);
        }
        ChooserPanelPopupWindow.PanelItemEntity savePic = new ChooserPanelPopupWindow.PanelItemEntity();
        savePic.setImageSrcResId(R.drawable.download);
        savePic.setText(R.string.save_to_album);
        savePic.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Saving to the album uses FileUtil.saveBitmap instead of saveImageToGallery, and
                // success is judged only by a non-empty returned path; the saved file is then
                // passed to scanFileAsync.
                String filePath = FileUtil.saveBitmap(bitmap, FileUtil.IMAGE_SAVE_PATH);
                if (!TextUtils.isEmpty(filePath)) {
                    FileUtil.scanFileAsync(new File(filePath));
                    Toast.makeText(context,
                            context.getString(R.string.save_pic_file_ok, FileUtil.IMAGE_SAVE_DIR),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context,
                            context.getString(R.string.save_pic_file_fail),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        window.addChooserPanelItem(savePic);
        
        // Shown only after every item has been added, anchored to parent.
        window.showPopupWindow(parent);
    }
    
    /**
     * Shows a link share panel in this order: in-app contacts, WeChat session, WeChat timeline,
     * open in browser, copy link. The first three items call the same private helpers as
     * shareWebUrlBy, so both entry points share a link in the same way; file is an optional
     * thumbnail image.
     */
    public static void shareWebUrl(final Context context,
            final String url, final String title, final File file,
            final String description, View parent) {
        final ChooserPanelPopupWindow window = new ChooserPanelPopupWindow(
                context);

        ChooserPanelPopupWindow.PanelItemEntity douya = new ChooserPanelPopupWindow.PanelItemEntity();
        douya.setImageSrcResId(R.drawable.share_im_icon);
        douya.setText(R.string.douya_contacts);
        douya.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                shareWebUrlByDouya(context, url, title, file, description);
            }
        });
        window.addChooserPanelItem(douya);
        
        ChooserPanelPopupWindow.PanelItemEntity weixin = new ChooserPanelPopupWindow.PanelItemEntity();
        weixin.setImageSrcResId(R.drawable.weixin);
        weixin.setText(R.string.wechat_friends);
        weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareWebUrlByWxSession(context, url, title, file, description);
            }
        });
        window.addChooserPanelItem(weixin);

        ChooserPanelPopupWindow.PanelItemEntity wechatTimeLine = new ChooserPanelPopupWindow.PanelItemEntity();
        wechatTimeLine.setImageSrcResId(R.drawable.weixin_timeline);
        wechatTimeLine.setText(R.string.wechat_timeline);
        wechatTimeLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareWebUrlByWxTimeline(context, url, title, file, description);
            }
        });
        window.addChooserPanelItem(wechatTimeLine);
        
        ChooserPanelPopupWindow.PanelItemEntity webPage = new ChooserPanelPopupWindow.PanelItemEntity();
        webPage.setImageSrcResId(R.drawable.browser);
        webPage.setText(R.string.open_in_browser);
        webPage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //使用浏览器打开
                Intent it = new Intent(Intent.ACTION_VIEW);
                // guessUrl adds a scheme to a bare host, so the view intent gets a full URL; the
                // raw url is still what the copy item puts on the clipboard.
                String finalUrl = URLUtil.guessUrl(url);
                FileUtil.setDataAndTypeForIntent(it, context, finalUrl, null);
                context.startActivity(it);
            }
        });
        window.addChooserPanelItem(webPage);

        ChooserPanelPopupWindow.PanelItemEntity copy = new ChooserPanelPopupWindow.PanelItemEntity();
        copy.setImageSrcResId(R.drawable.copy);
        copy.setText(R.string.copy_link);
        copy.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Copies url exactly as given, without the guessUrl rewrite used by the browser
                // item.
                SysApplication.copyToClipboard(url);
                Toast.makeText(context, R.string.has_been_copied,
                        Toast.LENGTH_LONG).show();
            }
        });
        window.addChooserPanelItem(copy);

        window.showPopupWindow(parent);
    }

    /**
     * Shares without showing the panel: values 1 to 3 pick contacts, WeChat session or WeChat
     * timeline. Any other value is logged and returns without effect, and parent is never read.
     */
    public static void shareWebUrlBy(int shareWebUrlWay, Context context,
            String url, String title, File file, String description, View parent) {
        LogX.i(TAG, "shareWebUrlBy() ---- way=" + shareWebUrlWay);
        switch (shareWebUrlWay) {
        case SHARE_WEB_URL_WAY_DOUYA:
            shareWebUrlByDouya(context, url, title, file, description);
            return;
        case SHARE_WEB_URL_WAY_WX_SESSION:
            shareWebUrlByWxSession(context, url, title, file, description);
            return;
        case SHARE_WEB_URL_WAY_WX_TIMELINE:
            shareWebUrlByWxTimeline(context, url, title, file, description);
            return;
        default:
            return;
        }
    }

    /**
     * With no file, a plain forward message is built with a null image path; otherwise an
     * attachment message carries the file's absolute path. Unlike the WeChat helpers, this one
     * does not check that the file exists.
     */
    private static void shareWebUrlByDouya(Context context,
            String url, String title, File file, String description) {
        // 通过Intent转发链接
        Intent intent;
        if (file == null) {
            intent = ForwardMessageIntentFactory.createForwardMessage(context,
                    MessageFactory.createWebMessage(url, title, null, description));
        } else {
            intent = ForwardMessageIntentFactory.createForwardAttachMessage(context,
                    MessageFactory.createWebMessage(url, title, file.getAbsolutePath(), description));
        }
        context.startActivity(intent);
    }
    
    /**
     * The thumbnail is decoded only when the file exists; otherwise, or when decoding fails, a
     * null bitmap is passed to shareUrl. The not-installed toast is the only other outcome.
     */
    private static void shareWebUrlByWxSession(Context context,
            String url, String title, File file, String description) {
        if (WeChatShareManager.getInstance().isWXAppInstalled()) {
            Bitmap bitmap = null;
            if (file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            WeChatShareManager.getInstance().shareUrl(url, title, bitmap,
                    description, 0);
        } else {
            Toast.makeText(context, R.string.share_weixin_uninstall,
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Same as the session helper but passes 1, and only after the timeline-support check; each
     * failed check has its own toast.
     */
    private static void shareWebUrlByWxTimeline(Context context,
            String url, String title, File file, String description) {
        if (WeChatShareManager.getInstance().isWXAppInstalled()) {
            if (WeChatShareManager.getInstance()
                    .isSupportWXSceneTimeline()) {
                Bitmap bitmap = null;
                if (file != null && file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                WeChatShareManager.getInstance().shareUrl(url, title, bitmap,
                        description, 1);
            } else {
                Toast.makeText(context, R.string.share_weixin_timeline_unsupport,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.share_weixin_uninstall,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the bottom photo menu: take photo, choose from album, and cancel. When isEditPortrait
     * is true it also adds restore default avatar and, if the MEDAL function is enabled, a frame
     * setting item; click events are reported only in that mode. A null activity returns without
     * showing anything.
     */
    public static void showMenu(final BaseActivity activity, final boolean isEditPortrait) {
        if (activity == null) {
            return;
        }
        IMMenu menu = new IMMenu(activity);
        ArrayList<IMMenu.ChildMenu> menus = new ArrayList<IMMenu.ChildMenu>();

        IMMenu.ChildMenu takePhoto = new IMMenu.ChildMenu();
        takePhoto.setText(activity.getString(R.string.photograph)).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditPortrait) {
                    LogReportingManager.getInstance().setCustomClickEvent("4_1_2");
                }

                // The camera is started only after CAMERA permission is granted; a denial is only
                // logged, and no toast is shown.
                activity.requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new PermissionResultAction() {
                    @Override
                    public void onGranted() {
                        startTakePhotoForResult(activity);
                    }

                    @Override
                    public void onDenied() {
                        LogX.d(TAG, "permission denied");
                    }
                });


            }
        });
        menus.add(takePhoto);

        IMMenu.ChildMenu chooseFromPhotoAlbum = new IMMenu.ChildMenu();
        chooseFromPhotoAlbum.setText(activity.getString(R.string.select_from_phone_album))
                .setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isEditPortrait) {
                            LogReportingManager.getInstance().setCustomClickEvent("4_1_2");
                        }
                        // The album path starts straight away with no permission request, unlike
                        // the camera path.
                        startGalleryForResult(activity);
                    }
                });
        menus.add(chooseFromPhotoAlbum);

        if (isEditPortrait) {
            IMMenu.ChildMenu reverseDefault = new IMMenu.ChildMenu();
            reverseDefault.setText(activity.getString(R.string.restore_default_avatar)).setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogReportingManager.getInstance().setCustomClickEvent("4_1_4");

                    // The negative button has a null listener, so it only closes the dialog; the
                    // positive button starts the default-avatar work.
                    final CustomDialogFragment dlg = new CustomDialogFragment.TwoButtonsBuilder(activity).
                            setTitle(R.string.confirm_restore_default_avatar)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The default head image is created on the thread pool, so the
                                    // click handler returns without waiting for it.
                                    ThreadPoolManager.execute(new CreateDefaultHeadImageRunnable(true));
                                }
                            }).create();
                    // Not cancelable, so back or an outside tap cannot close it; only the two
                    // buttons can.
                    dlg.setCancelable(false);
                    dlg.show(activity.getFragmentManager(), null);
                }
            });
            menus.add(reverseDefault);
            if (FunctionManager.isFunctionEnabled("MEDAL")){
                IMMenu.ChildMenu imageFrame = new IMMenu.ChildMenu();
                imageFrame.setText(activity.getString(R.string.set_picture_frame)).setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogReportingManager.getInstance().setCustomClickEvent("4_1_5");
                        //启动
                        Intent intent = new Intent(activity, WearMedalSettingsActivity.class);
                        activity.startActivity(intent);
                    }
                });
                menus.add(imageFrame);
            }

        }
        // The cancel item sets no click listener, so it only changes text colour and adds a
        // closing entry.
        IMMenu.ChildMenu cancel = new IMMenu.ChildMenu();
        cancel.setTextColor(activity.getResources().getColor(R.color.snim_one_level_text_color))
                .setText(activity.getString(R.string.cancel));
        menus.add(cancel);
        menu.addChildren(menus);
        menu.show();
    }
    
    /**
     * Starts a square (1:1) crop of sourceUri whose result returns to activity under requestCode.
     * For example, isHeader true gives at most 960 by 960 at quality 75, written to the header
     * path. False gives 640 by 640 at quality 100, written to the cover path.
     */
    public static void startCropActivityForResult(Uri sourceUri,
            Activity activity, boolean isHeader, int requestCode) {
        int maxSize;
        int quality;
        String destOutputPath;
        if (isHeader) {
            maxSize = CROP_IMAGE_SIZE;
            
            quality = CROP_HEADER_IMAGE_QUALITY;
            destOutputPath = CROP_OUTPUT_PATH;
        } else {
            maxSize = CROP_COVER_IMAGE_SIZE;
            
            quality = CROP_COVER_IMAGE_QUALITY;
            destOutputPath = CROP_COVER_OUTPUT_PATH;
        }
        // A file Uri over the fixed output path; UCrop writes the cropped image there, and
        // UCrop.getOutput later hands it back.
        Uri destinationUri = Uri.fromFile(new File(destOutputPath));
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1.0F, 1.0F)
                .withMaxResultSize(maxSize, maxSize).withQuality(quality)
                .start(activity, requestCode);
    }

    /**
     * Opens the system content picker for openable images with request code 1014, which the
     * calling activity must match in onActivityResult. When the SD card is not mounted, only a
     * toast is shown.
     */
    public static void startGalleryForResult(Activity activity) {
        if (FileUtil.isSDCARDMounted()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 1014);
        } else {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses request code 1001, the same as the two-argument-plus-activity overload below, so the
     * result handler cannot tell the two callers apart by code.
     */
    public static void startImageSelectActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, MediaSelectActivity.class);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Prepares a file under CAMERA_FILE_PATH and launches the camera with request code 1015. The
     * photo's path stays in sCameraFileSource for later use and deletion. A missing SD card, a
     * failed mkdirs, an unusable camera or any exception each end in a toast instead of a launch.
     */
    public static void startTakePhotoForResult(Activity activity) {
        if (FileUtil.isSDCARDMounted()) {
            try {
                File tmpFile = new File(FileUtil.CAMERA_FILE_PATH);
                if (!tmpFile.exists()) {
                    if (!tmpFile.mkdirs()) {
                        Toast.makeText(activity, R.string.create_directory_fail,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Names look like IMG_yyyyMMdd_HHmmss.jpg with the clock read in Locale.CHINA, so
                // two captures in the same second get the same name.
                String filename = String.format("IMG_%s.jpg", DateFormat
                        .format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)));
                // Set before the camera check, so even when the camera cannot be used the field
                // already points at the new, not yet created path.
                sCameraFileSource = new File(tmpFile, filename);

                if (!Utility.isCameraCanUse()) {
                    Toast.makeText(activity, R.string.get_camera_fail,
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(
                            "android.media.action.IMAGE_CAPTURE", null);
                    // EXTRA_OUTPUT makes the camera app write the full image to this file instead
                    // of returning a thumbnail in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(sCameraFileSource));
                    activity.startActivityForResult(intent, 1015);
                }
            } catch (Exception e) {
                Toast.makeText(SnApp.getAppContext(), R.string.no_photos,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the media picker for videos only, limited to one item, with request code 1116.
     */
    public static void startVideoSelectActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, MediaSelectActivity.class);
        intent.putExtra(EventUtils.EXTRA_IS_SHOW_VIDEO, true);
        intent.putExtra(EventUtils.EXTRA_IS_SHOW_PICTURE, false);
        intent.putExtra(EventUtils.EXTRA_SELECTED_DYNAMIC_PICTURE_COUNT, 1);
        activity.startActivityForResult(intent, 1116);
    }

    /**
     * isAlreadyPublish is sent as the show-video flag and mAllPicPath as the selected picture
     * count; the request code is 1001, shared with the single-argument overload.
     */
    public static void startImageSelectActivityForResult(boolean isAlreadyPublish,
                                                         int mAllPicPath, Activity activity) {
        Intent intent = new Intent(activity, MediaSelectActivity.class);
        intent.putExtra(EventUtils.EXTRA_IS_SHOW_VIDEO, isAlreadyPublish);
        intent.putExtra(EventUtils.EXTRA_SELECTED_DYNAMIC_PICTURE_COUNT, mAllPicPath);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Shorthand for the non-portrait menu: take photo, album and cancel only, with no click events
     * reported.
     */
    public static void showMenu(BaseActivity activity) {
        showMenu(activity, false);
    }
}
