package com.lidroid.xutils.bitmap.callback;

public class BitmapLoadCallBack {
}
