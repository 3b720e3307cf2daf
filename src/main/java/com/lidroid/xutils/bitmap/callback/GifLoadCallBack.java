package com.lidroid.xutils.bitmap.callback;

import android.view.View;

/** xUtils 2's GIF callback (see com.lidroid.snim.xutils.bitmap.callback.GifLoadCallBack). */
public abstract class GifLoadCallBack<T extends View> extends com.lidroid.snim.xutils.bitmap.callback.GifLoadCallBack<T> {
}
