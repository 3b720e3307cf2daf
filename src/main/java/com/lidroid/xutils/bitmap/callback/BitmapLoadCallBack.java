package com.lidroid.xutils.bitmap.callback;

import android.view.View;

/** xUtils 2's load callback (see com.lidroid.snim.xutils.bitmap.callback.BitmapLoadCallBack). */
public abstract class BitmapLoadCallBack<T extends View> extends com.lidroid.snim.xutils.bitmap.callback.BitmapLoadCallBack<T> {
}
