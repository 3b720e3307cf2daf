/*
 * Names the single H5 callback action of the provider "AdvertContract" and the key it carries.
 */
package com.mivaro.live.base.tga.contract;

public interface AdvertContract {
    String PROVIDER = "AdvertContract";

    // 回调
    interface AdvertH5CallbackAction {
        String ACTION = "AdvertH5CallbackAction";
        String Advert_H5 = "advert_h5";
    }
}
