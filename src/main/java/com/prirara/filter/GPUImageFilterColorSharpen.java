package com.prirara.filter;

/**
 * The ColorSharpen filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (sharpness) are set by uniform name with setParam.
 */
public class GPUImageFilterColorSharpen extends GPUImageFilterColor {

    public GPUImageFilterColorSharpen(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
