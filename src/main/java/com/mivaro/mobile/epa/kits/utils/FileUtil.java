/*
 * Static helpers for app files and assets: they read the bundled area-code and error-code assets
 * into static fields, move, copy and delete files and directories, turn content Uris into bitmaps
 * and JPEG files, and write strings to disk. areaCodeText and errorCodeJson are process-wide
 * shared state. setAreaCode reloads areaCodeText on every call and maps the city stored in
 * SprefsCommon to its code. getErrorMessage loads errorCodeJson lazily and then keeps it.
 * getFileFromUri chains getBitmapFromUri and saveBitmapFile, and moveDirectory recurses through
 * moveFile.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.SprefsCommon;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 文件处理类  <br>
 */
public class FileUtil {

    /**
     * Tag for the errors this class logs through LogUtils.
     */
    public static final String logTag = LogUtils.makeLogTag(FileUtil.class);

    /**
     * Stored as the city code by setAreaCode when the area_code asset has never been read
     * successfully.
     */
    public static final String AEROMISS = "aeromiss";//异常城市标识

    /**
     * Whole text of the area_code asset, decoded as UTF-8; null until loadAreaCode succeeds, and
     * left at its previous value when a later load fails.
     */
    public static String areaCodeText;//地理编码字符串

    /**
     * Parsed errorCodeContent.json, keyed by category and then by error index; it stays null until
     * a load succeeds, so getErrorMessage retries a failed load on its next call.
     */
    public static JSONObject errorCodeJson = null;


    /**
     * access the asset area_code file and then get the areaCode
     */
    public static void loadAreaCode(Context context) {
        // The whole asset is gathered in 1 KB chunks before decoding, so a multi-byte UTF-8
        // character split across two reads still decodes correctly; any failure is only logged.
        InputStream inStream = null;
        try {
            byte[] buffer = new byte[1024];
            int len = -1;
            AssetManager am = context.getAssets();
            inStream = am.open("area_code");
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            areaCodeText = new String(outStream.toByteArray(), "UTF-8");
            outStream.close();
            inStream.close();
        } catch (Exception outEx) {
            LogUtils.e(logTag, "", outEx);
        }
    }

    /**
     * access the asset errorCodeContent json file
     *
     * @param context
     */
    public static void loadErrorCodeJson(Context context, final String category, final String code) {
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android, and
        // a read or parse failure is logged and leaves errorCodeJson unchanged.
        InputStream inStream = null;
        try {
            byte[] buffer = new byte[1024];
            int len = -1;
            inStream = context.getResources().getAssets().open("errorCodeContent.json");
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inStream.close();
            String res = outStream.toString();
            errorCodeJson = new JSONObject(res);
        } catch (Exception outEx) {
            LogUtils.e(logTag, "", outEx);
        }
    }

    /**
     * 创建sdcard的文件夹，以path命名
     *
     * @param path 文件夹名
     */
    public static File createSDCardDirectory(String path) {
        File file = null;
        // A null or empty path returns null without touching storage.
        if (StringUtil.isEmptyOrNull(path)) {
            return file;
        }
        // Without the write permission or usable external storage the result is null, so callers
        // must check it.
        if (hasWriteSDCardPermission(EpaKitsApplication.getInstance()) && DeviceInfoUtil.isCanUseSdCard()) {
            // path is appended to the storage root as is, so it needs a leading separator:
            // "/app/cache" gives "<root>/app/cache", while "app" would give "<root>app".
            file = new File(Environment.getExternalStorageDirectory().getPath() + path);
            if (!file.exists()) {
                // The mkdirs result is not checked, so the returned File can name a directory that
                // does not exist.
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * 读入文件内容
     *
     * @param file
     * @return 文件内容
     */
    public static String deserializeString(File file) {
        // FileReader reads in 4096-char chunks with the default charset; a missing or unreadable
        // file yields the text read so far, usually "", never null.
        StringBuffer fileContent = new StringBuffer();
        char[] buf = new char[4096];
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            int numRead;
            while ((numRead = fileReader.read(buf)) > 0) {
                fileContent.append(buf, 0, numRead);
            }
        } catch (IOException e) {
            LogUtils.e(logTag, "", e);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    LogUtils.e(logTag, "", e);
                }
            }
        }
        return fileContent.toString();
    }

