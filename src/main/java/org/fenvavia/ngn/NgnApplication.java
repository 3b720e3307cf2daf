package org.fenvavia.ngn;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;
import android.view.WindowManager;

/**
 * Base Application of the SIP engine: keeps the application for the engine's services and hands
 * out the system services they use.
 */
public class NgnApplication extends Application {
    private static NgnApplication sInstance;

    public NgnApplication() {
        sInstance = this;
    }

    public static NgnApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The ZTE N983 needs its own camera handling.
     */
    public static boolean isZTEN983() {
        return "ZTE-N983".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * Devices whose proximity sensor reports "near" all the time; the call screen does not use it
     * there.
     */
    public static boolean isBuggyProximitySensor() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return model.equalsIgnoreCase("SPH-M900") || model.equalsIgnoreCase("GT-I9000");
    }

    public static AudioManager getAudioManager() {
        return (AudioManager) sInstance.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AlarmManager getAlarmManager() {
        return (AlarmManager) sInstance.getSystemService(Context.ALARM_SERVICE);
    }

    public static PowerManager getPowerManager() {
        return (PowerManager) sInstance.getSystemService(Context.POWER_SERVICE);
    }

    public static SensorManager getSensorManager() {
        return (SensorManager) sInstance.getSystemService(Context.SENSOR_SERVICE);
    }

    public static Display getDefaultDisplay() {
        WindowManager wm = (WindowManager) sInstance.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }
}
