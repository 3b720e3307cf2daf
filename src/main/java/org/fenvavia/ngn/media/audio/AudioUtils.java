/*
 * Holds one lazily created shared object that attaches Android's echo canceler, automatic gain
 * control and noise suppressor effects to an audio session. For each effect there is a support
 * check, an init that creates and enables it for a session id, and a release that disables, frees
 * and clears it. Each field holds at most one effect, so release must come before init can attach
 * that effect to another session.
 */
package org.fenvavia.ngn.media.audio;

import android.annotation.SuppressLint;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import org.fenvavia.ngn.NgnApplication;

/**
 * The audiofx classes need API 16, so every path that first touches them checks getSDKVersion.
 */
@SuppressLint("NewApi")
public class AudioUtils {

    private static AudioUtils mAudioUtils;
    private AcousticEchoCanceler aec;
    private AutomaticGainControl agc;
    private NoiseSuppressor ns;

    public static AudioUtils getInstance() {
        if (mAudioUtils == null) {
            mAudioUtils = new AudioUtils();
        }
        return mAudioUtils;
    }

    // AEC  Acoustic Echo Canceler 回声消除器
    public boolean isSupportAEC() {
        if (NgnApplication.getSDKVersion() < 16) {
            return false;
        } else {
            return AcousticEchoCanceler.isAvailable();
        }
    }

    /**
     * Returns false and keeps the existing effect if one is already held; for example, initAEC(7)
     * after initAEC(5) leaves session 5's canceler in place.
     */
    public boolean initAEC(int sessionId) {
        boolean isSuccess = false;
        if (NgnApplication.getSDKVersion() < 16 || aec != null) {
            return isSuccess;
        }
        aec = AcousticEchoCanceler.create(sessionId);
        if (aec == null) {
            return isSuccess;
        }
        aec.setEnabled(true);
        // The result is the state read back from the effect, so false here still leaves aec set
        // and needing release.
        isSuccess = aec.getEnabled();
        return isSuccess;
    }

    public boolean isAECExist() {
        return aec == null ? false : true;
    }

    /**
     * No SDK check is needed because aec can only be non-null after initAEC passed its own check.
     */
    public boolean setAECEnabled(boolean enable) {
        boolean isSuccess = false;
        if (aec == null) {
            return isSuccess;
        }
        aec.setEnabled(enable);
        isSuccess = aec.getEnabled();
        return isSuccess;
    }

    /**
     * Returns true only when an effect was actually freed, and nulling the field lets a later
     * initAEC create a new one.
     */
    public boolean releaseAEC() {
        boolean isSuccess = false;
        if (NgnApplication.getSDKVersion() < 16 || aec == null) {
            return isSuccess;
        }
        if (aec.getEnabled() == true) {
            aec.setEnabled(false);
        }
        aec.release();
        aec = null;
        isSuccess = true;
        return isSuccess;
    }

    //AGC Automatic Gain Control 自动增益控制
    public boolean isSupportAGC() {
        if (NgnApplication.getSDKVersion() < 16) {
            return false;
        } else {
            return AutomaticGainControl.isAvailable();
        }
    }

    /**
     * Same contract as initAEC: false if a gain control already exists, creation failed, or
     * enabling did not take.
     */
    public boolean initAGC(int sessionId) {
        boolean isSuccess = false;
        if (NgnApplication.getSDKVersion() < 16 || agc != null) {
            return isSuccess;
        }
        agc = AutomaticGainControl.create(sessionId);
        if (agc == null) {
            return isSuccess;
        }
        agc.setEnabled(true);
        isSuccess = agc.getEnabled();
        return isSuccess;
    }

    /**
     * Disables, releases and clears agc so initAGC can run again.
     */
    public boolean releaseAGC() {
        boolean isSuccess = false;
        if (NgnApplication.getSDKVersion() < 16 || agc == null) {
            return isSuccess;
        }
        if (agc.getEnabled() == true) {
            agc.setEnabled(false);
        }
        agc.release();
        agc = null;
        isSuccess = true;
        return isSuccess;
    }

    //NS Noise Suppressor 噪声抑制
    public boolean isSupportNS() {
        if (NgnApplication.getSDKVersion() < 16) {
            return false;
        } else {
            return android.media.audiofx.NoiseSuppressor.isAvailable();
        }
    }

    /**
     * Same contract as initAEC, applied to the noise suppressor.
     */
    public boolean initNS(int sessionId) {
        boolean isSuccess = false;
        if (NgnApplication.getSDKVersion() < 16 || ns != null) {
            return isSuccess;
        }
        ns = android.media.audiofx.NoiseSuppressor.create(sessionId);
        if (ns == null) {
            return isSuccess;
        }
        ns.setEnabled(true);
        isSuccess = ns.getEnabled();
        return isSuccess;
    }

    /**
     * Returns false when no suppressor is held.
     */
    public boolean releaseNS() {
        boolean isSuccess = false;
        if (NgnApplication.getSDKVersion() < 16 || ns == null) {
            return isSuccess;
        }
        if (ns.getEnabled() == true) {
            ns.setEnabled(false);
        }
        ns.release();
        ns = null;
        isSuccess = true;
        return isSuccess;
    }

}
