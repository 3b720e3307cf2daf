/*
 * Reads a whole InputStream into bytes, decodes bytes into a Bitmap, and saves a video's first
 * frame as a JPEG in the app's files directory. getFirstFrameImagePath drives the last task: it
 * gets a frame from CaptureVideoActivity, then storeInSD names the file from the video's base name
 * plus a timestamp and writes it. The two byte helpers are instance methods, while the frame
 * helpers are static.
 */
package com.mivaro.snmessenger.session.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.rest.FileHttpMessageConverter;
import com.mivaro.snmessenger.session.videorecord.CaptureVideoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片文件处理的工具类，其中包括文件的保存，读取以及获取视频文件的第一帧图片
 *
 */
public class ImageFileUtil {

    private static final String TAG = "ImageFileUtil";

    /**
     * 从InputStream中读取byte数组
     * @param inStream
     * @return
     * @throws Exception
     */
    public byte[] readInputStream(InputStream inStream) throws Exception {
        // Reads in 1 KB chunks until read returns -1, and closes the caller's stream once it is
        // fully read, so it cannot be reused afterwards.
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * 从byte数组中读取到Bitmap对象
     * @param data
     * @param options
     * @return
     */
    public Bitmap getBitmapFromBytes(byte[] data, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (data != null) {
            // Null options fall back to a default decode; null data returns null without decoding.
            if (options != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }
        return bitmap;
    }
	
    
    /**
    	 * 获取视频首帧，保存并返回路径
    	 * @param videoPath
    	 * @return
    	 */
    public static String getFirstFrameImagePath(String videoPath){
    		// Returns an empty string, not null, when no frame could be taken; storeInSD itself
    		// returns null if writing fails.
    		String imagePath = "";
    		Bitmap thumbBitmap = CaptureVideoActivity.getBitmapsFromVideo(videoPath);
		if(thumbBitmap != null){
			imagePath = storeInSD(thumbBitmap, videoPath);
		}
		
        return imagePath;
    }
    
    /**
     * 从文件路径获取文件名，不包含路径也不包含扩展名
     * 
     * @param videpPath
     * @return
     */
    private static String getFileName(String videpPath) {
    		String fileName = null;
    		if(!TextUtils.isEmpty(videpPath)){
    			// Example: "/sdcard/v/clip.mp4" gives start 9 and end 14, so the name is "clip". A
    			// path with no slash returns null, and so does one whose first dot comes before
    			// the last slash.
    			int start = videpPath.lastIndexOf("/");
    			if (start >= 0) {
				int end = videpPath.indexOf(".");
				if (end < 0 || end < start + 1) {
					return null;
				}
				fileName = videpPath.substring(start + 1, end);
				LogX.d(TAG, "fileName:" + fileName);
			}
    		}
    		return fileName;
    }
    
    /**
     * 将视频首帧Bitmap以JPEG格式保存到本地文件目录中
     * 
     * @param bitmap
     *            首帧图片
     * @param videpPath
     *            视频路径，用于生成图片文件名
     * @return 路径，写入失败时为null
     */
    private static String storeInSD(final Bitmap bitmap,final String videpPath) {
        String dstPath = null;
        LogX.d(TAG, "store picture in SD");
        FileOutputStream fos = null;

        StringBuilder stringBuilder = new StringBuilder();
        	// When no name can be derived, the file is still written, named only by the suffix:
        	// "_FirstFrame_", then yyyyMMddHHmmss, then ".jpg".
        	String fileName = getFileName(videpPath);
        	if(!TextUtils.isEmpty(fileName)){
        		stringBuilder.append(getFileName(videpPath));
        	}
        stringBuilder.append(new SimpleDateFormat("'_FirstFrame_'yyyyMMddHHmmss'.jpg'").format(new Date()));
        
        File file = new File(FileHttpMessageConverter.getFilesDir(SnApp.getAppContext()), stringBuilder.toString());
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            // Written as JPEG at quality 95; the absolute path is recorded only after flush and
            // close succeed, so any exception leaves dstPath null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.flush();
            fos.close();
            dstPath = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
        	LogX.e(TAG, e);
        } catch (Exception e) {
        	LogX.e(TAG, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                }
            }
        }
        	// A file that exists but is empty after an apparent success is deleted and reported as
        	// null, so callers never get a path to a zero-byte image.
        	if (dstPath != null) {
		try {
		    if (file.exists() && file.length() == 0) {
		        file.delete();
		        dstPath = null;
		    }
		} catch (Exception ignore) {
		}
        	}
        return dstPath;
    }
}
