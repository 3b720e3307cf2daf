/*
 * Static player helpers: reading a local media file's duration, setting the current window's
 * brightness relative to the system setting, and setting the music stream volume. The three
 * methods are independent and share no state.
 */
package com.mivaro.oneplayer.commonutils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.io.IOException;

/**
 * 工具类
 *
 */
public class PlayerUtil {

	/**
	 * 获取本地视频时长
	 * 
	 * @param path 路径
	 * @return 时长
	 * @throws IOException
	 */
	public static int getDuration(String path) throws IOException{
		// The retriever is released in finally, so it is freed on every path, including the early
		// returns.
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try {
			mediaMetadataRetriever.setDataSource(path);
			String duration = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Missing metadata, unparsable text and any exception all map to -1. Exceptions are
			// caught here, so callers get -1 rather than IOException.
			if (TextUtils.isEmpty(duration)) {
				return -1;
			}
			// The duration metadata is reported in milliseconds.
			return ParseUtil.parseInt(duration, -1);
		} catch (Exception e) {
			LogUtils.error("播放器::获取本地资源总时长的时候报错::",e);
			return -1;
		} finally {
			mediaMetadataRetriever.release();
		}
	}

	// 调节亮度
	public static void setPlayerBrightness(Activity activity, float delta) {
		Window mWindow = activity.getWindow();
		WindowManager.LayoutParams lpa = mWindow.getAttributes();
		// 0.5 is used when the system setting cannot be read; the setting's 0 to 255 range is
		// scaled to 0 to 1.
		float mBrightness = 0.5f;
		try {
			mBrightness = Settings.System.getInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS) / 255f;
		} catch (Exception e) {
		}

		// delta is in percent. For example, system brightness 128 gives 0.502, and delta 10 yields
		// 0.602. A delta of -80 from 0.5 gives -0.3, which is clamped up to 0.01.
		float bh = mBrightness + delta / 100;
		if (bh > 1.0f) {
			bh = 1.0f;
		} else if (bh < 0.01f) {
			bh = 0.01f;
		}
		// Only this window's brightness changes; the system brightness setting is left as it is.
		lpa.screenBrightness = bh;
		mWindow.setAttributes(lpa);
	}

	// 调节音量
	public static void setSystemVolume(Context context, float delta) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int streamMaxVolume = 0;
		int mCurrVolumn = 0;

		if (audioManager != null) {
			streamMaxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// delta is truncated and treated as an absolute percentage of the maximum volume, not
			// added to the current volume.
			mCurrVolumn = (int) delta;
		}

		// Integer math: with delta 50.7 and a maximum of 15, the result is 50*15/100 = 7. Without
		// an AudioManager both factors stay 0 and no volume is set.
		int currVolume = mCurrVolumn * streamMaxVolume / 100;
		if (currVolume > streamMaxVolume)
			currVolume = streamMaxVolume;
		if (currVolume < 0)
			currVolume = 0;
		if (audioManager != null) {
			// Flags 0 means the system volume panel is not shown.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0); // tempvolume:音量绝对值
		}
	}

}
