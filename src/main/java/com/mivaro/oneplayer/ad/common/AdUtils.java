/*
 * Static helpers for ad media. They map MIME types and URL extensions onto a small set of
 * supported formats, derive cache file names and local paths for downloaded material, decode local
 * images under a pixel cap, and keep per-slot request times in SharedPreferences. The format
 * helpers form a chain: getVastAdMestrialFormat takes the URL extension and falls back to
 * mimeTypeToFormat, getMtrFileCacheNameForVastAd builds a name from that, and hadLocalAdMaterial
 * looks that name up under the ad directory. The time helpers work as a pair: setLastAdWatchTime
 * stores epoch seconds under one of two keys, and getDurationSinceLastAd subtracts the stored
 * value from the current second.
 */
package com.mivaro.oneplayer.ad.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.utils.PreferencesUtils;
import com.mivaro.oneplayer.utils.encryptutils.MD5;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 广告相关的工具类
 */
public class AdUtils {
    /**
     * Preference key for the last request time of adId "300003", in seconds;
     * PLAYER_LAST_AD_WATCHTIME holds the same value for "300001".
     */
    public final static String PAUSE_LAST_AD_WATCHTIME = "PAUSE_LAST_AD_WATCHTIME";
    public final static String PLAYER_LAST_AD_WATCHTIME = "PLAYER_LAST_AD_WATCHTIME";

    /**
     * 支持的格式
     */
    public static String[] supportedFormats = {"mp4", "3gp", "flv", "jpg", "png", "jpeg", "html"};

