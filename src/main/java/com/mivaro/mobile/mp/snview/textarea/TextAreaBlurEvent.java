/*
 * Blur event named onbindtextareablur. It records the text area's text and selection start when
 * constructed, and on dispatch sends them in a detail map, with the current target added by
 * EventUtil.
 */
package com.mivaro.mobile.mp.snview.textarea;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mivaro.mobile.mp.snview.sevent.EventUtil;

public class TextAreaBlurEvent extends Event<TextAreaBlurEvent> {
    public static final String EVENT_NAME = "onbindtextareablur";
    private TextArea view;
    private String value;
    private int cursor;

    public TextAreaBlurEvent(TextArea view) {
        super(view.getId());
        this.view = view;
        // Text and cursor are read now, so the event reports the state at blur, not at dispatch.
        this.value = view.getText().toString();
        this.cursor = view.getSelectionStart();
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean canCoalesce() {
        // Never merged with other queued events, so each blur reaches JS.
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap event = Arguments.createMap();
        WritableMap detail = Arguments.createMap();
        detail.putString("value", this.value);
        detail.putInt("cursor", this.cursor);
        event.putMap("detail", detail);
        EventUtil.putCurrentTarget(view, event);
        return event;
    }
}
