package com.mivaro.mobile.mp.snmodule.file;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of a mini-program: saves temporary files into its own folder, lists, describes and removes them.
 */
public class FileModule extends SBaseModule {

    public FileModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SFileModule";
    }

    @ReactMethod
    public void saveFile(String tempFilePath, Callback success, Callback fail) {
        File src = tempFilePath == null ? null : new File(tempFilePath);
        File dir = getUserAppFileDir();
        if (src == null || !src.isFile() || dir == null) {
            fail.invoke("saveFile:fail file not found");
            return;
        }
        File dest = new File(dir, src.getName());
        if (isSameFile(src, dest)) {
            WritableMap same = Arguments.createMap();
            same.putString("savedFilePath", dest.getAbsolutePath());
            success.invoke(same);
            return;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            fail.invoke("saveFile:fail " + e.getMessage());
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("savedFilePath", dest.getAbsolutePath());
        success.invoke(map);
    }

    private static boolean isSameFile(File a, File b) {
        try {
            return a.getCanonicalFile().equals(b.getCanonicalFile());
        } catch (IOException e) {
            return a.getAbsoluteFile().equals(b.getAbsoluteFile());
        }
    }

    @ReactMethod
    public void getSavedFileList(Callback success, Callback fail) {
        WritableArray list = Arguments.createArray();
        File dir = getUserAppFileDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                WritableMap item = Arguments.createMap();
                item.putString("filePath", file.getAbsolutePath());
                item.putDouble("createTime", file.lastModified() / 1000);
                item.putDouble("size", file.length());
                list.pushMap(item);
            }
        }
        WritableMap map = Arguments.createMap();
        map.putArray("fileList", list);
        success.invoke(map);
    }

    @ReactMethod
    public void getFileInfo(String filePath, Callback success, Callback fail) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            fail.invoke("getFileInfo:fail file not found");
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putDouble("size", file.length());
        success.invoke(map);
    }

    @ReactMethod
    public void removeSavedFile(String filePath, Callback success, Callback fail) {
        File dir = getUserAppFileDir();
        File file = filePath == null ? null : new File(filePath);
        // Only files of this mini-program's own folder may be removed.
        if (dir == null || file == null || !dir.equals(file.getParentFile()) || !file.delete()) {
            fail.invoke("removeSavedFile:fail");
            return;
        }
        success.invoke("removeSavedFile:ok");
    }
}
