package com.prirara.filter;

/**
 * The ColorExposure filter (id in GPUImageFilterFactory); the caller supplies its shaders. Its parameters (exposure) are set by uniform name with setParam.
 */
public class GPUImageFilterColorExposure extends GPUImageFilterColor {

    public GPUImageFilterColorExposure(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
