/*
 * Exposes an SButton text view to React Native as SMPButton, using ReactTextShadowNode for text
 * layout and applying the resulting ReactTextUpdate in updateExtraData. Each button gets an
 * SViewTag holding SViewProps: the form-type and hover props are stored there, while title, type
 * and loading act on the view directly. addEventEmitters wires click and long-press handling
 * through SEventClickHelper, using a main-thread Handler that the manager shares across buttons.
 * Once a hover class has been set, a long press sends onHoverStateChange true to JS and then false
 * after hoverStayTime milliseconds.
 */
package com.mivaro.mobile.mp.snview.sbutton;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.text.ReactTextUpdate;
import com.facebook.react.views.text.TextInlineImageSpan;
import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.snview.base.SBaseReactTextAnchorViewManager;
import com.mivaro.mobile.mp.snview.sevent.SEventClickHelper;
import com.mivaro.mobile.mp.snview.sview.SViewProps;
import com.mivaro.mobile.mp.snview.sview.SViewTag;

import java.util.Map;

import javax.annotation.Nullable;

/** 
 * @Description: 按钮
 */
public class SButtonManager extends SBaseReactTextAnchorViewManager<SButton, ReactTextShadowNode> {

    /** 表示其为提交表单按钮 */
    public static final String FORMTYPE_SUBMIT = "submit";
    /** 表示将表单重置 */
    public static final String FORMTYPE_RESET = "reset";

    // 悬浮态样式改变，需要触发此事件
    public static final String ONHOVERSTATECHANGE = "onHoverStateChange";
    private static final String REACT_CLASS = "SMPButton";

    /**
     * Bound to the main looper, so the delayed hover reset and the long-press helper run on the UI
     * thread; this one handler serves all buttons of this manager.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> map = super.getExportedCustomDirectEventTypeConstants();
        // Registers the hover event as a direct event under its own name.
        map.put(ONHOVERSTATECHANGE, MapBuilder.of("registrationName", ONHOVERSTATECHANGE));
        return map;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Class<ReactTextShadowNode> getShadowNodeClass() {
        return ReactTextShadowNode.class;
    }

    @ReactProp(name = "formType")
    public void setFormType(SButton button, String formType) {
        SViewTag sViewTag = (SViewTag) button.getTag();
        sViewTag.getsViewProps().setFormType(formType);
    }

    @ReactProp(name = "hoverClass")
    public void setHoverClass(SButton button, ReadableMap hoverClass) {
        SViewTag sViewTag = (SViewTag) button.getTag();
        // Only the presence of the prop is recorded; the map's contents are not read here.
        sViewTag.getsViewProps().setHasHoverClass(true);
    }

    @ReactProp(name = "hoverStartTime", defaultInt = 50)
    public void setHoverStartTime(SButton button, int hoverStartTime) {
        SViewTag sViewTag = (SViewTag) button.getTag();
        sViewTag.getsViewProps().setHoverStartTime(hoverStartTime);
    }

    /**
     * In milliseconds. With the default of 400, the hover state is cleared 400 ms after a long
     * press sets it, and React restores this default when the prop is removed.
     */
    @ReactProp(name = "hoverStayTime", defaultInt = 400)
    public void setHoverStayTime(SButton button, int hoverStayTime) {
        SViewTag sViewTag = (SViewTag) button.getTag();
        sViewTag.getsViewProps().setHoverStayTime(hoverStayTime);
    }

    @ReactProp(name = "hoverStopPropagation", defaultBoolean = false)
    public void setHoverStopPropagation(SButton button, boolean hoverStopPropagation) {
        SViewTag sViewTag = (SViewTag) button.getTag();
        sViewTag.getsViewProps().setHoverStopPropagation(hoverStopPropagation);
    }

