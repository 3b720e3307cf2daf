package com.lidroid.xutils.bitmap.core;

public class BitmapDecoder {
}
