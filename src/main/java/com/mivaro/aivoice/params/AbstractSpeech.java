/*
 * Base class that keeps a SpeechParams map and gives subclasses string get and set access to it,
 * with PARAMS as a bulk key. setParameter sends each call to a full clear, a bulk parse, a removal
 * or a single put. getParameter falls back to the SpeechParams defaults for keys that are not set.
 */
package com.mivaro.aivoice.params;

import android.text.TextUtils;

import com.mivaro.aivoice.SpeechConstant;

public abstract class AbstractSpeech {
    /**
     * Public, and also returned by getSpeechParams, so outside code can change values without
     * going through setParameter.
     */
    public SpeechParams mSpeechParams = new SpeechParams();

    public boolean destroy() {
        // Clears only the set values; the defaults stay, so getParameter still returns answers
        // afterwards.
        mSpeechParams.values.clear();
        return true;
    }

    public boolean setParameter(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // A non-empty PARAMS string merges into the existing values rather than replacing them:
        // "appid=x" keeps any audio_format set earlier.
        if (key.equals(SpeechConstant.PARAMS)) {
            if (TextUtils.isEmpty(value)) {
                mSpeechParams.values.clear();
            } else {
                mSpeechParams.parseParams(value);
            }
            return true;
        }

        // An empty or null value deletes the key, so it reads back as its default. The call
        // returns false when the key was not set.
        if (TextUtils.isEmpty(value)) {
            return deleteParameter(key);
        }

        mSpeechParams.putValue(key, value);

        return true;
    }

    private boolean deleteParameter(String key) {
        return null != mSpeechParams.removeValue(key);
    }

    public String getParameter(String key) {
        String result;
        if (SpeechConstant.PARAMS.equals(key)) {
            // Serializes only values that were set, never defaults; with nothing set the result is
            // an empty string.
            result = mSpeechParams.toString();
        } else {
            result = mSpeechParams.getValue(key);
        }
        return result;
    }

    public SpeechParams getSpeechParams() {
        return mSpeechParams;
    }
}
