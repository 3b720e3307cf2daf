/*
 * Weex web component that keeps all of WXWeb's behaviour but overrides createWebView so the
 * component is backed by this package's WXWebView, built on the component's context.
 */
package com.mivaro.snmessenger.weex.component;

import com.mivaro.snmessenger.weex.view.WXWebView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.WXWeb;

@Component(lazyload = false)
public class WXOpenWeb extends WXWeb {

	public WXOpenWeb(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
		super(instance, parent, isLazy, basicComponentData);
	}

	@Override
	public void createWebView() {
		mWebView = new WXWebView(getContext());
	}
}
