/*
 * Focus event named onbindtextareafocus. It records the text when constructed, along with a pixel
 * height from the caller, and on dispatch sends both in a detail map, with the current target
 * added by EventUtil.
 */
package com.mivaro.mobile.mp.snview.textarea;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mivaro.mobile.mp.snview.sevent.EventUtil;

public class TextAreaFocusEvent extends Event<TextAreaFocusEvent> {
    public static final String EVENT_NAME = "onbindtextareafocus";
    private TextArea view;
    private String value;
    private int height;

    public TextAreaFocusEvent(TextArea view, int height) {
        super(view.getId());
        this.view = view;
        // The text is read now, so the event reports the value at focus, not at dispatch.
        this.value = view.getText().toString();
        this.height = height;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean canCoalesce() {
        // Never merged with other queued events, so each focus reaches JS.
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
        // The pixel height is converted to DIP. For example, 900 px at density 3 is sent as 300.
        detail.putDouble("height", PixelUtil.toDIPFromPixel(this.height));
        event.putMap("detail", detail);
        EventUtil.putCurrentTarget(view, event);
        return event;
    }
}
