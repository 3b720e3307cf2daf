package com.prirara.filter;

/**
 * The ColorBrightness filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (brightness) are set by uniform name with setParam.
 */
public class GPUImageFilterColorBrightness extends GPUImageFilterColor {

    public GPUImageFilterColorBrightness(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
