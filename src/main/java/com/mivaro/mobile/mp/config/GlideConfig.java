package com.mivaro.mobile.mp.config;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

/**
 * Sets Glide up for the mini-program's images, when the host asks the host SDK to.
 */
public class GlideConfig {

    public static void config(Application application) {
        Glide.get(application).setMemoryCategory(MemoryCategory.NORMAL);
    }
}
