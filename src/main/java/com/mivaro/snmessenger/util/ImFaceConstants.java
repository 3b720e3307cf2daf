package com.mivaro.snmessenger.util;

import com.mivaro.imengine.BuildProperties;

/**
 * What the app tells the face recognition service about itself: its app id and key, the face
 * group of its users and its name. They follow the server type, so a server switch updates them.
 * The id and key come from the system properties snim.face.appId and snim.face.appKey; without
 * them they are placeholders, which the service knows no app by.
 */
public final class ImFaceConstants {

    public static String APP_ID;
    public static String APP_KEY;
    public static String GROUP_ID;
    public static String ITP_NAME = "snim";

    static {
        updateFaceConstants();
    }

    private ImFaceConstants() {
    }

    public static void updateFaceConstants() {
        APP_ID = System.getProperty("snim.face.appId", "YOUR_FACE_APP_ID");
        APP_KEY = System.getProperty("snim.face.appKey", "YOUR_FACE_APP_KEY");
        GROUP_ID = BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD ? "snim" : "snim_test";
    }
}
