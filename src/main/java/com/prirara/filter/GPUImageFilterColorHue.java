package com.prirara.filter;

/**
 * The ColorHue filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (hue) are set by uniform name with setParam.
 */
public class GPUImageFilterColorHue extends GPUImageFilterColor {

    public GPUImageFilterColorHue(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
