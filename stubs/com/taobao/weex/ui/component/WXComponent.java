// Stand-in for the Weex SDK's component base class (com.taobao.weex), which no registry serves here.
// A component makes its host view once, on first use, and sets each property through the method
// that carries its @WXComponentProp name.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.Method;

public abstract class WXComponent<T extends View> {
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_VIRTUAL = 1;

    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private final int mType;
    private final Rect mComponentSize = new Rect();
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, TYPE_COMMON, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mType = type;
        mBasicComponentData = basicComponentData;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public BasicComponentData getBasicComponentData() {
        return mBasicComponentData;
    }

    public int getType() {
        return mType;
    }

    /** Makes the host view on first call. */
    public void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
        }
    }

    public T getHostView() {
        return mHost;
    }

    public Rect getComponentSize() {
        return mComponentSize;
    }

    public void setComponentSize(int width, int height) {
        mComponentSize.set(0, 0, width, height);
    }

    /** Calls the setter annotated with the property's name; false when none takes it. */
    public boolean setProperty(String key, Object param) {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(key) && method.getParameterTypes().length == 1) {
                try {
                    Class<?> type = method.getParameterTypes()[0];
                    method.invoke(this, type == String.class && param != null ? String.valueOf(param) : param);
                    return true;
                } catch (ReflectiveOperationException e) {
                    return false;
                }
            }
        }
        return false;
    }

    public void destroy() {
        mHost = null;
    }
}
