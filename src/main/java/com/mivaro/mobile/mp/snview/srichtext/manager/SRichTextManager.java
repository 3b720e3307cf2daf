package com.mivaro.mobile.mp.snview.srichtext.manager;

import android.text.Html;
import android.widget.TextView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The rich-text tag: shows its nodes, an HTML string.
 */
public class SRichTextManager extends SBaseSimpleViewManager<TextView> {

    @Override
    public String getName() {
        return "SMPRichText";
    }

    @Override
    public TextView createViewInstance(ThemedReactContext context) {
        TextView text = new TextView(context);
        text.setTag(new SBaseViewTag());
        return text;
    }

    @ReactProp(name = "nodes")
    public void setNodes(TextView view, String nodes) {
        view.setText(nodes == null ? "" : Html.fromHtml(nodes, Html.FROM_HTML_MODE_LEGACY));
    }
}
