// Stand-in for tinyWRAP, the JNI wrapper of the native SIP/media stack (org.fenvavia.tinyWRAP), which is not in this build: no network, no codecs.
package org.fenvavia.tinyWRAP;

public enum tmedia_pref_video_size_t {
    tmedia_pref_video_size_sqcif(0), tmedia_pref_video_size_qcif(1), tmedia_pref_video_size_qvga(2), tmedia_pref_video_size_cif(3), tmedia_pref_video_size_hvga(4), tmedia_pref_video_size_vga(5), tmedia_pref_video_size_4cif(6), tmedia_pref_video_size_svga(7), tmedia_pref_video_size_480p(8), tmedia_pref_video_size_720p(9), tmedia_pref_video_size_16cif(10), tmedia_pref_video_size_1080p(11);

    private final int swigValue;

    tmedia_pref_video_size_t(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static tmedia_pref_video_size_t swigToEnum(int swigValue) {
        for (tmedia_pref_video_size_t value : values()) {
            if (value.swigValue == swigValue) {
                return value;
            }
        }
        throw new IllegalArgumentException("No enum " + tmedia_pref_video_size_t.class + " with value " + swigValue);
    }
}
