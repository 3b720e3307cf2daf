package com.prirara.filter;

/**
 * The ColorSaturation filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (saturation) are set by uniform name with setParam.
 */
public class GPUImageFilterColorSaturation extends GPUImageFilterColor {

    public GPUImageFilterColorSaturation(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
