package com.mivaro.mobile.mp.config;

import android.app.Application;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * The image pipeline the mini-program's images load through, when the host sets none.
 */
public class FrescoConfig {

    /** Fresco's pipeline for the app, with downsampling on to keep large images small. */
    public static ImagePipelineConfig getDefaultConfig(Application application) {
        return ImagePipelineConfig.newBuilder(application)
                .setDownsampleEnabled(true)
                .build();
    }
}