    @ReactProp(name = "loading", defaultBoolean = false)
    public void setLoading(SButton button, boolean loading) {
        if (loading) {
            // The drawable resource must be Animatable, because it is cast below to start its
            // animation.
            Drawable drawable = button.getResources().getDrawable(R.drawable.button_loading);
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // intrinsic size first; otherwise it would be drawn with empty bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // Placed to the left of the text, with the other three slots cleared.
            button.setCompoundDrawables(drawable, null, null, null);
            ((Animatable) drawable).start();
        } else {
            // Turning loading off clears all four compound drawable slots.
            button.setCompoundDrawables(null, null, null, null);
        }
    }

    @ReactProp(name = "plain", defaultBoolean = false)
    public void setPlain(SButton button, boolean plain) {
    }

    @ReactProp(name = "title")
    public void setTitle(SButton button, String title) {
        button.setText(title);
    }

    @ReactProp(name = "type")
    public void setType(SButton button, String type) {
        button.setType(type);
    }

    @Override
    public void addEventEmitters(final ThemedReactContext reactContext, final SButton view) {
        SViewTag tag = (SViewTag) view.getTag();

        // The listeners are stored on the tag rather than set on the view here. setLongClick is
        // given the view and the shared main-thread handler after all three are in place.
        tag.setEventListener(new SEventClickHelper.SEventListener(view));

        tag.setListener(new SViewOnLongClickListener());
        tag.setSViewLongClickRunnable(new SEventClickHelper.SViewLongClickRunnable(view));
        SEventClickHelper.setLongClick(mHandler, view);
    }

    @Override
    public ReactTextShadowNode createShadowNodeInstance() {
        return new ReactTextShadowNode();
    }

    @Override
    public SButton createViewInstance(ThemedReactContext context) {
        final SButton sButton = new SButton(context);
        SViewProps props = new SViewProps();

        SViewTag tag = new SViewTag();
        tag.setsViewProps(props);
        // The prop setters, addEventEmitters and the long-click listener cast getTag() to
        // SViewTag, so the tag must be set here before any props or emitters are applied.
        sButton.setTag(tag);

        return sButton;
    }

    @Override
    public void onAfterUpdateTransaction(SButton view) {
        super.onAfterUpdateTransaction(view);

        // Runs after all props in the batch are stored, so updateView sees the full set.
        view.updateView();
    }

    @Override
    public void updateExtraData(SButton root, Object extraData) {
        // extraData comes from ReactTextShadowNode as a ReactTextUpdate. Inline image spans are
        // refreshed against this view before the text is set.
        ReactTextUpdate reactTextUpdate = (ReactTextUpdate) extraData;
        if (reactTextUpdate.containsImages()) {
            TextInlineImageSpan.possiblyUpdateInlineImageSpans(
                    reactTextUpdate.getText(),
                    root
            );
        }
        root.setText(reactTextUpdate);
    }

    /** 发送悬浮态变化事件 */
    private void sendHoverStateMessage(View view, boolean hoverState) {
        // The payload is {hoverState: boolean}. The view's context must be a ReactContext for the
        // cast below, which holds for views made by createViewInstance with a ThemedReactContext.
        WritableMap event = Arguments.createMap();
        event.putBoolean("hoverState", hoverState);

        ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                view.getId(),
                ONHOVERSTATECHANGE,
                event
        );
    }

    /**
     * Non-static so that it can use the manager's handler and sendHoverStateMessage; the private
     * constructor means only this manager creates it.
     */
    public class SViewOnLongClickListener implements View.OnLongClickListener {

        private SViewOnLongClickListener() {
        }

        @Override
        public boolean onLongClick(final View view) {
            SViewTag tag = (SViewTag) view.getTag();
            final SViewProps props = tag.getsViewProps();

            // Without a hover class nothing is sent, but returning true still marks the long press
            // as handled.
            if (!props.isHasHoverClass()) {
                return true;
            }

            sendHoverStateMessage(view, true);

            // With the default hoverStayTime of 400, JS gets hoverState true now and false about
            // 400 ms later on the main thread. The delay is read when the press happens, so a
            // later prop change does not alter a reset that is already pending.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendHoverStateMessage(view, false);
                }
            }, props.getHoverStayTime());

            return true;
        }
    }
}
