package com.prirara.filter;

/**
 * The ColorGrayScale filter (id in GPUImageFilterFactory); the caller supplies its shaders. It has no parameters.
 */
public class GPUImageFilterColorGrayScale extends GPUImageFilterColor {

    public GPUImageFilterColorGrayScale(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
