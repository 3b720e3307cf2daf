package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.zalnera.sdk.PlayType;
import com.zalnera.videoplayer.bean.PlayParams;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Holds the params of the current play. {@link #parsePlayParams} reads a "k=v&amp;k=v" string
 * (values URL-decoded) into a fresh {@link PlayParams}: a key sets the public field of the same
 * name; "s_playType" takes "vod"/"live"/"url" or 0/1/2; unknown keys are ignored.
 */
public class PlayParamManager {
    private PlayParams playParams = new PlayParams();

    public PlayParams getPlayParams() {
        return playParams;
    }

    public void parsePlayParams(Context context, String params) {
        PlayParams p = new PlayParams();
        if (!TextUtils.isEmpty(params)) {
            for (String kv : params.split("&")) {
                int i = kv.indexOf('=');
                if (i <= 0) {
                    continue;
                }
                set(p, kv.substring(0, i), Uri.decode(kv.substring(i + 1)));
            }
        }
        playParams = p;
    }

    private static void set(PlayParams p, String key, String value) {
        try {
            Field f = PlayParams.class.getField(key);
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                return;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(p, value);
            } else if (t == int.class || t == Integer.class) {
                f.set(p, Integer.parseInt(value.trim()));
            } else if (t == long.class || t == Long.class) {
                f.set(p, Long.parseLong(value.trim()));
            } else if (t == float.class) {
                f.set(p, Float.parseFloat(value.trim()));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(p, "1".equals(value) || "true".equalsIgnoreCase(value));
            } else if (t == PlayType.class) {
                f.set(p, playType(value));
            }
        } catch (NoSuchFieldException e) {
            // not a play parameter
        } catch (Exception e) {
            LogUtils.error("bad play param " + key + "=" + value + ": " + e);
        }
    }

    private static PlayType playType(String v) {
        String s = v.trim().toLowerCase();
        if ("1".equals(s) || "live".equals(s)) {
            return PlayType.LIVE;
        }
        if ("2".equals(s) || "url".equals(s)) {
            return PlayType.URL;
        }
        return PlayType.VOD;
    }
}
