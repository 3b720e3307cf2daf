package com.prirara.filter;

/**
 * The ColorHaze filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (distance, slope) are set by uniform name with setParam.
 */
public class GPUImageFilterColorHaze extends GPUImageFilterColor {

    public GPUImageFilterColorHaze(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
