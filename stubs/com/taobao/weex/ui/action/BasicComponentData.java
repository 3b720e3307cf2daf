// Stand-in for the Weex SDK's component description (com.taobao.weex), which no registry serves here.
package com.taobao.weex.ui.action;

import java.util.Map;

public class BasicComponentData {
    public String mRef;
    public String mComponentType;
    public String mParentRef;
    private final Map<String, Object> mStyles;
    private final Map<String, Object> mAttributes;

    public BasicComponentData(String ref, String componentType, String parentRef,
                              Map<String, Object> styles, Map<String, Object> attributes) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
        mStyles = styles;
        mAttributes = attributes;
    }

    public Map<String, Object> getStyles() {
        return mStyles;
    }

    public Map<String, Object> getAttrs() {
        return mAttributes;
    }
}
