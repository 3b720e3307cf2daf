package com.prirara.filter;

/**
 * The ColorInvert filter (id in GPUImageFilterFactory); the caller supplies its shaders. It has no parameters.
 */
public class GPUImageFilterColorInvert extends GPUImageFilterColor {

    public GPUImageFilterColorInvert(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
