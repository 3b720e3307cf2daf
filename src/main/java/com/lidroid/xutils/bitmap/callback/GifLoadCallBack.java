package com.lidroid.xutils.bitmap.callback;

public class GifLoadCallBack {
}
