/*
 * Stores string parameters in two maps. values holds what callers set, and defaults holds a fixed
 * fallback for each known key, filled in the constructor. Writes go to values only: parseParams
 * handles comma-separated key=value text, putValue handles single pairs, and removeValue drops a
 * key. getValue reads values first and uses the default when the set value is missing or empty, so
 * clearing values restores every default. toString serializes values alone, in the same
 * comma-separated key=value form that parseParams reads.
 */
package com.mivaro.aivoice.params;

import android.text.TextUtils;

import com.mivaro.aivoice.SpeechConstant;
import com.mivaro.aivoice.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class SpeechParams {
    public HashMap<String, String> values = new HashMap<>();

    public HashMap<String, String> defaults = new HashMap<>();

    /**
     * Every key maps to a string, numeric ones included, such as speed "50"; getValue returns
     * these when no value is set.
     */
    public SpeechParams() {
        defaults.put(SpeechConstant.APPID, "");
        defaults.put(SpeechConstant.APPSERCETKEY, "");

        defaults.put(SpeechConstant.AUDIO_SAMPLE_RATE, SpeechConstant.SAMPLE_RATE_8KHZ);
        defaults.put(SpeechConstant.AUDIO_SAMPLE_DIGIT, SpeechConstant.SAMPLE_DIGIT_16BIT);
        defaults.put(SpeechConstant.AUDIO_FORMAT, SpeechConstant.AUDIO_FORMAT_PCM);
        defaults.put(SpeechConstant.AUDIO_CHANNEL, "1");

        defaults.put(SpeechConstant.ASR_RETURN_MODE, "0");
        defaults.put(SpeechConstant.ASR_VAD_MODE, "1");
        defaults.put(SpeechConstant.ASR_PUNCTUATE, "0");
        defaults.put(SpeechConstant.ASR_AUDIO_SOURCE, SpeechConstant.AUDIO_SOURCE_LOCAL);
        defaults.put(SpeechConstant.ASR_SOURCE_PATH, "");
        defaults.put(SpeechConstant.ASR_OPEN_REAL, "0");


        defaults.put(SpeechConstant.TTS_VOICE_NAME, "1");
        defaults.put(SpeechConstant.TTS_VOICE_SPEED, "50");
        defaults.put(SpeechConstant.TTS_VOICE_VOLUME, "50");
        defaults.put(SpeechConstant.TTS_VOICE_PITCH, "50");
        defaults.put(SpeechConstant.TTS_VOICE_MOOD, "1");
        defaults.put(SpeechConstant.TTS_LANG_TYPE, "1");
        defaults.put(SpeechConstant.TTS_DIALECT, "1");
        defaults.put(SpeechConstant.TTS_SCENE, "1");
        defaults.put(SpeechConstant.TTS_OPEN_REAL, "0");
    }

    public void parseParams(final String params) {

        if (!TextUtils.isEmpty(params)) {
            // Values cannot contain commas, because each comma starts a new pair. Example:
            // "appid=abc,audio_format=wav,bad,=x" splits into four entries.
            String[] strs = params.split(",");
            for (int i = 0; i < strs.length; i++) {
                String keyVal = strs[i];
                int index = keyVal.indexOf("=");

                // Skips entries with no '=' (index -1, like "bad") or an empty key (index 0, like
                // "=x"). In the example, only appid and audio_format are stored.
                if (index <= 0 || index >= keyVal.length()) {
                    continue;
                }

                String key = keyVal.substring(0, index);
                // Everything after the first '=' is the value, so "a=b=c" stores key a with value
                // b=c. "a=" stores an empty value, which getValue then replaces with the default.
                String value = keyVal.substring(index + 1);
                Logger.debug("com.mivaro.aivoice.b.b", "key=" + key);
                Logger.debug("com.mivaro.aivoice.b.b", "value=" + value);

                if (!TextUtils.isEmpty(key) && value != null) {
                    values.put(key, value);
                }
            }
        }
    }

    public String removeValue(String key) {
        // Returns the removed value, or null when the key is empty or not set; AbstractSpeech uses
        // that null to report that nothing was deleted.
        if (!TextUtils.isEmpty(key)) {
            return values.remove(key);
        }

        return null;
    }

    public void putValue(String key, String value) {
        // Empty keys and null values are ignored silently, but an empty value is stored.
        if (!TextUtils.isEmpty(key) && value != null) {
            values.put(key, value);
        }
    }

    public String getValue(String key) {
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            if (values.containsKey(key)) {
                value = values.get(key);
            }

            // An empty stored value counts as unset: with tts_voice_speed set to "" the result is
            // the default "50". An unknown key with no default yields null.
            if (TextUtils.isEmpty(value)) {
                value = defaults.get(key);
            }
        }

        return value;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Entries come out in HashMap iteration order, not in the order they were set.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(entry.getValue());
            buffer.append(",");
        }

        // Drops the trailing comma, so {a=1,b=2} gives a=1,b=2 in map order; an empty map gives
        // "".
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        return buffer.toString();
    }

}