    /**
     * 根据uri获取bitmap
     *
     * @param uri
     * @return bitmap
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        if (uri == null || context == null) {
            return null;
        }
        InputStream is = null;
        try {
            ContentResolver cr = context.getContentResolver();
            is = cr.openInputStream(uri);
            // decodeStream returns null for data it cannot decode, and that null reaches the
            // caller; the finally block still closes the stream after the return value is chosen.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 从资源文件中获取错误信息
     *
     * @param code     错误类别
     * @param errorIdx 错误code的序号
     * @return 错误信息
     */
    public static String getErrorMessage(Context context, final String code, final String errorIdx) {
        // The first call loads the asset. If that load fails, errorCodeJson stays null and null is
        // returned here.
        if (errorCodeJson == null) {
            loadErrorCodeJson(context, code, errorIdx);
        }
        if (errorCodeJson == null) {
            return null;
        }
        String errorMessage = null;
        try {
            // getJSONObject throws when code is absent, so an unknown category ends in the catch
            // and returns null. Example: with {"A":{"1":"Busy"}}, ("A","1") gives "Busy" and
            // ("A","2") gives null.
            JSONObject codeJson = errorCodeJson.getJSONObject(code);
            if (codeJson != null && errorIdx != null && codeJson.has(errorIdx)) {
                errorMessage = codeJson.getString(errorIdx);
            }
        } catch (JSONException e) {
            LogUtils.e(logTag, "", e);
        }
        return errorMessage;
    }


    /**
     * 根据uri获取文件
     *
     * @param uri
     * @return file
     */
    public static File getFileFromUri(Context context, Uri uri, String filePath) {
        if (null == context || null == uri || null == filePath) {
            return null;
        }
        // The content is decoded and then re-encoded by saveBitmapFile, so the file at filePath is
        // a JPEG copy, not the original bytes.
        Bitmap bitmap = getBitmapFromUri(context, uri);
        if (bitmap == null) {
            return null;
        }
        return saveBitmapFile(bitmap, filePath);
    }

    /**
     * 获取不带后缀的文件名
     *
     * @param filename 带后缀的文件名
     * @return filename
     */
    public static String getFilenameWithoutSuffix(String filename) {
        // Everything from the last dot on is dropped: "a.b.png" gives "a.b". The name must contain
        // a dot, because otherwise lastIndexOf returns -1 and substring throws.
        return filename.substring(0, filename.lastIndexOf("."));
    }

