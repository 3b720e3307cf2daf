package com.prirara.filter;

/**
 * The ToneCurve filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (the tone curve lookup) are set by uniform name with setParam.
 */
public class GPUImageFilterToneCurve extends GPUImageFilterColor {

    public GPUImageFilterToneCurve(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
