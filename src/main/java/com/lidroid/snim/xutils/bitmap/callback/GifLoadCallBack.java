package com.lidroid.snim.xutils.bitmap.callback;

public class GifLoadCallBack {
}
