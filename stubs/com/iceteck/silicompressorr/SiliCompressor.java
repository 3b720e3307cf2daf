// Stand-in for SiliCompressor (com.iceteck.silicompressorr), which no registry serves here.
// There is no video codec on this host: a video is handed back as it is (its own path), which is
// what the callers send when compression does not happen.
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.net.URISyntaxException;

public class SiliCompressor {
    private static SiliCompressor sInstance;

    private final Context mContext;

    private SiliCompressor(Context context) {
        mContext = context;
    }

    public static synchronized SiliCompressor with(Context context) {
        if (sInstance == null) {
            sInstance = new SiliCompressor(context);
        }
        return sInstance;
    }

    public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
        return compressVideo(videoFilePath, destinationDir, 0, 0, 0);
    }

    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate)
            throws URISyntaxException {
        if (videoFilePath == null || !new File(videoFilePath).isFile()) {
            throw new IllegalArgumentException("No video file: " + videoFilePath);
        }
        return videoFilePath;
    }
}
