/*
 * Carries one snapshot of media statistics, ten video values and eight audio values, as a mutable
 * object that Android can pass between components as a Parcelable. writeToParcel writes the data
 * field by field, and the Parcel constructor reads it back in the same order when CREATOR unpacks
 * a parcel, so these two lists must stay in step. Fields are public and are also exposed through
 * plain getters and setters. Nothing checks ranges or keeps the counts and loss rates consistent
 * with each other.
 */
package beldavia.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsInfo implements Parcelable{
    public int videoFps;
    public int videoWidth;
    public int videoHeight;
    public String videoCodec;
    public int videoDelay;
    public int videoTargetBitrate;
    public int videoActualBitrate;
    public int videoPackageRecv;
    public int videoPackageLost;
    public float videoPackageLostRate;
    public int audioFps;
    public int audioSampleRate;
    public String audioCodec;
    public int audioTargetBitrate;
    public int audioActualBitrate;
    public int audioPackageRecv;
    public int audioPackageLost;
    public float audioPackageLostRate;

    /**
     * Leaves every int at 0, both floats at 0.0 and both codec strings null until the setters or
     * fields are filled in.
     */
    public StatsInfo() {

    }

    /**
     * Reads values by position, since a Parcel has no field names, so the sequence of readInt,
     * readString and readFloat calls must match writeToParcel exactly. For example, if a new int
     * were written after videoDelay but not read here, videoTargetBitrate would receive that int
     * and every later field would shift by one slot.
     */
    public StatsInfo(Parcel in) {
        this.videoFps = in.readInt();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.videoCodec = in.readString();
        this.videoDelay = in.readInt();
        this.videoTargetBitrate = in.readInt();
        this.videoActualBitrate = in.readInt();
        this.videoPackageRecv = in.readInt();
        this.videoPackageLost = in.readInt();
        this.videoPackageLostRate = in.readFloat();

        // The audio block starts here and mirrors the audio writes; audio has no width, height or
        // delay fields, so it holds eight values against video's ten.
        this.audioFps = in.readInt();
        this.audioSampleRate = in.readInt();
        this.audioCodec = in.readString();
        this.audioTargetBitrate = in.readInt();
        this.audioActualBitrate = in.readInt();
        this.audioPackageRecv = in.readInt();
        this.audioPackageLost = in.readInt();
        this.audioPackageLostRate = in.readFloat();
    }

    /**
     * Getters return the public fields unchanged, so reading a field directly gives the same
     * value.
     */
    public int getAudioActualBitrate() {
        return audioActualBitrate;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public int getAudioFps() {
        return audioFps;
    }

    public int getAudioPackageLost() {
        return audioPackageLost;
    }

    public float getAudioPackageLostRate() {
        return audioPackageLostRate;
    }

    public int getAudioPackageRecv() {
        return audioPackageRecv;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getAudioTargetBitrate() {
        return audioTargetBitrate;
    }

    public int getVideoActualBitrate() {
        return videoActualBitrate;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public int getVideoDelay() {
        return videoDelay;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoPackageLost() {
        return videoPackageLost;
    }

    public float getVideoPackageLostRate() {
        return videoPackageLostRate;
    }

    public int getVideoPackageRecv() {
        return videoPackageRecv;
    }

    public int getVideoTargetBitrate() {
        return videoTargetBitrate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Setters assign without any check, so a negative count or an unusual rate is kept as given. A
     * loss rate is never recomputed from the matching received and lost counts.
     */
    public void setAudioActualBitrate(int audioActualBitrate) {
        this.audioActualBitrate = audioActualBitrate;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public void setAudioFps(int audioFps) {
        this.audioFps = audioFps;
    }

    public void setAudioPackageLost(int audioPackageLost) {
        this.audioPackageLost = audioPackageLost;
    }

    public void setAudioPackageLostRate(float audioPackageLostRate) {
        this.audioPackageLostRate = audioPackageLostRate;
    }

    public void setAudioPackageRecv(int audioPackageRecv) {
        this.audioPackageRecv = audioPackageRecv;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public void setAudioTargetBitrate(int audioTargetBitrate) {
        this.audioTargetBitrate = audioTargetBitrate;
    }

    public void setVideoActualBitrate(int videoActualBitrate) {
        this.videoActualBitrate = videoActualBitrate;
    }

    public void setVideoCodec(String videoCodec) {

        this.videoCodec = videoCodec;
    }

    public void setVideoDelay(int videoDelay) {
        this.videoDelay = videoDelay;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoPackageLost(int videoPackageLost) {
        this.videoPackageLost = videoPackageLost;
    }

    public void setVideoPackageLostRate(float videoPackageLostRate) {
        this.videoPackageLostRate = videoPackageLostRate;
    }

    public void setVideoPackageRecv(int videoPackageRecv) {
        this.videoPackageRecv = videoPackageRecv;
    }

    public void setVideoTargetBitrate(int videoTargetBitrate) {
        this.videoTargetBitrate = videoTargetBitrate;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    /**
     * Lists all eighteen fields in declaration order. Codec strings are printed without quotes, so
     * a null codec appears as the text null.
     */
    @Override
    public String toString() {
        return "StatsInfo{" +
                "videoFps=" + videoFps +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", videoCodec=" + videoCodec +
                ", videoDelay=" + videoDelay +
                ", videoTargetBitrate=" + videoTargetBitrate +
                ", videoActualBitrate=" + videoActualBitrate +
                ", videoPackageRecv=" + videoPackageRecv +
                ", videoPackageLost=" + videoPackageLost +
                ", videoPackageLostRate=" + videoPackageLostRate +
                ", audioFps=" + audioFps +
                ", audioSampleRate=" + audioSampleRate +
                ", audioCodec=" + audioCodec +
                ", audioTargetBitrate=" + audioTargetBitrate +
                ", audioActualBitrate=" + audioActualBitrate +
                ", audioPackageRecv=" + audioPackageRecv +
                ", audioPackageLost=" + audioPackageLost +
                ", audioPackageLostRate=" + audioPackageLostRate +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only content kind Parcelable
     * reports through this value.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignores flags and writes the video block followed by the audio block. writeString accepts a
     * null codec, and the matching readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.videoFps);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeString(this.videoCodec);
        dest.writeInt(this.videoDelay);
        dest.writeInt(this.videoTargetBitrate);
        dest.writeInt(this.videoActualBitrate);
        dest.writeInt(this.videoPackageRecv);
        dest.writeInt(this.videoPackageLost);
        dest.writeFloat(this.videoPackageLostRate);

        dest.writeInt(this.audioFps);
        dest.writeInt(this.audioSampleRate);
        dest.writeString(this.audioCodec);
        dest.writeInt(this.audioTargetBitrate);
        dest.writeInt(this.audioActualBitrate);
        dest.writeInt(this.audioPackageRecv);
        dest.writeInt(this.audioPackageLost);
        dest.writeFloat(this.audioPackageLostRate);
    }

    /**
     * Android finds this field by its exact name CREATOR when unparceling, so renaming or removing
     * it makes StatsInfo unreadable from a Parcel. createFromParcel simply delegates to the Parcel
     * constructor.
     */
    public static final Creator<StatsInfo> CREATOR = new Creator<StatsInfo>() {
        @Override
        public StatsInfo createFromParcel(Parcel source) {
            return new StatsInfo(source);
        }

        @Override
        public StatsInfo[] newArray(int size) {
            return new StatsInfo[size];
        }
    };
}
