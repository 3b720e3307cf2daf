package com.prirara.filter;

/**
 * The BlurGaussian filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (texelWidthOffset, texelHeightOffset) are set by uniform name with setParam.
 */
public class GPUImageFilterBlurGaussian extends GPUImageFilterColor {

    public GPUImageFilterBlurGaussian(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
