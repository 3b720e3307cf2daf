package com.mivaro.snmessenger.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.snmessenger.SnApp;

/**
 * The portraits built into the app. A portrait id of the form "system_avatar_..." names one of
 * them (a drawable of that name) instead of a picture stored on the server.
 */
public final class StaticPhotos {

    public static final String SYSTEM_AVATAR_PREFIX = "system_avatar_";
    private static final String DEFAULT_USER_PHOTO = SYSTEM_AVATAR_PREFIX + "default";
    private static final String CRACKED_PICTURE = "cracked_picture";

    private StaticPhotos() {
    }

    public static boolean isSystemAvatar(String portraitId) {
        return !TextUtils.isEmpty(portraitId) && portraitId.startsWith(SYSTEM_AVATAR_PREFIX);
    }

    /**
     * The drawable of a built-in portrait, or 0 when the id names none.
     */
    public static int getSystemAvatarId(String portraitId) {
        if (!isSystemAvatar(portraitId)) {
            return 0;
        }
        Context context = SnApp.getAppContext();
        return context.getResources().getIdentifier(portraitId, "drawable", context.getPackageName());
    }

    /**
     * The resource URI of a built-in portrait.
     */
    public static String convertSystemAvatar(String portraitId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + SnApp.getAppContext().getPackageName()
                + "/drawable/" + portraitId;
    }

    public static String getDefaultUserPhotoUrl() {
        return DEFAULT_USER_PHOTO;
    }

    /**
     * The picture shown in place of one that cannot be decoded.
     */
    public static Uri getCrackedPictureUri() {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + SnApp.getAppContext().getPackageName()
                + "/drawable/" + CRACKED_PICTURE);
    }
}
