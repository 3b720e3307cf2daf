package org.fenvavia.ngn.media;

/**
 * What a SIP session carries.
 */
public enum NgnMediaType {
    None, Audio, Video, AudioVideo, SMS, Chat, FileTransfer, Msrp;

    public static boolean isAudioVideoType(NgnMediaType type) {
        return type == Audio || type == Video || type == AudioVideo;
    }
}
