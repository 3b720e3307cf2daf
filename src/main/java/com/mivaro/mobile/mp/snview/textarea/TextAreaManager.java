package com.mivaro.mobile.mp.snview.textarea;

import android.text.InputFilter;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.mivaro.mobile.mp.snview.base.SBaseReactTextInputManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The textarea tag: a multi-line edit field; gaining focus sends its focus event (with the view's
 * height), losing it the blur event (with the text and cursor).
 */
public class TextAreaManager extends SBaseReactTextInputManager {
    private final ReactContext reactContext;

    public TextAreaManager(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "SMPTextArea";
    }

    @Override
    public ReactEditText createViewInstance(ThemedReactContext context) {
        TextArea view = new TextArea(context);
        view.setSingleLine(false);
        view.setTag(new SBaseViewTag());
        return view;
    }

    @Override
    public void addEventEmitters(final ThemedReactContext reactContext, final ReactEditText view) {
        super.addEventEmitters(reactContext, view);
        if (!(view instanceof TextArea)) {
            return;
        }
        final TextArea textArea = (TextArea) view;
        textArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
                if (uiManager == null) {
                    return;
                }
                if (hasFocus) {
                    uiManager.getEventDispatcher().dispatchEvent(new TextAreaFocusEvent(textArea, textArea.getHeight()));
                } else {
                    uiManager.getEventDispatcher().dispatchEvent(new TextAreaBlurEvent(textArea));
                }
            }
        });
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(ReactEditText view, String placeholder) {
        view.setHint(placeholder);
    }

    @ReactProp(name = "maxlength", defaultInt = 140)
    public void setMaxLength(ReactEditText view, int maxLength) {
        view.setFilters(maxLength < 0 ? new InputFilter[0] : new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @ReactProp(name = "disabled")
    public void setDisabled(ReactEditText view, boolean disabled) {
        view.setEnabled(!disabled);
    }
}
