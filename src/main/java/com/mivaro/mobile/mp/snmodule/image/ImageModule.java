package com.mivaro.mobile.mp.snmodule.image;

public class ImageModule {
}
