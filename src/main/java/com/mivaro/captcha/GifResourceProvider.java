package com.mivaro.captcha;

/**
 * The animation shown while the captcha page loads.
 */
public class GifResourceProvider {
    public int getGifResource() {
        return R.drawable.rc_iar_sn_loading;
    }
}
