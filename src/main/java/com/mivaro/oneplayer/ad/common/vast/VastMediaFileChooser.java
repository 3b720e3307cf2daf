/*
 * Picks which media file of a VAST linear ad to play. It reads the stored player quality, turns it
 * into a target bitrate, and chooses the video file whose bitrate is nearest that target. If no
 * entry qualifies, it falls back to the first list entry.
 */
package com.mivaro.oneplayer.ad.common.vast;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.oneplayer.ad.common.AdUtils;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo.InLine.Creative.Linear.MediaFile;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.List;

public class VastMediaFileChooser {

    public static MediaFile chooseMediaFileByFt(List<MediaFile> mediaFileList, Context context) {
        MediaFile destMediaFile = null;
        if (mediaFileList == null || mediaFileList.isEmpty()) {
            return destMediaFile;
        }
        // With no stored value, getPlayerQuality returns 1.
        int adquality = 0;
        adquality = getPlayerQuality(context);
        int targetBitrate = SettingConfig.AdInfo.getADBitrateByFt(context, adquality);
        int minBitrateDeltaValue = Integer.MAX_VALUE;
        for (MediaFile mediaFile : mediaFileList) {
            if (mediaFile != null && AdUtils.isVideoAd(mediaFile.getType())) {
                int value = Math.abs(mediaFile.getBitrate() - targetBitrate);
                if (value < minBitrateDeltaValue) {
                    destMediaFile = mediaFile;
                    minBitrateDeltaValue = value;
                } else if (value == minBitrateDeltaValue) {
                    // On a tie the lower bitrate wins; with a target of 800, files of 600 and 1000
                    // both differ by 200 and 600 is chosen.
                    if (destMediaFile == null || destMediaFile.getBitrate() >= mediaFile.getBitrate()) {
                        destMediaFile = mediaFile;
                        minBitrateDeltaValue = value;
                    }
                }
            }
        }

        if (destMediaFile == null) {
            // The fallback applies when no entry is a non-null video file, and it may return a
            // non-video or null entry.
            destMediaFile = mediaFileList.get(0);
        }

        if (destMediaFile != null && AdUtils.isVideoAd(destMediaFile.getType())) {
            LogUtils.info(String.format("adlog: choosing media file with %d bitrate.", destMediaFile.getBitrate()));
        }

        return destMediaFile;
    }

    public static int getPlayerQuality(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pptv", Context.MODE_PRIVATE);
        // Reads the player_quality int from the app's private preferences and returns 1 when the
        // key is absent.
        return sp.getInt("player_quality", 1);
    }
}
