/*
 * Shows a QR code in an ImageView: the "content" property is encoded as text into a bitmap sized
 * by the component's width, and that bitmap is set on the host view.
 */
package com.mivaro.snmessenger.weex.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.mivaro.snmessenger.selfInfor.createqrcode.QRCodeEncoder;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class WXQRImage extends WXComponent {
	public WXQRImage(WXSDKInstance instance, WXVContainer container, BasicComponentData basicComponentData) {
		super(instance, container, basicComponentData);
	}

	public WXQRImage(WXSDKInstance instance, WXVContainer container, int type, BasicComponentData basicComponentData) {
		super(instance, container, type, basicComponentData);
	}

	private Bitmap createQRCode(String qrCodeStr) {
		// The encoder reads its type and payload from Intent extras, so the text is passed that
		// way. The component's current width sets the bitmap size.
		String encodeType = "TEXT_TYPE";
		Intent intent = new Intent();
		intent.putExtra("ENCODE_TYPE", encodeType);
		intent.putExtra("ENCODE_DATA", qrCodeStr);
		Bitmap qrBitmap = new QRCodeEncoder(intent, getComponentSize().width(), false).encodeAsBitmap();
		if (qrBitmap == null) {
			return null;
		} else {
			return qrBitmap;
		}
	}

	@Override
	public View initComponentHostView(@NonNull Context context) {
		// Falls back to the component's own context when none is passed.
		Context c = null == context ? getContext() : context;
		return new ImageView(c);
	}

	@WXComponentProp(name = "content")
	public void setImageBitmap(String content) {
		// The bitmap is built before the host view check. A null bitmap or a missing host view
		// leaves the image unchanged.
		Bitmap bitmap = createQRCode(content);
		if (bitmap != null && getHostView() != null) {
			((ImageView) getHostView()).setImageBitmap(bitmap);
		}
	}
}
