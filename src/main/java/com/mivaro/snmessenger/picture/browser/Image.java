package com.mivaro.snmessenger.picture.browser;

import android.os.Parcel;

/**
 * A picture of the device's media store.
 */
public class Image extends Media {

    public Image(int id, String title, String displayName, String mimeType, String path, long size, long dateModified) {
        super(id, title, displayName, mimeType, path, size, dateModified);
    }

    Image(Parcel in) {
        super(in);
    }
}
