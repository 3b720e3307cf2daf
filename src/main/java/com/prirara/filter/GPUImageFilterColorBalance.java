package com.prirara.filter;

/**
 * The ColorBalance filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (shadowsShift, midtonesShift, highlightsShift) are set by uniform name with setParam.
 */
public class GPUImageFilterColorBalance extends GPUImageFilterColor {

    public GPUImageFilterColorBalance(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
