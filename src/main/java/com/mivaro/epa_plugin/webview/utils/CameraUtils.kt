/*
 * Launches camera, video-recorder and image-picker activities from a Fragment, each with its own
 * request code: 12 for photos, 11 for video, and 13 and 14 for the two pickers. The capture
 * methods name a timestamped file under the external storage directory, pass its URI from
 * FileUtil.getUriForFile as EXTRA_OUTPUT and return that File. The caller must keep this File to
 * read the result in onActivityResult. If no activity handles the intent, they show a toast and
 * return null.
 */
package com.mivaro.epa_plugin.webview.utils

import android.app.Fragment
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore

import com.mivaro.mobile.epa.kits.utils.FileUtil
import com.mivaro.mobile.epa.kits.utils.TimeUtil
import com.mivaro.mobile.epa.kits.utils.ToastUtil

import java.io.File
import java.util.Date

/**
 * 相机、录像机工具
 */
object CameraUtils {

    /**
     * 打开相机
     *
     * @return File 图片File
     */
    fun openCamera(fragment: Fragment): File? {
        val path = Environment.getExternalStorageDirectory().toString() + "//SNEPA/h5/"
        val fileDir = File(path)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        val fileName = "camera_" + TimeUtil.dateyMdhms.format(Date()) + ".jpg"
        val captureFile = File(path, fileName)
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(fragment.activity, captureFile))
        // The File is returned only when a handler exists. Constructing it does not create it on
        // disk; the capture app writes to the URI.
        if (captureIntent.resolveActivity(fragment.activity.packageManager) != null) {
            fragment.startActivityForResult(captureIntent, 12)
        } else {
            ToastUtil.showMessage("未检测到相机设备")
            return null
        }
        return captureFile
    }

    /**
     * 打开图库
     *
     */
    fun openFileChooser(fragment: Fragment) {
        val intent1 = Intent(Intent.ACTION_GET_CONTENT)
        intent1.addCategory(Intent.CATEGORY_OPENABLE)
        intent1.type = "image/*"
        fragment.startActivityForResult(Intent.createChooser(intent1, "File Chooser"), 13)
    }

    /**
     * 录像机
     *
     */
    fun openRecorder(fragment: Fragment): File? {
        val path = Environment.getExternalStorageDirectory().toString() + "//SNEPA/h5/"
        val fileDir = File(path)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        // Videos reuse the camera_ prefix with .mp4, so photos and videos share one directory and
        // one naming pattern.
        val fileName = "camera_" + TimeUtil.dateyMdhms.format(Date()) + ".mp4"
        val captureFile = File(path, fileName)
        val captureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(fragment.activity, captureFile))
        captureIntent.putExtra("android.intent.extras.CAMERA_FACING_FRONT", 1)
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        // 限制最大为20mb以内
        captureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024L * 1024 * 20)
        if (captureIntent.resolveActivity(fragment.activity.packageManager) != null) {
            fragment.startActivityForResult(captureIntent, 11)
        } else {
            ToastUtil.showMessage("未检测到相机设备")
            return null
        }
        return captureFile
    }

    /**
     * Unlike openFileChooser, this builds the ACTION_CHOOSER wrapper by hand and reports under
     * request code 14.
     */
    fun openShowFileChooser(fragment: Fragment) {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        fragment.startActivityForResult(chooserIntent, 14)
    }
}
