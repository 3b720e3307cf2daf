/*
 * Static helpers for the SDK. Per-key string settings persist in the "userConfig"
 * SharedPreferences file. Parsers turn a remotely supplied JSON string into H.264 hardware codec
 * device lists, video encoding parameters, or a boolean flag. There are also small logging and
 * assertion helpers. None of the parsers lets a parse failure escape: each logs it and falls back
 * to an empty list, false, or an unchanged target.
 */
package beldavia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import beldavia.sdk.MediaConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;

public class RtcUtils {
    /**
     * Helper method for building a string of thread information.
     */
    public static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    public static String getUserConfig(Context context, String key, String defvalue) {
        // Mode 0 is private mode; defvalue comes back when putUserConfig never stored the key.
        return context.getSharedPreferences("userConfig", 0).getString(key, defvalue);
    }

    public static ArrayList<String> parseHardwareDecoderBlacklist(String remoteValue) {
        LogUtils.e("RTCUtils getHardwareDecoderBlacklist json =" + remoteValue);
        ArrayList<String> value = new ArrayList<String>();
        if (TextUtils.isEmpty(remoteValue)) {
            return value;
        }
        try {
            JSONObject json = new JSONObject(remoteValue);
            // Expects {"H264HardwareDecoderBlacklist":{"Devices":[...]}}. If the outer object is
            // missing, optJSONObject returns null, the chained call throws, and the catch leaves
            // the list empty.
            JSONArray array = json.optJSONObject("H264HardwareDecoderBlacklist").optJSONArray("Devices");

            if ((array != null) && (array.length() > 0)) {
                for (int i = 0; i < array.length(); i++) {
                    // Every element is turned into text, so ["devA", 7] yields "devA" and "7".
                    value.add(array.get(i).toString());
                }
            }
        } catch (Exception e) {
            LogUtils.e("JSONException ");
        }
        // The string is parsed before the loop and indexing stays in range, so the list is either
        // complete or empty.
        return value;
    }

    public static void applyDefaultConfig(MediaConfig params, VIDEO_SOURCE_TYPE sourceType, String remoteValue) {
        LogUtils.e("RTCUtils useDefaultConfig json =" + remoteValue);
        try {
            // There is no empty check here. A string that does not parse throws before any setter
            // runs, leaving params as they were.
            JSONObject json = new JSONObject(remoteValue);

            // Only the screen source type reads the screen_* keys; every other type, including
            // null, reads the video_* keys.
            if (sourceType == VIDEO_SOURCE_TYPE.VIDEO_SOURCE_SCREEN_TYPE) {

                // optInt gives 0 for a missing or non-numeric key. For example,
                // {"video_width":1280} for a camera sets the width to 1280 and the frame rate,
                // height and all three bitrates to 0.
                params.setFrameRate(json.optInt("screen_frame_rate"));
                params.setVideo_width(json.optInt("screen_width"));
                params.setVideo_height(json.optInt("screen_height"));

                params.setMax_video_bitrate(json.optInt("screen_max_bitrate"));
                params.setMin_video_bitrate(json.optInt("screen_min_bitrate"));
                params.setStart_video_bitrate(json.optInt("screen_start_birate"));
            } else {
                params.setFrameRate(json.optInt("video_frame_rate"));
                params.setVideo_width(json.optInt("video_width"));
                params.setVideo_height(json.optInt("video_height"));

                params.setMax_video_bitrate(json.optInt("video_max_bitrate"));
                params.setMin_video_bitrate(json.optInt("video_min_bitrate"));
                params.setStart_video_bitrate(json.optInt("video_start_birate"));
            }
        } catch (Exception e) {
            LogUtils.e("useDefaultConfig JSONException ");
        }
    }

    /**
     * Helper method for checking values.
     */
    public static void checkCondition(boolean success) {
        if (!success) {
            // Thrown every time the check fails, whether or not Java assert statements are
            // enabled.
            throw new AssertionError("Expected condition to be true");
        }
    }

