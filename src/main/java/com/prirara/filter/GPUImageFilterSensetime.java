package com.prirara.filter;

/**
 * Lays a picture (inputImageTexture2, unit 3) over the input at the position the vertex shader's
 * "param" uniform gives: width, height, posX, posY of the picture in texture units.
 */
public class GPUImageFilterSensetime extends GPUImageFilterBlend {

    public GPUImageFilterSensetime(String vertexCode, String fragmentCode) {
        super(vertexCode, fragmentCode);
    }
}
