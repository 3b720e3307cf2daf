package com.prirara.filter;

/**
 * The BlurBilateral filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (distanceNormalizationFactor, texelWidthOffset, texelHeightOffset) are set by uniform name with setParam.
 */
public class GPUImageFilterBlurBilateral extends GPUImageFilterColor {

    public GPUImageFilterBlurBilateral(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
