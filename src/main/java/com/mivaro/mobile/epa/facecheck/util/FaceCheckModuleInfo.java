/*
 * Keeps the face check module's source type and version in static fields. Both are null until
 * setModuleInfo is called, and each call overwrites both together.
 */
package com.mivaro.mobile.epa.facecheck.util;

import com.mivaro.mobile.epa.kits.common.SourceConfig;

public class FaceCheckModuleInfo {
    public static SourceConfig.SourceType sourceType;
    public static String version;

    public static void setModuleInfo(SourceConfig.SourceType sourceType, String version) {
        FaceCheckModuleInfo.sourceType = sourceType;
        FaceCheckModuleInfo.version = version;
    }

    public static SourceConfig.SourceType getSourceType() {
        return sourceType;
    }

    public static String getVersion() {
        return version;
    }
}
