package com.selterel.sn_stream;

import android.os.Bundle;

/**
 * Receives the streamer's events: "event" is the event code, "arg1"/"arg2" its arguments.
 */
public interface tEvent {
    void onEvent(Bundle bundle);
}
