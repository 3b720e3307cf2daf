package com.prirara.filter;

/**
 * The ColorHighlightShadow filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (shadows, highlights) are set by uniform name with setParam.
 */
public class GPUImageFilterColorHighlightShadow extends GPUImageFilterColor {

    public GPUImageFilterColorHighlightShadow(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
