package com.prirara.utils;

import android.os.Bundle;

/**
 * Event callback of the capture and encode pipeline; the Bundle carries the event's keys.
 */
public interface IEvent {
    void onEvent(Bundle bundle);
}
