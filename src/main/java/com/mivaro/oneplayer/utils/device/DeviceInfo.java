package com.mivaro.oneplayer.utils.device;

import android.os.Build;

/** Device facts sent with play requests. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The preferred ABI, e.g. "arm64-v8a"; "unknown" when none is reported. */
    public static String getCpuArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0 && abis[0] != null) {
            return abis[0];
        }
        return Build.CPU_ABI == null ? "unknown" : Build.CPU_ABI;
    }
}
