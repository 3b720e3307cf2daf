package com.prirara.filter;

/**
 * The ColorMonochrome filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (intensity, color) are set by uniform name with setParam.
 */
public class GPUImageFilterColorMonochrome extends GPUImageFilterColor {

    public GPUImageFilterColorMonochrome(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
