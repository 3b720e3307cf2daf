// Stand-in for tinyWRAP, the JNI wrapper of the native SIP/media stack (org.fenvavia.tinyWRAP), which is not in this build: no network, no codecs.
package org.fenvavia.tinyWRAP;

public enum tmedia_mode_t {
    tmedia_mode_none(0), tmedia_mode_optional(1), tmedia_mode_mandatory(2);

    private final int swigValue;

    tmedia_mode_t(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static tmedia_mode_t swigToEnum(int swigValue) {
        for (tmedia_mode_t value : values()) {
            if (value.swigValue == swigValue) {
                return value;
            }
        }
        throw new IllegalArgumentException("No enum " + tmedia_mode_t.class + " with value " + swigValue);
    }
}
