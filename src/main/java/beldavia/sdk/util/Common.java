package beldavia.sdk.util;

import android.content.Context;

/**
 * Values shared across the SDK: the application context set when the SDK is created and the id
 * of the user who joined the room last.
 */
public class Common {
    public static Context mAppContext;
    public static String userId;
}
