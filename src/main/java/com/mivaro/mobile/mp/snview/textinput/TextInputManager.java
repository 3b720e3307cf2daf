package com.mivaro.mobile.mp.snview.textinput;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.mivaro.mobile.mp.snview.base.SBaseReactTextInputManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

import android.text.InputFilter;
import android.text.InputType;

/**
 * The input tag: a one-line edit field with its type (text, number, digit, idcard), password,
 * placeholder and maxlength props.
 */
public class TextInputManager extends SBaseReactTextInputManager {
    private final ReactContext reactContext;

    public TextInputManager(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "SMPTextInput";
    }

    @Override
    public ReactEditText createViewInstance(ThemedReactContext context) {
        ReactEditText view = super.createViewInstance(context);
        view.setSingleLine(true);
        view.setTag(new SBaseViewTag());
        return view;
    }

    @ReactProp(name = "type")
    public void setType(ReactEditText view, String type) {
        boolean password = isPassword(view.getInputType());
        if ("number".equals(type)) {
            view.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("digit".equals(type)) {
            view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if ("idcard".equals(type)) {
            view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else {
            view.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (password) {
            view.setInputType(withPassword(view.getInputType(), true));
        }
    }

    private static boolean isPassword(int inputType) {
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
            return variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
        return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    private static int withPassword(int inputType, boolean password) {
        int base = inputType & ~InputType.TYPE_MASK_VARIATION;
        if (!password) {
            return base;
        }
        return base | ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @ReactProp(name = "password")
    public void setPassword(ReactEditText view, boolean password) {
        view.setInputType(withPassword(view.getInputType(), password));
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(ReactEditText view, String placeholder) {
        view.setHint(placeholder);
    }

    /**
     * -1 (and any negative value) means no limit; the tag's default is 140.
     */
    @ReactProp(name = "maxlength", defaultInt = 140)
    public void setMaxLength(ReactEditText view, int maxLength) {
        view.setFilters(maxLength < 0 ? new InputFilter[0] : new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @ReactProp(name = "disabled")
    public void setDisabled(ReactEditText view, boolean disabled) {
        view.setEnabled(!disabled);
    }
}
