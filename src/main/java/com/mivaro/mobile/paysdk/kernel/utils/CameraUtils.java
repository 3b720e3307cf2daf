/*
 * Launches the system camera for video or photo capture, or an image picker, on behalf of an
 * activity. Captures are written to timestamped files under the external storage directory's
 * SNEPA/h5 folder. Before capturing, each camera method checks that some app handles the intent
 * and probes the camera by opening and releasing it. A failed probe shows a dialog that leads to
 * the app's settings page, and a missing handler shows a toast. Results arrive in onActivityResult
 * under request codes 11 (video), 12 (photo), 13 and 14 (pickers). Callers keep the returned Uri
 * or File to read the capture.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtils {
    //跳转设置页开启相机权限的请求码
    public static final int REQUEST_SETTING_CAMERA_PERMISSION = 10003;
    /**
     * 检测相机是否可用
     */
    public static boolean isCameraAvailable(Activity activity) {
        // The probe opens the default camera and releases it right away, so the capture app can
        // open it next. Any exception from open counts as unavailable.
        boolean available = false;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            available = true;
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            mCamera = null;
        }
        if (null != mCamera) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return available;
    }

    /**
     * A single static formatter is shared by all file names. Its pattern yields 17 digits, for
     * example "20160525122354049".
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");

    /* 文件名称生成
     * @param curTime
     * @return "20160525122354049"
     */
    public static String getyMdhmsStr(Date curTime) {
        //设置一个默认值
        if (null == curTime) {
            // A null date falls back to the current time, so a name is always produced.
            curTime = new Date();
        }
        return dateFormat.format(curTime);
    }


    /**
     * Returns the output Uri only when the capture activity was actually started. It returns null
     * if the activity is gone, no app handles video capture, or the camera probe fails.
     */
    public static Uri openCameraRecordVideo(final Activity activity) {
        Uri tempFileUri = null;
        if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
            return tempFileUri;
        }

        String path = Environment.getExternalStorageDirectory() + "//SNEPA/h5/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        // For example, "camera_20160525122354049.mp4". Millisecond digits keep calls made in
        // different milliseconds from sharing a name.
        String fileName = "camera_" + CameraUtils.getyMdhmsStr(new Date()) + ".mp4";
        File tempFile = new File(path, fileName);

        Intent cameraIntent = new Intent(
                MediaStore.ACTION_VIDEO_CAPTURE);
        Uri outputUri = com.mivaro.mobile.epa.kits.utils.FileUtil.getUriForFile(activity ,tempFile);
        // The capture app writes the video into the file behind this Uri rather than choosing its
        // own location.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,  outputUri);
        // A null resolve result means no installed app can record video, so only a toast is shown.
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
            if (CameraUtils.isCameraAvailable(activity)) {
                // These extras ask for the front camera and high quality. The size limit below is
                // 1024L * 1024 * 20 = 20,971,520 bytes.
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING_FRONT", 1);
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 设置录制视频质量

                // 设置视频文件大小20M
                cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024L * 1024 * 20);

                // The Uri is returned only after a successful launch, so a non-null result means a
                // recording is pending under request code 11.
                activity.startActivityForResult(cameraIntent, 11);
                tempFileUri = outputUri;
            } else {
                // The cancel button has no listener. The settings button opens this app's details
                // page with REQUEST_SETTING_CAMERA_PERMISSION, and null is still returned.
                CustomAlertDialog.showTitleTwoBtn(activity.getFragmentManager(), "无法访问相机", "请在\"设置>权限\"中，设置为打开状态", "取消", null, "去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, REQUEST_SETTING_CAMERA_PERMISSION);
                    }
                }, false);
            }
        } else {
            ToastUtil.showMessage("未检测到相机设备");
        }
        return tempFileUri;
    }


    /**
     * Lets the user pick any openable image. The selection comes back in onActivityResult under
     * request code 13.
     */
    public static void openFileChooserImpl(final Activity activity) {
        if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i,"File Chooser"), 13);
    }

    /**
     * Same flow as video capture, but it returns the target File instead of a Uri. It returns null
     * on every path that does not launch the camera.
     */
    public static File openShowFileChooserCamera(final Activity activity) {
        if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
            return null;
        }
        String path = Environment.getExternalStorageDirectory() + "//SNEPA/h5/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Date curTime = new Date();
        String fileName = "camera_" + CameraUtils.getyMdhmsStr(curTime) + ".jpg";
        File tempFile = new File(path, fileName);
        Intent contentSelectionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        contentSelectionIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 设置录制视频质量
        contentSelectionIntent.putExtra(MediaStore.EXTRA_OUTPUT, com.mivaro.mobile.epa.kits.utils.FileUtil.getUriForFile(activity ,tempFile));
        if (contentSelectionIntent.resolveActivity(activity.getPackageManager()) != null) {
            if (CameraUtils.isCameraAvailable(activity)) {
                // Request code 12 marks photo capture, and the returned file holds the image once
                // the result arrives.
                activity.startActivityForResult(contentSelectionIntent, 12);
                return tempFile;
            } else {
                // The dialog returns nothing to the caller. The method then falls through to
                // return null.
                CustomAlertDialog.showTitleTwoBtn(activity.getFragmentManager(), "无法访问相机", "请在\"设置>权限\"中，设置为打开状态", "取消", null, "去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, REQUEST_SETTING_CAMERA_PERMISSION);
                    }
                }, false);
            }
        } else {
            ToastUtil.showMessage("未检测到相机设备");
        }
        return null;
    }

    /**
     * Wraps the image pick in an explicit ACTION_CHOOSER titled "Image Chooser". The result
     * arrives under request code 14.
     */
    public static void openShowFileChooserImpl(final Activity activity) {
        if (ActivityLifeCycleUtil.isActivityDestory(activity)) {
            return;
        }
        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
        content.addCategory(Intent.CATEGORY_OPENABLE);
        content.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, content);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        activity.startActivityForResult(chooser, 14);
    }
}
