package com.lidroid.snim.xutils.bitmap.core;

public class BitmapCache {
}
