package com.prirara.filter;

/**
 * The ColorGamma filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (gamma) are set by uniform name with setParam.
 */
public class GPUImageFilterColorGamma extends GPUImageFilterColor {

    public GPUImageFilterColorGamma(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
