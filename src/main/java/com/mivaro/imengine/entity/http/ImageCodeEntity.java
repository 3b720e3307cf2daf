package com.mivaro.imengine.entity.http;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class ImageCodeEntity extends HttpEntity {

    public static final Parcelable.Creator<ImageCodeEntity> CREATOR = new Parcelable.Creator<ImageCodeEntity>() {
        @Override
        public ImageCodeEntity createFromParcel(Parcel source) {
            return new ImageCodeEntity(source);
        }

        @Override
        public ImageCodeEntity[] newArray(int size) {
            return new ImageCodeEntity[size];
        }
    };

    public Bitmap bitmap;

    public ImageCodeEntity() {
    }

    public ImageCodeEntity(Parcel in) {
        super(in);
        this.bitmap = (Bitmap) in.readValue(getClass().getClassLoader());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.bitmap);
    }

    @Override
    public String toString() {
        return "ImageCodeEntity{" + "bitmap=" + bitmap + "}";
    }
}
