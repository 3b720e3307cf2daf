/*
 * Builds the player's on-disk folder layout under one root and hands out paths, creating a folder
 * on first request. The path fields start from the shared external storage root at class load.
 * init moves them all under the app's external files folder when one exists, and records the cache
 * folder for logs. Each ad-folder getter calls mkdirs only when its folder is missing, so callers
 * can write at once. delAllFile removes a tree depth first, and getContentFrom reads a whole file
 * into a string.
 */
package com.mivaro.oneplayer.commonutils.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class DirectoryManager {

    /**
     * Every path below is built from this root by string concatenation at class load, so changing
     * the root later needs the same recomputation that init performs.
     */
    public static String ROOT_DIR = Environment.getExternalStorageDirectory() + "/oneplayer/";

    public static String AD_DIR = ROOT_DIR + ".vast_ad/";

    public static String LOGO_DIR = ROOT_DIR + ".logo/";
    public static String VAST_AD_MONITOR = AD_DIR + "monitor/";
    public static String VAST_AD_PRELOAD = AD_DIR + "preload/";
    public static String VAST_AD_OFFLINE = AD_DIR + "offline/";
    /**
     * Names a file called .log inside the offline folder, not a folder.
     */
    public static String VAST_AD_OFFLINE_LOG = VAST_AD_OFFLINE + ".log";
    public static String STATS_DAC_FAIL_FILE = ROOT_DIR + "statistics/" + "one_player_dac_fail_info_file.txt";

    public static final String AD_PATH = ".vast_ad/";
    public static final String LOGO_PATH = ".logo/";
    /**
     * Set by init and used there to find the cache folder; stays null until init runs.
     */
    public static Context appContext;

    /**
     * Deletes a file, or a folder with all its contents, children before parents, because
     * File.delete only removes empty folders. A missing path does nothing. Any exception is logged
     * with the path and not rethrown, so a failure partway can leave some entries in place.
     */
    public static void delAllFile(String path) {
        try {
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                return;
            }
            if (dirFile.isFile()) {
                dirFile.delete();
                return;
            }
            for (String delfile : dirFile.list()) {
                File file = new File(dirFile, delfile);
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    delAllFile(file.getAbsolutePath());
                    // The child folder is empty only after the recursive call returns, so its
                    // delete must come second.
                    file.delete();
                }
            }
            dirFile.delete();
        } catch (Exception e) {
            LogUtils.error(path, e);
        }
    }


    /**
     * Wipes the whole tree under the current root, which is the init location if init ran.
     */
    public static void deleteExternalFiles() {
        delAllFile(ROOT_DIR);
    }

    public static final String getAdMonitorPath() {
        File vastAdMonitorPath = new File(VAST_AD_MONITOR);
        if (!vastAdMonitorPath.exists()) {
            vastAdMonitorPath.mkdirs();
        }
        return vastAdMonitorPath.getAbsolutePath();
    }

    /**
     * Returns the whole file as a string decoded with the platform default charset. It returns
     * null when the file is missing or an IOException occurs. The buffer is sized from the channel
     * length cast to int.
     */
    public static String getContentFrom(String filePath) {
        String s = null;
        FileChannel channel = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }

            channel = new RandomAccessFile(filePath, "r").getChannel();

            byte[] buf = new byte[(int) channel.size()];//存放读取的数据
            ByteBuffer buffer = ByteBuffer.wrap(buf).order(ByteOrder.nativeOrder());
            channel.read(buffer);
            s = new String(buf);
        } catch (IOException e) {
            LogUtils.debug("jdoe cloud play history " + e);
            return null;
        } finally {
            // Closing in finally releases the channel on both the normal path and the error path.
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    /**
     * Creates the offline folder if needed but returns the log file path without creating the
     * file; the writer creates it.
     */
    public static final String getOfflineAdLogPath() {
        File vastAdOfflinePath = new File(VAST_AD_OFFLINE);
        if (!vastAdOfflinePath.exists()) {
            vastAdOfflinePath.mkdirs();
        }
        return VAST_AD_OFFLINE_LOG;
    }

    public static final String getOfflineAdPath() {
        File vastAdOfflinePath = new File(VAST_AD_OFFLINE);
        if (!vastAdOfflinePath.exists()) {
            vastAdOfflinePath.mkdirs();
        }
        return vastAdOfflinePath.getAbsolutePath();
    }

    /**
     * Prefers a non-empty log folder set in GlobalConfig. Otherwise it falls back to the cache
     * folder recorded by init, which is null before init runs.
     */
    public static String getPlayerLogDir(Context context) {
        return TextUtils.isEmpty(GlobalConfig.getLogDir(context)) ?
                sPlayerLogDir : GlobalConfig.getLogDir(context);
    }

    public static final String getPreloadAdPath() {
        File vastAdPreloadPath = new File(VAST_AD_PRELOAD);
        if (!vastAdPreloadPath.exists()) {
            vastAdPreloadPath.mkdirs();
        }
        return vastAdPreloadPath.getAbsolutePath();
    }

    public static String getStreamSdkLogDir(Context context) {
        return getPlayerLogDir(context);
    }

    public static final String getVastAdPath() {
        File vastAdPath = new File(AD_DIR);
        if (!vastAdPath.exists()) {
            vastAdPath.mkdirs();
        }
        return vastAdPath.getAbsolutePath();
    }

    /**
     * Example: if the external files folder is /x/files, ROOT_DIR becomes /x/files/oneplayer/ and
     * VAST_AD_OFFLINE_LOG becomes /x/files/oneplayer/.vast_ad/offline/.log. If that folder is
     * unavailable, the class-load defaults stay. Getters only see the new paths when they are
     * called after this.
     */
    public static void init(Context context) {
        appContext = context;
        File externalStorageDir = null;
        if (context != null) {
            externalStorageDir = context.getExternalFilesDir(null);
        }

        if (externalStorageDir != null) {
            File externalFile = externalStorageDir;
            if (externalFile.exists()) {
                // The derived paths are rebuilt in dependency order: root first, then the ad
                // folder, then its subfolders, since each reads the one above it.
                ROOT_DIR = externalStorageDir.getAbsolutePath() + "/oneplayer/";
                AD_DIR = ROOT_DIR + ".vast_ad/";
                LOGO_DIR = ROOT_DIR + ".logo/";
                VAST_AD_MONITOR = AD_DIR + "monitor/";
                VAST_AD_PRELOAD = AD_DIR + "preload/";
                VAST_AD_OFFLINE = AD_DIR + "offline/";
                VAST_AD_OFFLINE_LOG = VAST_AD_OFFLINE + ".log";
                STATS_DAC_FAIL_FILE = ROOT_DIR + "statistics/" + "one_player_dac_fail_info_file.txt";
            }
        }

        // This cache folder backs getPlayerLogDir when GlobalConfig has no log folder; this line
        // needs a non-null context.
        sPlayerLogDir = appContext.getCacheDir().getAbsolutePath();
        LogUtils.error("external root dir: " + ROOT_DIR + " ad: " + AD_DIR);
        LogUtils.error("inner playerLogDir: " + sPlayerLogDir);

    }

    /**
     * Written only by init and read by getPlayerLogDir.
     */
    public static String sPlayerLogDir;

}
