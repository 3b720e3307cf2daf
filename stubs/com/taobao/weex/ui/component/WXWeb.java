// Stand-in for the Weex SDK's web component (com.taobao.weex), which no registry serves here.
// Its host is the view of the IWebView that createWebView() makes; "src" loads a page in it.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.ui.view.WXWebView;

public class WXWeb extends WXComponent<View> {
    protected IWebView mWebView;

    public WXWeb(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        createWebView();
    }

    public void createWebView() {
        mWebView = new WXWebView(getContext());
    }

    @Override
    protected View initComponentHostView(Context context) {
        FrameLayout root = new FrameLayout(context);
        if (mWebView != null) {
            root.addView(mWebView.getView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        if (mWebView != null && url != null && url.length() > 0) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
