/*
 * Resolves storage directories and performs small file operations for the statistics code.
 * getCacheDirectory tries app external storage through getExternalDirectory and falls back to the
 * internal cache or files directory, creating directories as needed and returning null when none
 * can be made. The other static helpers write a string to a file, list files recursively, measure
 * directory sizes with an optional early stop on limits, delete directory contents and create an
 * empty file, logging problems through CloudyLogger and reporting failure as null, 0, -1 or false.
 */
package com.mivaro.statistics.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.statistics.constants.Constants;
import com.mivaro.statistics.tools.CloudyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class FileUtils2 {
    public static File getExternalDirectory(Context context, String folder) {
        File fileDir = null;
        // An empty folder selects the external cache dir, otherwise the named external files
        // subdirectory; if the platform returns null, a path under Android/data/<package>/cache/
        // is built by hand. Returns null when storage is not mounted or the directory cannot be
        // created.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (TextUtils.isEmpty(folder)) {
                fileDir = context.getExternalCacheDir();
            } else {
                fileDir = context.getExternalFilesDir(folder);
            }
            if (fileDir == null) {
                fileDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + folder);
            }
            if (fileDir.exists() || fileDir.mkdirs()) {
                return fileDir;
            }
            CloudyLogger.warn("getExternalDirectory fail ,the reason is make directory fail !");
            return null;
        }
        CloudyLogger.warn("getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        return null;
    }
    public static File getCacheDirectory(Context context, String folder) {
        File fileDir = getExternalDirectory(context, folder);
        if (fileDir == null) {
            // Internal fallback: the cache dir for an empty folder, otherwise <filesDir>/<folder>.
            if (TextUtils.isEmpty(folder)) {
                fileDir = context.getCacheDir();
            } else {
                fileDir = new File(context.getFilesDir(), folder);
            }
            if (!(fileDir.exists() || fileDir.mkdirs())) {
                CloudyLogger.warn("getInternalDirectory fail ,the reason is make directory fail !");
                fileDir = null;
            }
        }
        if(fileDir == null){
            CloudyLogger.warn("getCacheDirectory fail ,the reason is mobile phone unknown exception !");
            return null;
        } else if (fileDir.exists() || fileDir.mkdirs()) {
            return fileDir;
        } else {
            CloudyLogger.warn("getCacheDirectory fail ,the reason is make directory fail !");
            return null;
        }
    }

    /**
     * Synchronized on the class, so calls to this method never write concurrently. Returns the
     * absolute path on success; null when content is empty, file is null, the parent cannot be
     * created or an IOException occurs; any other Throwable is rethrown after the stream is
     * closed.
     */
    public static synchronized String writeStringToFile(String content, File file, boolean append) {
        FileOutputStream fos = null;
        if (!StringUtils2.isEmpty(content) && file != null) {
            try {
                File parentFile = file.getParentFile();
                if (parentFile.exists() || parentFile.mkdirs()) {
                    String absolutePath;
                    fos = new FileOutputStream(file, append);
                    fos.write(content.getBytes(Constants.charset));
                    fos.flush();
                    CloudyLogger.verboseWithTag("writeTxtToFile", "file name:" + file.getAbsolutePath());
                    absolutePath = file.getAbsolutePath();
                    try {
                        fos.close();
                    } catch (Exception ex) {
                        CloudyLogger.logExceptionWithTag("writeTxtToFile", ex);
                    }
                    return absolutePath;
                }
                return null;
            } catch (IOException e) {
                CloudyLogger.error("文件写入失败: " + file.getAbsolutePath());
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ex) {
                        CloudyLogger.logExceptionWithTag("writeTxtToFile", ex);
                    }
                }
                return null;
            } catch (Throwable th) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ex) {
                        CloudyLogger.logExceptionWithTag("writeTxtToFile", ex);
                    }
                }
                throw th;
            }
        }
        return null;
    }

    /**
     * Adds every regular file under strPath, depth first, to the caller's list and returns that
     * same list; a non-directory path or an unreadable directory adds nothing.
     */
    public static List<File> listFilesRecursive(String strPath, List<File> filePathsAndNames) {
        File dir = new File(strPath);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return filePathsAndNames;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    listFilesRecursive(file.getAbsolutePath(), filePathsAndNames);
                } else {
                    filePathsAndNames.add(file);
                }
            }
        }
        return filePathsAndNames;
    }

    /**
     * Sums file sizes recursively but returns -1 once the running size exceeds sizeAlert or this
     * directory's own file count exceeds countAlert, and a -1 from a subdirectory propagates up.
     * fileCount covers only files directly in this directory, while dirSize includes
     * subdirectories. E.g. with sizeAlert 1000 and files of 600 and 500 bytes, -1 is returned
     * after the second file.
     */
    public static long getDirSizeWithin(File dir, long sizeAlert, int countAlert) {
        long dirSize = 0;
        if (dir == null) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            CloudyLogger.warn(dir.getName() + " fileList is null");
            return 0;
        }
        int fileCount = 0;
        int length = files.length;
        int i = 0;
        while (i < length) {
            File file = files[i];
            if (file.isDirectory()) {
                long dirSize1 = getDirSizeWithin(file, sizeAlert, countAlert);
                if (dirSize1 == -1) {
                    return -1;
                }
                dirSize += dirSize1;
            } else {
                dirSize += file.length();
                fileCount++;
            }
            if (dirSize > sizeAlert || fileCount > countAlert) {
                CloudyLogger.verbose("文件数量： " + fileCount + " 文件大小:" + dirSize + "超过阀值:大小" + sizeAlert + " 个数：" + fileCount);
                return -1;
            }
            i++;
        }
        return dirSize;
    }

    /**
     * Recursive sum without limits; a plain file or unreadable directory gives 0 because listFiles
     * returns null.
     */
    public static long getFileSize(File dir) {
        if (dir == null) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long dirSize = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                dirSize += getFileSize(file);
            } else {
                dirSize += file.length();
            }
        }
        return dirSize;
    }

    /**
     * Deletes a file, or the contents of a directory; for a directory the result of the last deletion is returned.
     */
    public static boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                boolean res = false;
                File[] files = file.listFiles();
                if (files == null) {
                    return false;
                }
                for (File f : files) {
                    // Each child's result overwrites res, so an empty directory returns false, and
                    // the directory itself is not removed.
                    res = deleteFile(f);
                }
                return res;
            }
            return file.delete();
        }
        CloudyLogger.debug("文件不存在");
        return false;
    }

    /**
     * Creates missing parent directories, replaces an existing file with an empty one and returns
     * the File; null for empty arguments, a directory that cannot be made or an IOException. If
     * deleting an existing file fails, that file is returned unchanged.
     */
    public static File createFileInDir(String fileDir, String fileName) {
        if (StringUtils2.isEmpty(fileDir) || StringUtils2.isEmpty(fileName)) {
            return null;
        }
        File root = new File(fileDir);
        if (!root.exists() && !root.mkdirs()) {
            return null;
        }
        File file = new File(root.getAbsolutePath() + File.separator + fileName);
        try {
            if (file.exists()) {
                if (file.delete()) {
                    file.createNewFile();
                }
                return file;
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            CloudyLogger.error("创建文件失败: " + file.getAbsolutePath());
            return null;
        }
    }
}
