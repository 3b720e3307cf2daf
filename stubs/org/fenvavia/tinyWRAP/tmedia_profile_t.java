// Stand-in for tinyWRAP, the JNI wrapper of the native SIP/media stack (org.fenvavia.tinyWRAP), which is not in this build: no network, no codecs.
package org.fenvavia.tinyWRAP;

public enum tmedia_profile_t {
    tmedia_profile_default(0), tmedia_profile_rtcweb(1);

    private final int swigValue;

    tmedia_profile_t(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static tmedia_profile_t swigToEnum(int swigValue) {
        for (tmedia_profile_t value : values()) {
            if (value.swigValue == swigValue) {
                return value;
            }
        }
        throw new IllegalArgumentException("No enum " + tmedia_profile_t.class + " with value " + swigValue);
    }
}
