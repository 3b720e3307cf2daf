package com.mivaro.snmessenger.picture.browser;

import android.os.Parcel;

/**
 * A video of the device's media store, with its length in milliseconds.
 */
public class Video extends Media {

    private String album;
    private String artist;
    private long duration;

    public Video(int id, String title, String album, String artist, String displayName, String mimeType,
                 String path, long size, long duration, long dateModified) {
        super(id, title, displayName, mimeType, path, size, dateModified);
        this.album = album;
        this.artist = artist;
        this.duration = duration;
    }

    Video(Parcel in) {
        super(in);
        album = in.readString();
        artist = in.readString();
        duration = in.readLong();
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeLong(duration);
    }
}
