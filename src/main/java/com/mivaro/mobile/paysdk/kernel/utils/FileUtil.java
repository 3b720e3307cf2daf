package com.mivaro.mobile.paysdk.kernel.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers of the payment SDK's debug log.
 */
public class FileUtil {

    /** Appends content and a line break to the file at path. */
    public static void writeStringToFile(String content, String path) {
        File file = new File(path);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
            writer.write(content);
            writer.newLine();
        } catch (IOException e) {
            Log.e("EPA_FileUtil", "", e);
        }
    }
}
