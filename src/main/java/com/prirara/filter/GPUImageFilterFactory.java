/*
 * Maps a numeric filter id to a new filter instance and returns null for any id its switch does
 * not list. The first overload builds filters from shader source passed in by the caller. The
 * second builds filters that bring their own shaders, including two blend filters whose shader
 * source is written inline. Ids are not unique across the overloads: 200 gives a different class
 * in each. 130 gives the same class in both, with the caller's shaders in one and built-in shaders
 * in the other. Callers must therefore choose the overload as well as the id.
 */
package com.prirara.filter;

public class GPUImageFilterFactory {

    public static GPUImageFilter createFilter(int filterId, String vertexCode, String fragmentCode) {
        // Stays null when the id has no case, so callers must check the result before using it.
        GPUImageFilter obj = null;

        // Each case only constructs the filter and passes the shader strings through unchanged;
        // the GL program is not built here.
        switch (filterId) {
            case 100:
                obj = new GPUImageFilterColorContrast(vertexCode, fragmentCode);
                break;
            case 101:
                obj = new GPUImageFilterColorInvert(vertexCode, fragmentCode);
                break;
            case 102:
                obj = new GPUImageFilterColorHue(vertexCode, fragmentCode);
                break;
            case 103:
                obj = new GPUImageFilterColorGamma(vertexCode, fragmentCode);
                break;
            case 104:
                obj = new GPUImageFilterColorBrightness(vertexCode, fragmentCode);
                break;
            case 105:
                obj = new GPUImageFilterColorSepia(vertexCode, fragmentCode);
                break;
            case 106:
                obj = new GPUImageFilterColorGrayScale(vertexCode, fragmentCode);
                break;
            case 107:
                obj = new GPUImageFilterColorSharpen(vertexCode, fragmentCode);
                break;
            case 108:
                obj = new GPUImageFilterColorSaturation(vertexCode, fragmentCode);
                break;
            case 109:
                obj = new GPUImageFilterColorExposure(vertexCode, fragmentCode);
                break;
            case 110:
                obj = new GPUImageFilterColorHighlightShadow(vertexCode, fragmentCode);
                break;
            case 111:
                obj = new GPUImageFilterColorMonochrome(vertexCode, fragmentCode);
                break;
            case 112:
                obj = new GPUImageFilterColorRGB(vertexCode, fragmentCode);
                break;
            case 113:
                obj = new GPUImageFilterColorWhiteBalance(vertexCode, fragmentCode);
                break;
            case 114:
                obj = new GPUImageFilterColorBalance(vertexCode, fragmentCode);
                break;
            case 115:
                obj = new GPUImageFilterColorFalse(vertexCode, fragmentCode);
                break;
            case 116:
                obj = new GPUImageFilterColorHaze(vertexCode, fragmentCode);
                break;
            case 130:
                obj = new GPUImageFilterBlendPictures(vertexCode, fragmentCode);
                break;
            case 160:
                obj = new GPUImageFilterToneCurve(vertexCode, fragmentCode);
                break;
            case 180:
                obj = new GPUImageFilterBlurGaussian(vertexCode, fragmentCode);
                break;
            case 181:
                obj = new GPUImageFilterBlurBilateral(vertexCode, fragmentCode);
                break;
            case 200:
                obj = new GPUImageFilterBeauty(vertexCode, fragmentCode);
                break;
        }

        return obj;
    }

    /**
     * No shader source is taken, so each filter listed here supplies its own shaders.
     */
    public static GPUImageFilter createFilter(int filterId) {
        GPUImageFilter obj = null;

        switch (filterId) {
            case 200:
                obj = new GPUImageFilterOutput2Screen();
                break;
            case 201:
                obj = new GPUImageFilterOutput2Surface();
                break;
            case 2:
                obj = new GPUImageFilterOES2Sampler2D();
                break;
            case 117:
                obj = new GPUImageFilterRotation();
                break;
            case 600:
                // The vertex shader reads param as image width, image height and a position x and
                // y. It offsets the second texture's coordinate by that position, for example
                // width 1, posX 0.5 and x 0.5 give 0.5 + 0 = 0.5. The fragment shader mixes
                // overlay and base by the overlay's alpha and always writes alpha 1. For example,
                // alpha 0.25 over a red base of 0 with an overlay red of 1 gives 0.25.
                obj = new GPUImageFilterSensetime("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nuniform vec4 param;\nvarying vec2 texture2Coordinae;\nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (inputTextureCoordinate).xy;\n    float imageWidth = param.x;\n    float imageHeight = param.y;\n    float posX = param.z;\n    float posY = param.w;\n    float texture2CoordinaeX = imageWidth / 2.0 + (textureCoordinate.x - posX);\n    float texture2CoordinaeY = imageHeight / 2.0 + (textureCoordinate.y - posY);\n    texture2Coordinae = vec2(texture2CoordinaeX, texture2CoordinaeY);\n}", "precision mediump float;\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nvarying mediump vec2 textureCoordinate;\nvarying vec2 texture2Coordinae;\nvoid main()\n{\n    mediump vec4 dest;\n    float alpha = texture2D(inputImageTexture2, texture2Coordinae).a;\n    dest.r = texture2D(inputImageTexture2, texture2Coordinae).r * alpha + texture2D(inputImageTexture, textureCoordinate).r * (1.0 - alpha);\n    dest.g = texture2D(inputImageTexture2, texture2Coordinae).g * alpha + texture2D(inputImageTexture, textureCoordinate).g * (1.0 - alpha);\n    dest.b = texture2D(inputImageTexture2, texture2Coordinae).b * alpha + texture2D(inputImageTexture, textureCoordinate).b * (1.0 - alpha);\n    dest.a = 1.0;\n    gl_FragColor = dest;\n}");
                break;
            case 130:
                // The blend is the same as in case 600, but the overlay's y coordinate is flipped,
                // so a computed y of 0.2 samples the overlay at 0.8.
                obj = new GPUImageFilterBlendPictures("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nuniform vec4 param;\nuniform float scale;\nvarying vec2 texture2Coordinae;\nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (inputTextureCoordinate).xy;\n    float imageWidth = param.x;\n    float imageHeight = param.y;\n    float posX = param.z;\n    float posY = param.w;\n    float texture2CoordinaeX = imageWidth / 2.0 + (textureCoordinate.x - posX);\n    float texture2CoordinaeY = imageHeight / 2.0 + (textureCoordinate.y - posY);\n    texture2Coordinae = vec2(texture2CoordinaeX, 1.0 - texture2CoordinaeY);\n}", "precision mediump float;\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nvarying mediump vec2 textureCoordinate;\nvarying vec2 texture2Coordinae;\nvoid main()\n{\n    mediump vec4 dest;\n    float alpha = texture2D(inputImageTexture2, texture2Coordinae).a;\n    dest.r = texture2D(inputImageTexture2, texture2Coordinae).r * alpha + texture2D(inputImageTexture, textureCoordinate).r * (1.0 - alpha);\n    dest.g = texture2D(inputImageTexture2, texture2Coordinae).g * alpha + texture2D(inputImageTexture, textureCoordinate).g * (1.0 - alpha);\n    dest.b = texture2D(inputImageTexture2, texture2Coordinae).b * alpha + texture2D(inputImageTexture, textureCoordinate).b * (1.0 - alpha);\n    dest.a = 1.0;\n    gl_FragColor = dest;\n}");
                break;
        }

        return obj;
    }
}
