/*
 * Static helpers for the streaming widgets. They load bitmaps from resources, passed objects or
 * disk paths, check which activity is in front, format and parse timestamps, scale a base size to
 * fit the app area, append text to files and debounce clicks. The helpers do not call each other.
 * isFastClick alone keeps state, in the static lastClickTime that every caller in the process
 * shares. The file, parse and disk-bitmap helpers print their errors and carry on. Callers then
 * get a default, such as 0 or a blank bitmap, or a file that was not written.
 */
package com.selterel.streamproxy.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.RequiresApi;

import com.selterel.utils.android.ScreenUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StreamUtil {
    /**
     * The raw resource is opened only to fill value with the density of its bucket.
     * inTargetDensity is set to that same density, so the decoded bitmap is not rescaled to the
     * screen density.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    /**
     * Returns true only when the class name of the top activity in the frontmost task equals
     * topActivityName exactly. A null or empty name gives false, and so does an empty task list.
     * getRunningTasks(1) asks for that one task, and newer Android versions may report only the
     * caller's own tasks.
     */
    @RequiresApi(api = 3)
    public static boolean checkTopActivity(Context context, String topActivityName) {
        if (TextUtils.isEmpty(topActivityName)) return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            ComponentName topActivity = runningTasks.get(0).topActivity;
            return topActivityName.equals(topActivity.getClassName());
        }
        return false;
    }

    /**
     * Takes either a drawable resource id boxed as an Integer, decoded with default options, or a
     * ready Bitmap, which is returned unchanged. Any other type, null included, gives null.
     */
    public static Bitmap getPauseImg(Context context, Object obj) {
        Bitmap bitmap = null;
        if (obj instanceof Integer) {
            int id = (Integer) obj;
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        } else if (obj instanceof Bitmap) {
            bitmap = (Bitmap) obj;
        }

        return bitmap;
    }


    /**
     * A new SimpleDateFormat is built on each call, so no formatter state is shared between
     * threads. The pattern matches getTimeLong, so the result can be parsed back.
     */
    public static String getFormatTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Gives the time of day only, so the result cannot be passed to getTimeLong, which also
     * expects the date.
     */
    public static String getSimpleFormatTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Parses the full getFormatTime pattern into epoch milliseconds in the default time zone. Text
     * that does not parse gives 0 after the stack trace is printed.
     */
    public static long getTimeLong(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        long t = 0;
        try {
            t = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * 根据屏幕大小获取合适的比例（以高为基准、以宽为基准）
     */
    public static int[] getTargetSize(int[] basePX, boolean width){
        // basePX is read as {height, width}. The first try keeps the app width and derives the
        // matching height. For example, a 1080x1920 app area with base {9,16} gives targetH =
        // 1080/16*9 = 607.5.
        int screenW = ScreenUtil.getInstance().getAppWidth();
        int screenH = ScreenUtil.getInstance().getAppHeight();
        //以宽为基准
        float targetH = (float)screenW/basePX[1]*basePX[0];
        int[] size = new int[2];
        // When the derived height fits, width=true returns {607, 1080}, height first, and
        // width=false returns the same pair swapped. The int casts truncate.
        if(targetH <= screenH){
            if(width){
                //宽全屏
                size[0] = (int)targetH;
                size[1] = screenW;
            }else{
                //高全屏
                size[0] = screenW;
                size[1] = (int)targetH;
            }
        }else{
            // Otherwise the app height is kept and the width is derived. For example, base {4,1}
            // on 1080x1920 gives targetH 4320, which is too tall, so targetW = 1920/4*1 = 480 and
            // width=true yields {1920, 480}.
            float targetW = (float)screenH/basePX[0]*basePX[1];
            if(width){
                //宽全屏
                size[0] = screenH;
                size[1] = (int)targetW;
            }else{
                //高全屏
                size[0] = (int)targetW;
                size[1] = screenH;
            }
        }
        return size;
    }

    /**
     * 将字符串写入到文本文件中
     */
    public static void writeData2File(String path,  List<String> logs) {
        // Appends the strings in list order with no separators, each encoded in the platform
        // default charset, so any line breaks must already be in the strings. A path that names a
        // directory writes nothing, and missing parent directories are created first.
        BufferedOutputStream bos = null;
        FileOutputStream fos;
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                return;
            }
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // A new file is opened plainly and an existing one in append mode. Since a new file
            // starts empty, both cases add to the end.
            if (!file.exists()) {
                file.createNewFile();
                fos = new FileOutputStream(file);
            } else {
                fos = new FileOutputStream(file, true);
            }
            bos = new BufferedOutputStream(fos);

            for (String s : logs) {
                bos.write(s.getBytes());
            }
            bos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing bos flushes its buffer and also closes the FileOutputStream beneath it.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 将字符串写入到文本文件中
     */
    public static void writeData2File(String path,  String logs) {
        // Same steps as the list version, but for one string. A null logs throws inside the try
        // and is printed, which can leave a new, empty file behind.
        BufferedOutputStream bos = null;
        FileOutputStream fos;
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                return;
            }
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
                fos = new FileOutputStream(file);
            } else {
                fos = new FileOutputStream(file, true);
            }
            bos = new BufferedOutputStream(fos);

            bos.write(logs.getBytes());
            bos.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A missing file, or one BitmapFactory cannot decode, yields a blank 100x100 ARGB_8888 bitmap
     * instead of null, so callers can draw the result without checking.
     */
    public static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * Shared by all callers of isFastClick. It starts at 0, so the first call passes for any
     * realistic delay.
     */
    private static long lastClickTime;

    /**
     * Returns true when fewer than delay ms have passed since the last accepted call, and a
     * rejected call does not move the timestamp. For example, with an accepted call at 1000 and
     * delay 500, a call at 1300 returns true, and one at 1500 returns false and records 1500.
     */
    public static boolean isFastClick(long delay) {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < delay) {
            flag = true;
        }else {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }


}
