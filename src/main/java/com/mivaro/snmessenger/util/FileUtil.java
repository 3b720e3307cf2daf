package com.mivaro.snmessenger.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's folders (pictures saved by the user, camera shots, movies, downloads, temporary and
 * system files, all under the app's external files folder) and file operations on them.
 */
public final class FileUtil {
    private static final String TAG = "FileUtil";

    /** The name of the folder that saved pictures go to, shown to the user. */
    public static final String IMAGE_SAVE_DIR = "SNMessenger";
    public static final String IMAGE_SAVE_PATH = path(Environment.DIRECTORY_PICTURES + File.separator + IMAGE_SAVE_DIR);
    public static final String CAMERA_FILE_PATH = path("camera");
    public static final String MOVIE_FILE_PATH = path(Environment.DIRECTORY_MOVIES);
    public static final String SYSTEM_FILE_PATH = path("system");
    private static final String AUDIO_PATH = path("audio");

    private FileUtil() {
    }

    private static String path(String child) {
        return new File(getExternalFilesDir(SnApp.getAppContext()), child).getAbsolutePath();
    }

    /**
     * The app's external files folder, or its internal one when there is no external storage.
     */
    public static File getExternalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isSDCARDMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes where the app keeps its files.
     */
    public static long getAvailaleSize() {
        try {
            StatFs stat = new StatFs(getExternalFilesDir(SnApp.getAppContext()).getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static String getDownloadsPath() {
        File dir = new File(getExternalFilesDir(SnApp.getAppContext()), Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static File getTemporaryDir() {
        File dir = new File(path("temporary"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isGIF(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    public static float getFileSizeMB(File file) {
        if (file == null || !file.exists()) {
            return 0f;
        }
        return file.length() / 1024f / 1024f;
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    public static boolean copyFile(String from, String to) {
        return copyFile(new File(from), new File(to));
    }

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from)) {
            return copy(in, to);
        } catch (IOException e) {
            LogX.e(TAG, e);
            return false;
        }
    }

    /**
     * Copies what a content or file URI names.
     */
    public static boolean copyFile(Uri from, String to) {
        if (from == null || TextUtils.isEmpty(to)) {
            return false;
        }
        try (InputStream in = SnApp.getAppContext().getContentResolver().openInputStream(from)) {
            return in != null && copy(in, new File(to));
        } catch (IOException | SecurityException e) {
            LogX.e(TAG, e);
            return false;
        }
    }

    private static boolean copy(InputStream in, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    /**
     * A copy of the image in the temporary folder, named name (or the file's own name).
     */
    public static File copyImageToTemporary(File image, String name) {
        return copyImageToTemporary(image, name, false);
    }

    /**
     * As above; gif true keeps the copy a GIF by its extension.
     */
    public static File copyImageToTemporary(File image, String name, boolean gif) {
        if (image == null || !image.exists()) {
            return null;
        }
        String fileName = TextUtils.isEmpty(name) ? image.getName() : name;
        if (gif && !isGIF(fileName)) {
            fileName += ".gif";
        }
        File target = new File(getTemporaryDir(), fileName);
        if (target.getAbsoluteFile().equals(image.getAbsoluteFile())) {
            return target;
        }
        return copyFile(image, target) ? target : null;
    }

    /**
     * The bitmap as a JPEG in the temporary folder, named name (or by the time).
     */
    public static File saveTemporaryBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        String fileName = (TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name) + ".jpg";
        File file = new File(getTemporaryDir(), fileName);
        return writeBitmap(bitmap, file) ? file : null;
    }

    /**
     * The bitmap as a JPEG in the folder, named by the time; its path, or null.
     */
    public static String saveBitmap(Bitmap bitmap, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        return writeBitmap(bitmap, file) ? file.getAbsolutePath() : null;
    }

    private static boolean writeBitmap(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogX.e(TAG, e);
            return false;
        }
    }

    /**
     * A new, empty file for a voice recording; null when it cannot be made.
     */
    public static File newAudioFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(AUDIO_PATH, name);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            LogX.e(TAG, e);
        }
        return null;
    }

    /**
     * Lets the media store (the gallery) see a saved file.
     */
    public static void scanFileAsync(File file) {
        if (file == null) {
            return;
        }
        MediaScannerConnection.scanFile(SnApp.getAppContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void scanFileAsync(String path) {
        if (path != null) {
            scanFileAsync(new File(path));
        }
    }

    /**
     * A content URI for the file that other apps may read (the app's file provider).
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".wechatShare", file);
    }

    /**
     * Points the intent at the data (a URI string or a path) with its MIME type, guessed when null.
     */
    public static void setDataAndTypeForIntent(Intent intent, Context context, String data, String mimeType) {
        Uri uri;
        if (data != null && data.startsWith("/")) {
            uri = getUriForFile(context, new File(data));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse(data);
        }
        if (mimeType == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(String.valueOf(data));
            mimeType = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        if (mimeType != null) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setData(uri);
        }
    }

    /**
     * Points the intent at the file (through the app's file provider) with its MIME type or, when
     * null, the type of its extension.
     */
    public static void setDataAndTypeForIntent(Intent intent, Context context, File file, String mimeType) {
        setDataAndTypeForIntent(intent, context, file.getAbsolutePath(), mimeType);
    }

    /**
     * Shares the file: its content URI as the stream, with the type.
     */
    public static void setStreamUriAndTypeForShareIntent(Intent intent, Context context, File file, String mimeType) {
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, file));
        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static boolean isDocumentUri(Uri uri) {
        return uri != null && DocumentsContract.isDocumentUri(SnApp.getAppContext(), uri);
    }

    public static String getPathFromUri(Uri uri) {
        return getPathFromUri(uri, SnApp.getAppContext());
    }

    /**
     * The file path of a file or media URI; null when it has none.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Uri query = uri;
            String selection = null;
            String[] args = null;
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1
                        && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                    if ("image".equals(split[0])) {
                        query = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        query = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        query = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    selection = "_id=?";
                    args = new String[]{split[1]};
                }
            }
            try (Cursor cursor = context.getContentResolver().query(query, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        }
        return null;
    }

    /**
     * Packs the folder (or file) into a zip file.
     */
    public static boolean compressToZipFolder(String srcPath, String zipPath) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            addToZip(zip, src, src.getName());
            return true;
        } catch (IOException e) {
            LogX.e(TAG, e);
            return false;
        }
    }

    private static void addToZip(ZipOutputStream zip, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(zip, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                zip.write(buffer, 0, n);
            }
        }
        zip.closeEntry();
    }
}
