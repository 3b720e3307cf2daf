// Stand-in for the liveness SDK (interactive liveness detection), whose native engine and licence
// are not on this machine. Copies the SDK's model and licence files out of the app's assets.
package com.sensetime.senseid.sdk.liveness.interactive.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies the asset to path (replacing an older copy); false when the asset is missing or the
     * file cannot be written.
     */
    public static boolean copyAssetsToFile(Context context, String assetName, String path) {
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