    public static ArrayList<String> parseHardwareDecoderWhitelist(String remoteValue) {
        // Same JSON shape and fallbacks as the decoder blacklist, read under
        // "H264HardwareDecoderWhitelist".
        LogUtils.e("RTCUtils getHardwareDecoderWhiteist json =" + remoteValue);
        ArrayList<String> value = new ArrayList<String>();
        if (TextUtils.isEmpty(remoteValue)) {
            return value;
        }
        try {
            JSONObject json = new JSONObject(remoteValue);
            JSONArray array = json.optJSONObject("H264HardwareDecoderWhitelist").optJSONArray("Devices");

            if ((array != null) && (array.length() > 0)) {
                for (int i = 0; i < array.length(); i++) {
                    value.add(array.get(i).toString());
                }
            }
        } catch (Exception e) {
            LogUtils.e("JSONException ");
        }
        return value;
    }

    public static void putUserConfig(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("userConfig", 0).edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its boolean success result is not
        // checked.
        editor.commit();
    }

    public static boolean isFdLimitEnabled(String remoteValue) {
        LogUtils.d("RTCUtils enableModifyFdLimit json =" + remoteValue);
        boolean value = false;
        if (TextUtils.isEmpty(remoteValue)) {
            return value;
        }
        try {
            JSONObject json = new JSONObject(remoteValue);
            // getBoolean throws when the key is missing or holds no boolean, so those cases, like
            // malformed JSON, return false.
            value = json.getBoolean("EnableSetFdLimit");
        } catch (Exception e) {
            LogUtils.d("JSONException " + e.getMessage());
        }
        return value;
    }

    public static ArrayList<String> parseHardwareEncoderBlacklist(String remoteValue) {
        LogUtils.e("RTCUtils getHardwareEncoderBlacklist json =" + remoteValue);
        ArrayList<String> value = new ArrayList<String>();
        if (TextUtils.isEmpty(remoteValue)) {
            return value;
        }
        try {
            JSONObject json = new JSONObject(remoteValue);
            // Same JSON shape and fallbacks as the decoder lists, read under
            // "H264HardwareEncoderBlacklist".
            JSONArray array = json.optJSONObject("H264HardwareEncoderBlacklist").optJSONArray("Devices");

            if ((array != null) && (array.length() > 0)) {
                for (int i = 0; i < array.length(); i++) {
                    value.add(array.get(i).toString());
                }
            }
        } catch (Exception e) {
            LogUtils.e("JSONException ");
        }
        return value;
    }

    public static ArrayList<String> parseHardwareEncoderWhitelist(String remoteValue) {
        LogUtils.e("RTCUtils getHardwareEncoderWhitelist json =" + remoteValue);
        ArrayList<String> value = new ArrayList<String>();
        if (TextUtils.isEmpty(remoteValue)) {
            return value;
        }
        try {
            JSONObject json = new JSONObject(remoteValue);
            // Same JSON shape and fallbacks as the decoder lists, read under
            // "H264HardwareEncoderWhitelist".
            JSONArray array = json.optJSONObject("H264HardwareEncoderWhitelist").optJSONArray("Devices");

            if ((array != null) && (array.length() > 0)) {
                for (int i = 0; i < array.length(); i++) {
                    value.add(array.get(i).toString());
                }
            }
        } catch (Exception e) {
            LogUtils.e("JSONException ");
        }
        return value;
    }

    /**
     * Helper method to debug Android device problems.
     */
    public static void logDeviceInfo(String tag) {
        Log.d(tag, "Android SDK: " + Build.VERSION.SDK_INT + ", "
                + "Release: " + Build.VERSION.RELEASE + ", "
                + "Brand: " + Build.BRAND + ", "
                + "Device: " + Build.DEVICE + ", "
                + "Id: " + Build.ID + ", "
                + "Hardware: " + Build.HARDWARE + ", "
                + "Manufacturer: " + Build.MANUFACTURER + ", "
                + "Model: " + Build.MODEL + ", "
                + "Product: " + Build.PRODUCT);
    }
}
