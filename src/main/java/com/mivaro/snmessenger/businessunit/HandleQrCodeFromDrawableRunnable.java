/*
 * Decodes a QR code from a drawable using the HPS local decode service and reports the outcome to
 * the Handler as 625 or 626.
 */
package com.mivaro.snmessenger.businessunit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.hps.factory.HPSServiceControl;
import com.mivaro.hps.handler.HPSDecodeCallback;
import com.mivaro.hps.interfaces.HPSLocalDecodeService;
import com.mivaro.hps.params.HPSLocalDecodeParams;
import com.mivaro.hps.params.HPSResponseBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * HPS二维码识别方式之一：本地图片识别
 */
public class HandleQrCodeFromDrawableRunnable extends BusinessRunnable {

    private Drawable mDrawable;
    private Handler mHandler;
    private String mDrawableObjId;

    /**
     * The object id is copied into the success bundle so the receiver can link the result to its
     * image. The two-argument constructor leaves it null.
     */
    public HandleQrCodeFromDrawableRunnable(Handler handler, Drawable drawable, String objId) {
        mHandler = handler;
        mDrawable = drawable;
        mDrawableObjId = objId;
    }

    public HandleQrCodeFromDrawableRunnable(Handler handler, Drawable drawable) {
        mHandler = handler;
        mDrawable = drawable;
    }

    @Override
    public void run() {

        // Only a BitmapDrawable can be decoded. For null or any other drawable type, run returns
        // without sending anything, so the receiver gets neither 625 nor 626.
        if (mDrawable != null && mDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
            // The decode is asynchronous, so run returns right after starting it. The callbacks
            // fire later, and isCanceled is never checked for them.
            HPSServiceControl.getInstance().getService(HPSLocalDecodeService.class).
                    asyncDecodeWithImage((new HPSLocalDecodeParams.Builder<String>()).
                            setContext(SnApp.getAppContext()).setData(bitmap).
                            setCallback(new HPSDecodeCallback<String>() {
                                @Override
                                public void onDecodeFailed(HPSResponseBean responseBean) {
                                    // 扫描失败
                                    mHandler.sendEmptyMessage(626);
                                }

                                @Override
                                public void onDecodeSuccess(HPSResponseBean<String> responseBean) {
                                    // 成功分析二维码信息
                                    Message msg = new Message();
                                    // On success, obj is the HPS response bean and the bundle
                                    // holds the object id under BUNDLE_KEY_OBJECT_ID.
                                    msg.obj = responseBean;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("BUNDLE_KEY_OBJECT_ID", mDrawableObjId);
                                    msg.setData(bundle);
                                    msg.what = 625;
                                    mHandler.sendMessage(msg);
                                }
                            }).build(true));
        }
    }
}