    /**
     * 返回mimeType对应支持的类型
     */
    public static String mimeTypeToFormat(String mimeType) {
        // Only five MIME types map to an extension. Anything else, null and empty included, gives
        // "" rather than null, so callers can test the result with isEmpty.
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        }
        if (mimeType.equalsIgnoreCase("video/3gpp")) {
            return "3gp";
        } else if (mimeType.equalsIgnoreCase("video/x-flv")) {
            return "flv";
        } else if (mimeType.equalsIgnoreCase("video/mp4")) {
            return "mp4";
        } else if (mimeType.equalsIgnoreCase("image/png")) {
            return "png";
        } else if (mimeType.equalsIgnoreCase("image/jpeg")) {
            // Always "jpg", never "jpeg", so cache names built from a JPEG MIME type get the
            // three-letter suffix.
            return "jpg";
        }
        return "";
    }

    /**
     * 返回视频的Extension.从视频url中取 获取到的Extension可能包含了额外的参数 需要外部判断是否为支持类型 例如素材类型为mp4时，url中的Extension为appilcation/octet-stream
     *
     * @param url 视频url
     * @return 后缀名
     */
    public static String getUrlExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String realUrl = "";
        String fileExtension = "";
        URI u = null;
        try {
            u = new URI(url);

            if ((u != null) && (u.getPath() != null)) {
                realUrl = u.getPath();
                if (!TextUtils.isEmpty(realUrl)) {
                    fileExtension = realUrl.substring(realUrl.lastIndexOf(".") + 1, realUrl.length());
                }
            }

        } catch (URISyntaxException e) {
            LogUtils.error(e.getMessage());
        }
        return fileExtension;
    }

    /**
     * 是否是支持的格式
     *
     * @param extension 后缀名
     * @return true:表示是支持的格式，false:表示不是支持的格式
     */
    public static boolean isSupportedFormat(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        for (int i = 0; i < supportedFormats.length; i++) {
            if (extension.equalsIgnoreCase(supportedFormats[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是视频广告类型
     *
     * @param mimeType 资源的类型
     * @return true:表示视频广告，false:表示其它广告
     */
    public static boolean isVideoAd(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        // Accepts the same three video MIME types that mimeTypeToFormat maps, ignoring case.
        return ("video/3gpp".equalsIgnoreCase(mimeType)
                || "video/x-flv".equalsIgnoreCase(mimeType)
                || "video/mp4".equalsIgnoreCase(mimeType));
    }

    /**
     * 是否是图片广告类型
     *
     * @param mimeType 资源的类型
     * @return true:表示图片广告，false:表示其它广告
     */
    public static boolean isImgAd(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        return "image/jpeg".equalsIgnoreCase(mimeType) || "image/png".equalsIgnoreCase(mimeType);
    }

    /**
     * 判断url是否为html
     *
     * @param url 资源的url
     * @return true:是html;false:不是html
     */
    public static boolean isValidHtmlUrl(String url) {
        // URLUtil.isValidUrl checks the scheme prefix of the trimmed URL, and only then is the
        // extension read. Only "html" passes, so a page ending in ".htm" is rejected.
        if (url == null || !URLUtil.isValidUrl(url.trim())) {
            return false;
        }
        String fileExtension = getUrlExtension(url.trim());
        String[] urls = {"html"};
        if (fileExtension != null) {
            for (int i = 0; i < urls.length; i++) {
                if (fileExtension.equalsIgnoreCase(urls[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断url是否为图片
     *
     * @param url 资源的url
     * @return true:是图片;false:不是图片
     */
    public static boolean isValidImgUrl(String url) {
        if (url == null || !URLUtil.isValidUrl(url.trim())) {
            return false;
        }
        String fileExtension = getUrlExtension(url.trim());
        // Accepts "jpeg" as well as "jpg", unlike the output of mimeTypeToFormat.
        String[] urls = {"jpg", "png", "jpeg"};
        if (fileExtension != null) {
            for (int i = 0; i < urls.length; i++) {
                if (fileExtension.equalsIgnoreCase(urls[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断url是否为视频文件
     *
     * @param url 资源的url
     * @return true:是视频url;false:不是视频url
     */
    public static boolean isValidVideoUrl(String url) {

        if (url == null || !URLUtil.isValidUrl(url.trim())) {
            return false;
        }
        String fileExtension = getUrlExtension(url.trim());
        // Matches the three video MIME types that isVideoAd accepts; the check uses only the path
        // extension, so a video served without one is rejected.
        String[] urls = {"mp4", "3gp", "flv"};
        if (fileExtension != null) {
            for (int i = 0; i < urls.length; i++) {
                if (fileExtension.equalsIgnoreCase(urls[i])) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * 根据url的后缀返回对应的mimeType
     */
    public static String changeFormatToType(String url) {
        String fileExtension = "";
        // A null or invalid URL leaves the extension empty, and the method returns "". Both "jpg"
        // and "jpeg" map to "image/jpeg", and "html" has no MIME mapping, so it also returns "".
        if (url != null && URLUtil.isValidUrl(url.trim())) {
            fileExtension = getUrlExtension(url.trim());
        }

        if (TextUtils.isEmpty(fileExtension)) {
            return "";
        }
        if ("3gp".equalsIgnoreCase(fileExtension)) {
            return "video/3gpp";
        } else if ("flv".equalsIgnoreCase(fileExtension)) {
            return "video/x-flv";
        } else if ("mp4".equalsIgnoreCase(fileExtension)) {
            return "video/mp4";
        } else if ("png".equalsIgnoreCase(fileExtension)) {
            return "image/png";
        } else if ("jpeg".equalsIgnoreCase(fileExtension) || "jpg".equalsIgnoreCase(fileExtension)) {
            return "image/jpeg";
        }
        return "";
    }

    /**
     * A ratio of 0 means no cropping; see the three-argument form.
     */
    public static Bitmap createBitmap(Context context, String fileName) {
        return createBitmap(context, fileName, 0.0f);
    }

    /**
     * 创建图片文件
     *
     * @param context  上下文
     * @param fileName 图片文件路径
     * @param ratio    缩放比例
     * @return 图片文件
     */
    public static Bitmap createBitmap(Context context, String fileName, float ratio) {
        // A bounds-only decode first reads the dimensions without allocating pixels. The sample
        // size then doubles until the reduced size fits under 1920*1080 = 2073600 pixels. Example:
        // 4000x3000 (12,000,000) becomes 2000x1500 (3,000,000) and then 1000x750 (750,000), so
        // scale ends at 4.
        Bitmap nRbitmat = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, o);


        int maxMenory = 1920 * 1080; // 仅允许一张bitmap的最大像素数
        int totalW = o.outWidth;
        int totalH = o.outHeight;
        int scale = 1;
        while (!((totalW * totalH) <= maxMenory)) {
            totalW /= 2;
            totalH /= 2;
            scale *= 2;
        }
        o.inJustDecodeBounds = false;

        // On an OutOfMemoryError the whole decode is retried with twice the sample size. A normal
        // pass leaves through a return or through the break at the bottom.
        while (true) {
            try {
                o.inSampleSize = scale;

                // Without a ratio, the decoded bitmap is returned as it is, which may be null if
                // the file cannot be decoded.
                if (ratio <= 0.0F) {
                    nRbitmat = BitmapFactory.decodeFile(fileName, o);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(fileName, o);
                    // A failed decode on the cropping path leaves the loop, and the method returns
                    // null.
                    if (bitmap == null) {
                        break;
                    }

                    // Crops from the top to width/ratio rows and keeps the full width. Example:
                    // 1000x800 with ratio 2.0 gives height 500, so rows 0 to 499 are kept. With
                    // ratio 1.0 the wanted height of 1000 is more than 800, so it is clamped to
                    // the full image.
                    int height = (int) ((float) bitmap.getWidth() / ratio);
                    if (height == bitmap.getHeight()) {
                        return bitmap;
                    }
                    if (height >= bitmap.getHeight()) {
                        height = bitmap.getHeight();
                    }

                    Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
                    if (result != bitmap) {
                        // If no new bitmap was created during the resize step, we don't recycle the
                        // original
                        bitmap.recycle();
                    }

                    return result;
                }
            } catch (OutOfMemoryError ex) {
                LogUtils.error(ex.toString(), ex);
                System.gc();
                scale *= 2;
                // 内存不足时加大采样率重试
                continue;
            }
            break;
        }
        return nRbitmat;
    }

    /**
     * True only for MEDIA_MOUNTED; storage that is mounted read-only counts as absent.
     */
    public static boolean existSdCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getAdLocalPath(String fileName) {
        // Plain string concatenation, so DirectoryManager.AD_DIR must end with a separator for the
        // result to point inside that directory.
        return DirectoryManager.AD_DIR + fileName;
    }

    public static Bitmap getBitmapByLocalPath(Context context, String name) {
        return getBitmapByLocalPath(context, name, 0.0f);
    }

    /**
     * 获取上一个广告请求距离现在的时长
     */
    public static long getDurationSinceLastAd(AdParam adParams, Context context) {
        // Works in seconds. For ids other than the two known slots nothing is subtracted, so the
        // result is the current epoch second. If nothing was stored yet, the default read is now
        // and the result is about 0. If the read fails it returns 0, and the result is again the
        // full epoch second.
        long intervalTime = System.currentTimeMillis() / 1000;
        if ("300001".equals(adParams.getAdId())) {//播放广告请求
            intervalTime -= getLastAdWatchTime(context, PLAYER_LAST_AD_WATCHTIME);
        } else if ("300003".equals(adParams.getAdId())) {//暂停广告请求
            intervalTime -= getLastAdWatchTime(context, PAUSE_LAST_AD_WATCHTIME);
        }

        return intervalTime;
    }

    /**
     * 读出文件的内容
     *
     * @param file 文件
     * @return 文件内容，文件不存在或不可读时返回null
     * @throws java.io.IOException
     */
    public static String getFileContent(File file) throws IOException {
        // readLine strips line terminators and the lines are joined with nothing in between, so
        // "a\nb" reads back as "ab". A missing or unreadable file returns null; an empty file
        // returns "".
        if (file != null && file.exists() && file.canRead()) {
            InputStreamReader fileRead = null;
            BufferedReader br = null;
            try {
                fileRead = new InputStreamReader(new FileInputStream(file), "UTF-8");
                br = new BufferedReader(fileRead);
                String sb = "";
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    sb += line;
                }
                return sb;
            } finally {
                if (br != null) {
                    br.close();
                }
                if (fileRead != null) {
                    fileRead.close();
                }
            }

        }
        return null;
    }

    /**
     * 获取上一个广告请求的时间戳
     */
    public static Long getLastAdWatchTime(Context context, String adWatchWay) {
        try {
            // The default of the current second makes a key that was never stored look like a
            // request made just now. Any exception, such as a value of another type stored under
            // the key, deletes the key and returns 0.
            SharedPreferences sp = PreferencesUtils.getPreferences(context);

            return sp.getLong(adWatchWay, System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            PreferencesUtils.remove(context, adWatchWay);
            return (long) 0;
        }
    }

    /**
     * 获取url中的文件名，含后缀
     *
     * @param url 资源url
     * @return 以文件名+后缀名格式的字符串
     */
    public static String getMtrFileCacheName(String url) {
        Uri uri = Uri.parse(url);
        String type = uri.getPath().substring(uri.getPath().lastIndexOf(".") + 1);
        return MD5.MD5_32(uri.getHost() + "/" + uri.getPath()) + "." + type;
    }

    /**
     * 获取url中的文件名，含后缀，如果url中没有类型的，设置一个后缀
     *
     * @param url  资源url
     * @param type 资源类型
     * @return 以文件名+后缀名格式的字符串
     */
    public static String getMtrFileCacheNameForVastAd(String url, String type) {
        Uri uri = Uri.parse(url);
        // The hashed part matches getMtrFileCacheName, but the suffix comes from
        // getVastAdMestrialFormat. When that suffix is empty no dot is added, so the name is the
        // bare hash.
        String fileType = getVastAdMestrialFormat(url, type);
        String fileName = uri.getHost() + "/" + uri.getPath();
        String spotType = TextUtils.isEmpty(fileType) ? "" : ".";
        return MD5.MD5_32(fileName) + spotType + fileType;
    }

    /**
     * 获取素材格式，url中的后缀不是支持的格式时按资源类型转换
     *
     * @param url  资源url
     * @param type 资源类型
     * @return 素材格式
     */
    public static String getVastAdMestrialFormat(String url, String type) {
        try {
            Uri uri = Uri.parse(url);
            // Example: path "/x/file.bin" with type "video/mp4" gives "mp4" because "bin" is not
            // supported, while "/x/a.html" keeps "html". Errors such as a null path are caught and
            // give "", which leaves the cache name without an extension.
            String formatOfUrl = uri.getPath().substring(uri.getPath().lastIndexOf(".") + 1);
            String format;
            if (!isSupportedFormat(formatOfUrl)) {
                format = mimeTypeToFormat(type);
            } else {
                format = formatOfUrl;
            }
            return format;
        } catch (Exception e) {
            LogUtils.info("adlog: getVastAdFormat exception");
            return "";
        }

    }

    /**
     * 判断该素材文件是否已经被缓存
     *
     * @param context 上下文
     * @param bean    广告实体类
     * @return 是否已经存在
     */
    public static boolean hadLocalAdMaterial(Context context, VastAdInfo bean) {
        // Only the IMAGE and VIDEO play modes are checked; other modes return false even if a file
        // exists. On a hit the bean is changed as well: it is marked as downloaded and localPath
        // points at the file.
        boolean isExist = false;
        if (bean.currentMediaFile != null
                && !TextUtils.isEmpty(bean.currentMediaFile.getUrl())) {
            if (bean.playMode == VastAdInfo.PlayMode.IMAGE
                    || bean.playMode == VastAdInfo.PlayMode.VIDEO) {
                //利用MediaFile里面的字段来检查
                String url = bean.currentMediaFile.getUrl();
                String type = bean.currentMediaFile.getType();
                String fileName = getAdLocalPath(getMtrFileCacheNameForVastAd(url, type));
                File file = new File(fileName);
                if (file.exists()) {
                    isExist = true;
                    bean.isFileDownSuc = true;
                    bean.localPath = fileName;
                    LogUtils.info("adlog offline: hadLocalAdMaterial url: " + url + " fileName: "
                            + fileName);
                }
            }
        }
        return isExist;
    }

    /**
     * 保存广告的点击坐标
     *
     * @param url       点击地址
     * @param downPoint 按下坐标
     * @param upPoint   弹起坐标
     */
    public static String replacePoint(String url, PointF downPoint, PointF upPoint) {
        // Replaces the four macros with integer coordinates, truncated toward zero, so a down
        // point of (12.7, 40.2) fills in 12 and 40. A missing up point reuses the down point. An
        // empty url or a missing down point returns url unchanged.
        if (!TextUtils.isEmpty(url) && downPoint != null) {
            if (upPoint == null) {
                upPoint = downPoint;
            }
            url = url.replace("__PRINT_DOWN_X__", "" + (int) downPoint.x);
            url = url.replace("__PRINT_DOWN_Y__", "" + (int) downPoint.y);
            url = url.replace("__PRINT_UP_X__", "" + (int) upPoint.x);
            url = url.replace("__PRINT_UP_Y__", "" + (int) upPoint.y);
        }
        return url;
    }

    /**
     * 保存内容
     *
     * @param str    保存内容
     * @param file   文件
     * @param append 是否追加
     * @throws java.io.IOException
     */
    public static void saveFile(String str, File file, boolean append) throws IOException {
        // Empty text or a null file writes nothing and leaves any existing file untouched.
        if (TextUtils.isEmpty(str) || file == null) {
            return;
        }
        FileWriter fw = null;
        try {
            fw = new FileWriter(file, append);
            fw.write(str);
        } finally {
            if (fw != null) {
                try {
                    // The nested finally makes close run even if flush throws.
                    fw.flush();
                } finally {
                    fw.close();
                }
            }

        }
    }

    /**
     * 记录本次广告请求的时间戳
     */
    public static void setLastAdWatchTime(AdParam adParams, Context context) {

        // Stores seconds, the same unit that getDurationSinceLastAd subtracts. Ids other than the
        // two slots are not recorded.
        long intervalTime = System.currentTimeMillis() / 1000;
        if ("300001".equals(adParams.getAdId())) {//播放广告请求
            putLastAdWatchTime(context, PLAYER_LAST_AD_WATCHTIME, intervalTime);

        } else if ("300003".equals(adParams.getAdId())) {//暂停广告请求
            putLastAdWatchTime(context, PAUSE_LAST_AD_WATCHTIME, intervalTime);
        }
    }


    /**
     * Returns null for an empty name or a path that does not exist; the context is passed along to
     * createBitmap.
     */
    public static Bitmap getBitmapByLocalPath(Context context, String name, float ratio) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File file = new File(name);
        if (file.exists()) {
            return createBitmap(context, name, ratio);
        }
        return null;
    }


    /**
     * 保存广告请求的时间戳
     */
    public static void putLastAdWatchTime(Context context, String adWatchWay, long value) {
        try {
            // commit writes synchronously and its boolean result is ignored. On an exception the
            // key is removed, so a later read falls back to the default of the current second.
            SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
            editor.putLong(adWatchWay, value);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            PreferencesUtils.remove(context, adWatchWay);
        }
    }

}
