package com.mivaro.facedetectmanager.http.util;

import com.mivaro.facedetectmanager.FaceDetectManager;

/**
 * Addresses of the face service. They follow the server type chosen with
 * FaceDetectManager.setServerType (production until then); the setting (system property)
 * facedetect.server, e.g. http://localhost:8091, points every server type at that host instead.
 */
public class HttpConstants {

    public static String URL_REGISTER;
    public static String URL_UNREGISTER;
    public static String URL_UPDATE;
    public static String URL_FIND_PERSON;
    public static String URL_RECOGNIZE;
    public static String URL_COMPARE_IN_GROUP;
    public static String URL_COMPARES_IN_GROUP;
    public static String URL_GET_FACE_DETECT_CONFIG;
    public static String URL_SUBMIT_LOG_ANONYMOUS;

    static {
        setServerType(FaceDetectManager.ServerType.PRD);
    }

    public static void setServerType(FaceDetectManager.ServerType serverType) {
        String host;
        switch (serverType) {
            case SIT:
                host = "https://face-sit.example";
                break;
            case PRE:
                host = "https://face-pre.example";
                break;
            default:
                host = "https://face.example";
                break;
        }
        String override = System.getProperty("facedetect.server");
        if (override != null && override.length() > 0) {
            host = override;
        }
        URL_REGISTER = host + "/face/person/register";
        URL_UNREGISTER = host + "/face/person/unregister";
        URL_UPDATE = host + "/face/person/update";
        URL_FIND_PERSON = host + "/face/person/find";
        URL_RECOGNIZE = host + "/face/recognize";
        URL_COMPARE_IN_GROUP = host + "/face/compareInGroup";
        URL_COMPARES_IN_GROUP = host + "/face/comparesInGroup";
        URL_GET_FACE_DETECT_CONFIG = host + "/face/config";
        URL_SUBMIT_LOG_ANONYMOUS = host + "/face/log/anonymous";
    }
}
