package com.mivaro.facedetectmanager.utils;

import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.http.util.HttpConstants;

/**
 * Process-wide switches set through FaceDetectManager's static setters.
 */
public class Utils {

    /**
     * Off unless turned on: the face bitmap that passed detection is not written to storage.
     */
    public static boolean isSaveFaceBitmap = false;

    public static FaceDetectManager.ServerType serverType = FaceDetectManager.ServerType.PRD;

    public static boolean isSaveFaceBitmap() {
        return isSaveFaceBitmap;
    }

    public static void setIsSaveFaceBitmap(boolean isSaveFaceBitmap) {
        Utils.isSaveFaceBitmap = isSaveFaceBitmap;
    }

    public static FaceDetectManager.ServerType getServerType() {
        return serverType;
    }

    /**
     * Also moves every face service address to that server.
     */
    public static void setServerType(FaceDetectManager.ServerType serverType) {
        Utils.serverType = serverType;
        HttpConstants.setServerType(serverType);
    }
}
