/*
 * Manages a "skins" folder under the app's external files directory and reads labels from skin
 * archives. setupSkins creates the folder and copies each file under the skins assets directory
 * into it, but only when the folder does not exist yet. getSkinDir returns that folder for
 * listing, and deleteSkinDir removes its plain files and then the folder, so a later setupSkins
 * copies the assets again. getCustomSkinName reads the label of the active archive through an
 * AssetManager created by reflection.
 */
package com.mivaro.snmessenger.skin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.seldato.skin.manager.loader.SkinManager;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class SkinUtils {
    private static final String TAG = "SkinUtils";
    private static final String SKIN_DIR_NAME = "skins";

    /**
     * 获取皮肤包目录
     * @return 若该目录不存在，则返回null
     */
    public static File getSkinDir(Context context) {
        File filesDir = context.getExternalFilesDir(null);
        // getExternalFilesDir can return null when external storage is not available; callers then
        // get null and must handle it.
        if (filesDir == null || !filesDir.exists()) {
            return null;
        }
        File skinDir = new File(filesDir, SKIN_DIR_NAME);
        if (!skinDir.exists()) {
            return null;
        }
        return skinDir;
    }

    /**
     * 获取当前应用皮肤包名称
     */
    public static String getCustomSkinName(Context context) {
        String skinPath = SkinManager.getInstance().getCustomSkinPath();
        // An empty path means the default theme, so its built-in name is returned.
        if (TextUtils.isEmpty(skinPath)) {
            return context.getString(R.string.blackish_green);
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(skinPath, PackageManager.GET_ACTIVITIES);
        // An unparsable archive returns null rather than the default name, and so does any
        // exception while reading its resources.
        if (null == packageInfo) {
            return null;
        }
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        String skinName = null;
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, skinPath);
            Resources resources = new Resources(assetManager,
                    context.getResources().getDisplayMetrics(),
                    context.getResources().getConfiguration());
            skinName = resources.getString(appInfo.labelRes);
        } catch (Exception e) {

        }
        return skinName;
    }

    /**
     * 设置皮肤包
     */
    public static void setupSkins() {
        File filesDir = SnApp.getAppContext().getExternalFilesDir(null);
        if (filesDir == null || !filesDir.exists()) {
            return;
        }
        File skinDir = new File(filesDir, SKIN_DIR_NAME);
        // An existing folder ends setup at once, even if it holds fewer files than the assets.
        if (skinDir.exists()) {
            return;
        }
        skinDir.mkdir();
        try {
            // Each asset name is copied to a file of the same name inside the skin folder; files
            // already present are not overwritten.
            String[] packageNames = SnApp.getAppContext().getAssets().list(SKIN_DIR_NAME);
            for (String packageName : packageNames) {
                File file = new File(skinDir, packageName);
                if (!file.exists()) {
                    // The target file is created empty first; copySkinAssets then fills it, and
                    // its boolean result is not used here.
                    file.createNewFile();
                    copySkinAssets(packageName, file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝assets目录下的皮肤包到指定的文件.
     *
     * @param packageName 需要拷贝的皮肤包名
     * @param targetFile  目标文件
     * @return 是否拷贝成功
     */
    private static boolean copySkinAssets(String packageName, File targetFile) {
        InputStream is = null;
        OutputStream os = null;
        boolean success = false;
        // A null or empty name or a null target returns false before any stream is opened.
        if (TextUtils.isEmpty(packageName) || targetFile == null) {
            return false;
        }
        try {
            is = SnApp.getAppContext().getAssets().open(SKIN_DIR_NAME + File.separator + packageName);
            os = new FileOutputStream(targetFile);
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks, writing exactly the n bytes each read returned, until
            // read reports end of stream with -1.
            for (int n; (n = is.read(buffer)) != -1; ) {
                os.write(buffer, 0, n);
            }
            os.flush();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try block, so a failure closing the input still
            // lets the output close.
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t) {
                    // ignored
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable t) {
                    // ignored
                }
            }
        }
        return success;
    }

    public static void deleteSkinDir() {
        File filesDir = SnApp.getAppContext().getExternalFilesDir(null);
        if (filesDir == null || !filesDir.exists()) {
            return;
        }
        File skinDir = new File(filesDir, SKIN_DIR_NAME);
        if (!skinDir.exists()) {
            return;
        }
        File[] files = skinDir.listFiles();
        if(files == null){
            return;
        }
        for (File file : files) {
            // Only plain files are deleted; if the folder holds a subdirectory, it is not empty
            // and the final delete of skinDir returns false.
            if (file.isFile()) {
                file.delete();
            }
        }
        skinDir.delete();
    }
}
