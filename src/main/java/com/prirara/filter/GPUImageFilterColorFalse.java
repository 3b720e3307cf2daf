package com.prirara.filter;

/**
 * The ColorFalse filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (firstColor, secondColor) are set by uniform name with setParam.
 */
public class GPUImageFilterColorFalse extends GPUImageFilterColor {

    public GPUImageFilterColorFalse(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
