// Stand-in for the Weex SDK's web view interface (com.taobao.weex), which no registry serves here.
package com.taobao.weex.ui.view;

import android.view.View;

public interface IWebView {
    View getView();

    void destroy();

    void loadUrl(String url);

    void reload();

    void goBack();

    void goForward();
}
