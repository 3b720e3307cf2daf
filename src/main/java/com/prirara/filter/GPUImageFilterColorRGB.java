package com.prirara.filter;

/**
 * The ColorRGB filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (red, green, blue) are set by uniform name with setParam.
 */
public class GPUImageFilterColorRGB extends GPUImageFilterColor {

    public GPUImageFilterColorRGB(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
