package com.prirara.filter;

/**
 * The ColorContrast filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (contrast) are set by uniform name with setParam.
 */
public class GPUImageFilterColorContrast extends GPUImageFilterColor {

    public GPUImageFilterColorContrast(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
