package com.mivaro.snmessenger.tools;

import android.os.Environment;
import android.os.Handler;

import com.mivaro.snmessenger.SnApp;

import java.io.File;

/**
 * Text lengths counted the way the server limits them, and the download folder.
 */
public final class IOTool {

    private IOTool() {
    }

    /**
     * CJK ideographs and full-width forms.
     */
    public static boolean charIsChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION && c > 0x2000;
    }

    /**
     * Length with each Chinese character counted twice; 0 for null.
     */
    public static int getStringLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += charIsChinese(text.charAt(i)) ? 2 : 1;
        }
        return length;
    }

    /**
     * A new file path in the app's download folder; null (and message 8 to the handler) when the
     * folder cannot be made.
     */
    public static String getSavePath(Handler handler) {
        File dir = SnApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(SnApp.getAppContext().getFilesDir(), "download");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            if (handler != null) {
                handler.sendEmptyMessage(8);
            }
            return null;
        }
        return new File(dir, "download_" + System.currentTimeMillis()).getAbsolutePath();
    }
}
