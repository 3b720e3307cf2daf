/*
 * Prepares a stream source builder before pushing starts. preloadAll runs on an IO thread: it
 * fills in the app files path, saves a watermark image, unpacks bundled filter resources, sets up
 * a log path and prunes old logs, and forces hardware coding on. It then hands the builder to the
 * callback on the main thread. The static helpers build watermark bitmaps from a resource id, a
 * resource id with a size, or a line of text, and check the device model against a JSON list in
 * assets. release cancels a preload that is still running.
 */
package com.mivaro.live.pusher.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.selterel.streamproxy.config.Constant;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.stream.preLoad.IPreLoadManager;
import com.selterel.streamproxy.util.StreamUtil;
import com.selterel.utils.android.BitmapHelper;
import com.selterel.utils.android.FileUtils;
import com.selterel.utils.android.ScreenUtil;
import com.selterel.utils.zip.ZipFileUtil;
import com.mivaro.live.pusher.utils.PusherUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class LzPreLoadManager implements IPreLoadManager {

    /**
     * Subscription of the most recent preloadAll call; each call overwrites it, and release
     * disposes whatever it holds.
     */
    public Disposable preloadDisposable;

    @Override
    public void preloadAll(Context context, StreamSource.Builder sourceBuilder, Callback callback) {
        // Observable.just wraps the caller's own builder, so the failure callback below receives
        // that same object, with any fields already set before the error.
        preloadDisposable = Observable.just(sourceBuilder).flatMap(new Function<StreamSource.Builder, ObservableSource<StreamSource.Builder>>() {
            @Override
            public ObservableSource<StreamSource.Builder> apply(StreamSource.Builder builder) throws Exception {
                builder.setAppFilePath(FileUtils.getAppFilesDirPath(context, ""));

                saveWaterMark(context, builder.getWaterContent());
                // Filter resources are unpacked, and the filter path is set, only when the zip is
                // bundled in assets; otherwise the builder's filter path is left unchanged.
                if (PusherUtil.hasAssets(context, "filterRes.zip")) {
                    copyAndUnzipFilterRes(context, builder.getAppFilePath());
                    builder.setFilterResPath(builder.getAppFilePath() + Constant.FILTER_RES_PATH);
                }


                // A log path supplied by the caller is kept. deleteExpiredFiles returns true
                // whenever context is non-null, so otherwise the path becomes appFilePath +
                // LOG_DIR_PATH + "/" + formatted time + "/liveLog.log".
                if (TextUtils.isEmpty(builder.getLogFilePath())) {
                    String logPath = builder.getAppFilePath() + Constant.LOG_DIR_PATH;
                    boolean remove = deleteExpiredFiles(context, logPath);
                    if (remove) {
                        String logName = "liveLog.log";
                        logPath += File.separator + StreamUtil.getFormatTime() + File.separator + logName;
                        builder.setLogFilePath(logPath);
                    }
                }


                // Hardware coding is switched on unconditionally; checkHardDevice is not consulted
                // here.
                builder.setHardCodec(true);

                return Observable.just(builder);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StreamSource.Builder>() {
                    @Override
                    public void accept(StreamSource.Builder builder) throws Exception {
                        // Runs on the main thread because of observeOn; a null callback simply
                        // drops the result.
                        if (callback != null) {
                            callback.result(true, builder);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.result(false, sourceBuilder);
                        }
                    }
                });
    }

    /**
     * 监测硬件设备
     *
     * @param context
     * @return true:可以启用mediaCodec
     */
    public static boolean checkHardDevice(Context context) {
        boolean result = true;
        InputStream is = null;
        try {
            is = context.getAssets().open("SelfHardWhiteList.json");
            BufferedReader buffReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            do {
                line = buffReader.readLine();
                builder.append((line != null) ? line : "");
            } while (line != null);
            // The whole asset is joined into one string with line breaks removed, then parsed as a
            // JSON array of strings.
            JSONArray jsonArray = new JSONArray(builder.toString());

            String model = Build.MODEL.toLowerCase();
            boolean isContain = false;
            if (!TextUtils.isEmpty(model) && jsonArray.length() > 0) {
                String temp;
                for (int i = 0; i < jsonArray.length(); i++) {
                    temp = jsonArray.getString(i).toLowerCase();
                    // The test is whether an entry contains the model, both lowercased, so model
                    // "ab-1" matches the entry "xx ab-1 pro"; the first match ends the loop.
                    if (temp.contains(model)) {
                        isContain = true;
                        break;
                    }
                }
            }
            // A listed model yields false, as does any read or parse failure below; an empty array
            // or an empty model yields true.
            result = !isContain;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Even when the model is not listed, API levels below 18 give false.
        return result && Build.VERSION.SDK_INT >= 18;
    }


    /**
     * Creates the directory if needed, then deletes entries older than one day; returns false only
     * for a null context and true otherwise, even when deletion throws.
     */
    public final boolean deleteExpiredFiles(Context context, String path) {
        if (context == null) {
            return false;
        }
        try {
            File logDirFile = new File(path);
            if (!logDirFile.exists()) {
                logDirFile.mkdirs();
            }
            if (logDirFile.isDirectory()) {
                // 日志文件只保留一天，超过一天的删除
                File[] fileList = logDirFile.listFiles();
                long currentTimeStamp = System.currentTimeMillis();
                long oneDayTime = 1000 * 60 * 60 * 24;
                for (File file : fileList) {
                    long fileTime = StreamUtil.getTimeLong(file.getName());
                    // Names that StreamUtil.getTimeLong turns into 0 are kept; any other entry is
                    // deleted once it is more than 86,400,000 ms older than now.
                    if (fileTime != 0 && currentTimeStamp - oneDayTime > fileTime) {
                        FileUtils.delFile(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public final void copyAndUnzipFilterRes(Context context, String appFilePath) {
        File zipFile = new File(appFilePath + File.separator + "filterRes.zip");
        // The zip is copied out of assets only when no usable copy exists, so a non-empty copy
        // from an earlier run is reused.
        if (!zipFile.exists() || zipFile.length() == 0) {
            PusherUtil.copyBigDataToSD(context, "filterRes.zip", zipFile.getAbsolutePath());
        }

        File filterResDirPath = new File(appFilePath + Constant.FILTER_RES_PATH);
        // The zip is extracted into appFilePath only when the target folder is missing or empty,
        // so repeated preloads do not extract it again.
        if (!filterResDirPath.exists() || filterResDirPath.listFiles() == null || filterResDirPath.listFiles().length == 0) {
            ZipFileUtil.unzipFile(zipFile.getAbsolutePath(), appFilePath + File.separator);
        }
    }


    /**
     * 保存水印图片
     *
     * @param context context
     * @param docId   docId
     */
    public final void saveWaterMark(Context context, Object docId) {
        Bitmap mark = null;
        // The watermark source selects the decoder: an Integer is a resource id, a String is text
        // to draw, an int[] is id plus size, and a Bitmap is saved as given; any other type saves
        // nothing.
        if (docId instanceof Integer) {
            mark = decodeWmBitmap(context, (int) docId);
        } else if (docId instanceof String) {
            mark = drawContentWmBitmap(context, (String) docId);
        } else if (docId instanceof int[]) {
            mark = decodeWmBitmap(context, (int[]) docId);
        } else if (docId instanceof Bitmap) {
            mark = (Bitmap) docId;
        }
        if (mark != null) {
            FileUtils.saveBitmap(mark, FileUtils.getAppFilePath(context, Constant.WATER_MARK_PATH));
        }
    }

    /**
     * @param context
     * @param docId   Array of {@var docId,width,hight},dip
     * @return Bitmap
     */
    public static Bitmap decodeWmBitmap(Context context, int... docId) {
        if (docId == null) {
            return null;
        }
        // docId[0] is the drawable id; only an array of exactly three values is scaled, to
        // docId[1] by docId[2] dip, so one or two values give the unscaled bitmap and an empty
        // array gives null.
        if (docId.length >= 1) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), docId[0]);
            if (docId.length == 3) {
                bitmap = BitmapHelper.scaleBitmap(bitmap,
                        ScreenUtil.dip2px(context, docId[1]), ScreenUtil.dip2px(context, docId[2]));
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Renders the text as near-opaque white bold 30px glyphs with a dark drop shadow, on a
     * transparent bitmap padded by 2 dip on every side.
     */
    public static Bitmap drawContentWmBitmap(Context context, String content) {
        Paint wmPaint = new Paint();
        wmPaint.setAntiAlias(true);
        wmPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        wmPaint.setColor(Color.argb(240, 255, 255, 255));
        wmPaint.setShadowLayer(0.1f, 2, 2, Color.argb(200, 0, 0, 0));
        wmPaint.setStyle(Paint.Style.FILL);
        wmPaint.setTextSize(30f);
        wmPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics fontMetrics = wmPaint.getFontMetrics();

        int fontHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
        int textWidth = (int) wmPaint.measureText(content, 0, content.length());

        int padding = ScreenUtil.dip2px(context, 2);
        // Example: with 4px padding, 100px of text and a 35px font height, the bitmap is 108 by
        // 43.
        int bitmapHeight = fontHeight + 2 * padding;
        int bitmapWidth = textWidth + 2 * padding;

        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // The x value works out to padding; the baseline sits bottom + padding above the lower
        // edge, so descenders stay inside the bitmap.
        canvas.drawText(content, bitmapWidth - textWidth - padding, bitmapHeight - fontMetrics.bottom - padding, wmPaint);
        return newBitmap;
    }

    @Override
    public void release() {
        // Stops a preload that is still running, so the callback is not called afterwards.
        if (preloadDisposable != null && !preloadDisposable.isDisposed()) {
            preloadDisposable.dispose();
        }
    }
}
