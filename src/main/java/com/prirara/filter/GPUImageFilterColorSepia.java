package com.prirara.filter;

/**
 * The ColorSepia filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (intensity) are set by uniform name with setParam.
 */
public class GPUImageFilterColorSepia extends GPUImageFilterColor {

    public GPUImageFilterColorSepia(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