    /**
     * 获取Uri
     *
     * @param context
     * @param file
     * @return
     */
    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        // From API 24 a content Uri is built through FileProvider. The authority must match a
        // provider declared in the manifest and the file must lie under its configured paths, or
        // getUriForFile throws. Older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".kits.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 是否有读取SD卡权限
     *
     * @param context
     * @return true-有 false-没有
     */
    public static boolean hasReadSDCardPermission(Context context) {
        return PermissionUtil.hasSelfPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 是否有写入SD卡的权限
     *
     * @param context
     * @return
     */
    public static boolean hasWriteSDCardPermission(Context context) {
        return PermissionUtil.hasSelfPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 判断sd卡是否已经安装
     */
    public static boolean isSDCARDMounted() {
        return DeviceInfoUtil.isCanUseSdCard();
    }

    /**
     * 移动文件夹
     *
     * @param sourcePath 原始的路径
     * @param targetPath 需要移动到的路径
     * @return true移动成功
     */
    public static boolean moveDirectory(String sourcePath, String targetPath) {
        File source = new File(sourcePath);
        if (!source.exists() || !source.isDirectory()) {
            return false;
        }
        File target = new File(targetPath);
        // A missing target, with any missing parents, is created first.
        if (!target.exists()) {
            target.mkdirs();
        }
        // Files are renamed into target and subdirectories recurse into target/<name>. The results
        // of those calls are not checked here.
        File[] listFiles = source.listFiles();
        for (File file : listFiles) {
            if (file.isFile()) {
                moveFile(file.getAbsolutePath(), target.getAbsolutePath());
            } else if (file.isDirectory()) {
                moveDirectory(file.getAbsolutePath(), target.getAbsolutePath() + File.separator + file.getName());
            }
        }
        // File.delete removes only an empty directory, so true means every child was moved out of
        // source.
        return source.delete();
    }

    /**
     * 移动文件
     *
     * @param sourcePath 源文件路径
     * @param targetPath 目标文件路径
     * @return 移动成功或失败
     */
    public static boolean moveFile(String sourcePath, String targetPath) {
        File source = new File(sourcePath);
        if (!source.exists() || !source.isFile()) {
            return false;
        }
        // targetPath is the destination directory and is created if missing. The file keeps its
        // name inside it: moving "/a/x.txt" to "/b" gives "/b/x.txt".
        File target = new File(targetPath);
        if (!target.exists()) {
            target.mkdirs();
        }
        File fileTarget = new File(targetPath + File.separator + source.getName());
        // renameTo relinks the file rather than copying it and returns false when it cannot, for
        // example across different volumes.
        return source.renameTo(fileTarget);
    }

    /**
     * 读取asset中的文件
     *
     * @param context  应用环境上下文
     * @param fileName 查询的文件
     * @return asset中的文件
     */
    public static String readAssetsfile(Context context, String fileName) {
        String result = "";
        String txtContent = "";
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        try {
            reader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(reader);
            // Lines are joined with their line breaks dropped, so "a\nb" becomes "ab". A missing
            // asset or read error returns null, while an empty asset returns "".
            while ((txtContent = bufReader.readLine()) != null) {
                result += txtContent;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 按照路径递归删除文件
     *
     * @param filePath 文件或者文件夹路径
     */
    public static void recursionDelFile(String filePath) {
        // Null or empty paths are ignored.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        recursionDelFile(new File(filePath));

    }

    /**
     * 按照File进行递归删除
     *
     * @param file 文件或者文件夹
     */
    public static void recursionDelFile(File file) {
        // Deletion is depth-first, children before their directory, because File.delete removes
        // only empty directories. Nothing is returned, so callers who need to know must check
        // exists() afterwards.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                // listFiles returns null when the directory cannot be listed; that case and an
                // empty directory both go straight to delete.
                if (listFiles == null || listFiles.length == 0) {
                    file.delete();
                } else {
                    for (File temp : listFiles) {
                        recursionDelFile(temp);
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * 将bitmap保存到指定路径，返回file对象
     *
     * @param bitmap
     * @param path   路径
     * @return File对象
     */
    public static File saveBitmapFile(Bitmap bitmap, String path) {
        // A null bitmap or empty path returns null.
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            // FileOutputStream without append replaces any existing file at path. The parent
            // directory must already exist, or the IOException path returns null.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The image is always written as JPEG at quality 100, whatever the extension of path,
            // and any alpha channel is lost. Null is returned when writing failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 设置地理编码
     *
     * @param context
     */
    public static void setAreaCode(Context context) {
        String code = null;
        SprefsCommon sprefsCommon = new SprefsCommon(context);
        // The asset is reloaded on each call. areaCodeText keeps its old value if this load fails,
        // so AEROMISS is used only when no load has ever succeeded.
        loadAreaCode(context);
        if (areaCodeText == null) {
            //区号文件读取失败，使用异常城市标识
            code = AEROMISS;
        } else if (sprefsCommon.getCurrentCity().equals("")) {
            // With no current city yet, only a location request is started and code stays null, so
            // null is stored as the city code below.
            BaiduLocationHelper nowHelper = BaiduLocationHelper.getBaiduLocationHelper();
            nowHelper.LocationInit(context);
            nowHelper.startLocation();
        } else {
            // Entries are separated by ";\r\n" and each one is "city=code". With text
            // "X=010;\r\nY=021" and current city "Y", the loop stops at the second entry and code
            // becomes "021". When no city matches, code stays null.
            String[] area = areaCodeText.split(";\r\n");
            int areaLength = area.length;
            for (int i = 0; i < areaLength; i++) {
                String[] city_code = area[i].split("=");
                if (city_code[0].equals(sprefsCommon.getCurrentCity())) {
                    code = city_code[1];
                    LogUtils.d("mylog", city_code[0] + "=" + city_code[1]);
                    break;
                }
            }
        }
        sprefsCommon.setCurrentCityCode(code);
    }

    /**
     * 写入字符串到指定文件
     *
     * @param content
     * @param path
     */
    public static void writeStringToFile(String content, String path) {
        BufferedWriter bufferedWriter = null;
        File file = new File(path);
        try {
            // Append mode is used, so each call adds content plus a line break to the end of the
            // file, creating the file if it is absent.
            bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            bufferedWriter.write(content);
            bufferedWriter.newLine();
        } catch (IOException e) {
            LogUtils.e(logTag, "", e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    LogUtils.e(logTag, "", e);
                }
            }
        }
    }

    public static void writeStringToFile(Context context, StringBuffer areaStringBuffer) {
        BufferedWriter bufferedWriter = null;
        // PayAera.json in the app's private files directory is overwritten on every call, since
        // append is false.
        File file = new File(context.getFilesDir(), "PayAera.json");
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file, false));
            bufferedWriter.write(areaStringBuffer.toString().toCharArray());
            bufferedWriter.newLine();
        } catch (IOException e) {
            LogUtils.e(logTag, "", e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    LogUtils.e(logTag, "", e);
                }
            }
            // This runs in finally, so the area code is recomputed even when the write fails.
            setAreaCode(context);
        }
    }

}
