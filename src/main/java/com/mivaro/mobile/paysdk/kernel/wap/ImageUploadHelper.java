/*
 * Prepares a local image and hands it to OSSUtils for upload, reporting the outcome through
 * UploadCallback. uploadImage resolves the file from a File or a content Uri and rejects
 * unsupported suffixes and files over 10 MiB. It then shows a non-dismissable progress dialog and,
 * when enabled, recompresses the image through compressImage. It reads the bytes with
 * readFileBytes and uploads them under the key "serverId". The static uploadDir and
 * compressEnabled fields are shared settings read on every upload and cleared by resetConfig.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.mivaro.mobile.epa.kits.utils.BitmapUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.oss.OSSUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImageUploadHelper {

    //传给OSS上传的路径参数
    public static String uploadDir;
    //是否需要压缩图片 "1"表示压缩
    public static String compressEnabled;

    /**
     * 压缩图片到大概1M附近
     */
    public static File compressImage(File file) {
        // The orientation is read from the original file before decoding, since the decoded bitmap
        // carries no rotation; a nonzero degree is applied right after decoding.
        int degree = BitmapUtil.readPictureDegree(file.getAbsolutePath());
        Bitmap bitmap = null;
        BitmapFactory.Options op = new BitmapFactory.Options();
        // The first pass only reads the image bounds into op without allocating pixels, so the
        // sample size can be chosen before the real decode.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), op);
        op.inSampleSize = BitmapUtil.calculateInSampleSize(op, 480, 800);
        op.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), op);
        if (Math.abs(degree) > 0) {
            bitmap = BitmapUtil.rotaingImageView(degree, bitmap);
        }

        // Output goes into an EPA folder on external storage under the source file's name, so
        // compressing two files with the same name overwrites the earlier result.
        File path = new File(Environment.getExternalStorageDirectory() + "//EPA");
        if (!path.exists()) {
            path.mkdirs();
        }
        File resultFile = new File(path, file.getName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(resultFile);
            // Size is measured on the decoded pixel buffer, not the source file. Example: a
            // 960x1280 ARGB_8888 bitmap has 3840 row bytes, so 4,915,200 bytes and a size of about
            // 4.69, which gives quality (int)(100/4.69) = 21. At a size of 1 or below, quality
            // stays 80.
            int bitmapByte = bitmap.getRowBytes() * bitmap.getHeight();
            float size = bitmapByte / (1024 * 1024 * 1f);
            //最大压缩到1M
            if (size > 1) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (100 / size), fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }

            // The bitmap is recycled only after compress has written it, and it must not be used
            // afterwards.
            bitmap.recycle();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the output file cannot be opened, the original uncompressed file is returned
            // instead.
            return file;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resultFile;
    }

    /**
     * Clears the shared upload settings; afterwards uploads pass a null directory and skip
     * compression.
     */
    public static void resetConfig(){
        uploadDir=null;
        compressEnabled=null;
    }

    /**
     * Reads the whole file into memory in 1000-byte chunks. Returns null for a null file, a
     * missing file, or an IOException while reading.
     */
    public static byte[] readFileBytes(final File sourceF) {
        if (sourceF == null) {
            return null;
        }
        ByteArrayOutputStream outS = null;
        FileInputStream fis;
        int len = 0;
        byte[] buf = new byte[1000];
        byte[] result = null;
        try {
            fis = new FileInputStream(sourceF);
            outS = new ByteArrayOutputStream(1000);
            try {
                while ((len = fis.read(buf)) != -1) {
                    outS.write(buf, 0, len);
                }
                fis.close();
                outS.close();
                result = outS.toByteArray();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * 上传图片到oss
     */
    public static void uploadImage(final Activity activity,final Uri sourceUri, File sourceFile, final UploadCallback callback){
        File targetFile = sourceFile;
        String originalPath;
        // With no File given, the path is resolved from the Uri through BitmapUtil.getPath. A null
        // path, or a lowercased path not ending in jpg, jpeg, png or gif, fails before any dialog
        // is shown; for example, IMG.JPG passes.
        if (targetFile == null) {
            originalPath = BitmapUtil.getPath(activity, sourceUri);
            if (originalPath == null) {
                callback.onFail("图片文件处理异常");
                return;
            }
            String lowerPath = originalPath.toLowerCase(Locale.ROOT);
            if (!(lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png") || lowerPath.endsWith("gif"))) {
                callback.onFail("图片文件格式错误");
                return;
            }
            targetFile = new File(originalPath);
        } else {
            // Caller-supplied files skip the suffix check; originalPath is the value onSuccess
            // reports back.
            originalPath = sourceFile.getPath();
        }

        // 10485760 is 10 MiB. A file that does not exist skips this check, and File.length then
        // returns 0, so it is not compressed either.
        if (targetFile.exists()) {
            if (targetFile.length() > 10485760L) {
                callback.onFail("图片文件太大了");
                return;
            }
        }
        // The dialog is made non-dismissable and is closed only by the success or fail callback
        // below; every early return above happens before it is shown.
        ProgressViewDialog.getInstance().showProgressDialog(activity);
        ProgressViewDialog.getInstance().setCannotDissmis();
        File finalTargetFile;
        // Compression runs only when enabled and the file exceeds 1048576 bytes (1 MiB). For
        // example, a 3 MB file is compressed, while a 900 KB file is sent as is.
        if ("1".equals(compressEnabled)&&targetFile.length() > 1048576L) {
            finalTargetFile = compressImage(targetFile);
        } else {
            finalTargetFile=targetFile;
        }
        // The upload name is always image.jpg, whatever the real format.
        ArrayList<String> imageName = new ArrayList<>();
        imageName.add("image.jpg");
        HashMap dataMap = new HashMap<>();
        // The key "serverId" ties the uploaded bytes to the entry read back from the result map in
        // success.
        dataMap.put("serverId", readFileBytes(finalTargetFile));
        OSSUtils.getInstance().getAndUpload(uploadDir, imageName, dataMap, new OSSUtils.IOSSSuccess() {
            @Override
            public void success(Map<String, String> map) {
                ProgressViewDialog.getInstance().dismissProgressDialog();
                String serverId = map.get("serverId");
                callback.onSuccess(serverId, originalPath);
            }
        }, new OSSUtils.IFail() {
            @Override
            public void fail(String onFailMsg) {
                ProgressViewDialog.getInstance().dismissProgressDialog();
                callback.onFail(onFailMsg);
            }
        });
    }

    public interface UploadCallback {
        void onSuccess(String serverId,String filePath);//上传成功
        void onFail(String errorMsg);
    }
}
