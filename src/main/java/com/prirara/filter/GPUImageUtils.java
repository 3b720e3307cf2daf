/*
 * Shared constants for a GPU image-filter pipeline. It defines integer ids for beauty controls and
 * processing parameters, string keys for filter settings, and GLSL sources for three shader pairs
 * that lay a second texture over the first. It also holds a full-screen quad with matching texture
 * coordinates and two color tables. Nothing here has behavior; other code and shaders match these
 * values exactly, so changing a number or a string changes what it refers to. Each vertex shader
 * computes a second texture coordinate, and the paired fragment shader uses it to alpha-blend
 * inputImageTexture2 over inputImageTexture.
 */
package com.prirara.filter;

public class GPUImageUtils {
    /**
     * Equals the float count of VERCOORD and of TEXCOORD: 4 vertices times 2 components each.
     */
    public static final int COORD_COUNT = 8;

    /**
     * INDEX_UNKNOWN:未知的控制项,默认值
     * INDEX_REDDEN_STRENGTH:红润 加强
     * INDEX_SMOOTH_STRENGTH：磨皮 强度
     * INDEX_WHITEN_STRENGTH：美白 强度
     * INDEX_ENLARGE_EYE:大眼 加强
     * INDEX_SHRINK_FACE:瘦脸 加强
     * INDEX_SHRINK_JAW:下颚 加强
     * INDEX_CONSTRACT_STRENGTH：对比度 强度
     * INDEX_SATURATION_STRENGTH：饱和度 强度
     */
    public static final int INDEX_UNKNOWN = -1;
    /**
     * These indexes 0 to 7 equal the PARAM_BEAUTIFY ids of the same feature below (REDDEN 0
     * through SATURATION 7); INDEX_UNKNOWN, -1, lies outside that range.
     */
    public static final int INDEX_REDDEN_STRENGTH = 0;
    public static final int INDEX_SMOOTH_STRENGTH = 1;
    public static final int INDEX_WHITEN_STRENGTH = 2;
    public static final int INDEX_ENLARGE_EYE = 3;
    public static final int INDEX_SHRINK_FACE = 4;
    public static final int INDEX_SHRINK_JAW = 5;
    public static final int INDEX_CONSTRACT_STRENGTH = 6;
    public static final int INDEX_SATURATION_STRENGTH = 7;

    /**
     * General parameter codes run from 13 (PARAM_COMMON_BASE) up to 43; receivers match them by
     * value, so check a new code against every value in this block.
     */
    public static final int PARAM_SET_CONTEXT = 13;
    public static final int PARAM_SET_ORIENTATION = 14;
    public static final int PARAM_CHANGE_STICKER = 15;
    public static final int PARAM_DISABLE_STICKER = 16;
    public static final int PARAM_INPUT_WIDTH = 17;
    public static final int PARAM_INPUT_HEIGHT = 18;
    public static final int PARAM_OUTPUT_WIDTH = 19;
    public static final int PARAM_OUTPUT_HEIGHT = 20;
    public static final int PARAM_OFFSET_X = 21;
    public static final int PARAM_OFFSET_Y = 22;
    public static final int PARAM_PIC_FPS = 23;
    public static final int PARAM_PIC_COUNT = 24;
    public static final int PARAM_LOOP_COUNT = 25;
    public static final int PARAM_RESPATH = 26;
    public static final int PARAM_SUBPATH = 27;
    public static final int PARAM_MAINPATH = 28;
    public static final int PARAM_SET_FILTER_STRENGTH = 29;
    public static final int PARAM_SET_FILTER_STYLE = 30;
    public static final int PARAM_RECONG_RECTW = 30;
    public static final int PARAM_RECONG_RECTH = 31;
    public static final int PARAM_CAMERA_ID = 32;
    public static final int PARAM_CAMERA_ROTATION = 33;
    public static final int PARAM_SET_CALLBACK = 34;
    public static final int PARAM_SET_ROTATION = 35;
    public static final int PARAM_SET_XSCALE = 36;
    public static final int PARAM_SET_YSCALE = 37;
    public static final int PARAM_SET_CAMERA_ID = 42;
    public static final int PARAM_SET_SCALE_Y = 43;
    public static final int PARAM_CALLBACK = 29;
    /**
     * Equal to PARAM_SET_CONTEXT, the lowest code in the general parameter block.
     */
    public static final int PARAM_COMMON_BASE = 13;
    public static final int PARAM_SET_PREVIEW_DATA = 38;
    public static final int PARAM_SET_ENABLE_BEAUTIFY = 39;
    public static final int PARAM_SET_ENABLE_STICKER = 40;
    public static final int PARAM_SET_ENABLE_FILTER = 41;

    public static final float HUEADJUST_BASE = 90.0f;
    public static final float TEMPERATURE_BASE = 5000.0f;
    public static final float VALUE_GAUSSIAN_BLUR_SIZE = 3.0f;
    public static final int FILTER_ADD_MODE_REPLACE = 0;
    public static final int FILTER_ADD_MODE_SUPERPOSE = 1;
    public static final int FILTER_REMOVE_MODE_SUPERPOSE = 2;

    /**
     * Keys are compared as exact, case-sensitive text. Most are lowercase, but SETHUE, HUEADJUST,
     * PRESERVE_LUMINOSITY and the shift keys use camel case, so edit the string values with care.
     */
    public static final String FIRST_COLOR = "firstcolor";
    public static final String SECOND_COLOR = "secondcolor";
    public static final String TINT = "tint";
    public static final String TEMPERATURE = "temperature";
    public static final String BRIGHTNESS = "brightness";
    public static final String EXPOSURE = "exposure";
    public static final String SATURATION = "saturation";
    public static final String CONTRAST = "contrast";
    public static final String COLOR = "color";
    public static final String INTENSITY = "intensity";
    public static final String RED = "red";
    public static final String BLUE = "blue";
    public static final String GREEN = "green";
    public static final String DISTANCE = "distance";
    public static final String COLORMATRIX = "colormatrix";
    public static final String SETHUE = "setHue";
    public static final String HUEADJUST = "hueAdjust";
    public static final String SLOPE = "slope";
    public static final String GAMMA = "gamma";
    public static final String PRESERVE_LUMINOSITY = "preserveLuminosity";
    public static final String SHADOWS_SHIFT = "shadowsShift";
    public static final String MIDTONES_SHIFT = "midtonesShift";
    public static final String HIGHLIGHTS_SHIFT = "highlightsShift";
    public static final String HIGHLIGHTS = "highlights";
    public static final String SHADOWS = "shadows";
    public static final String SHARPENESS = "sharpeness";

    /**
     * Holds the same text as GAUSSIAN_BLUR_SIZE, and the next constant matches
     * NORMALIZATION_FACTOR and SHADER_DISTANCE_NORMALIZATION_FACTOR; any one of them yields an
     * equal key.
     */
    public static final String PARAM_GAUSSIAN_BLUR_SIZE = "gaussianBlurSize";
    public static final String PARAM_DISTANCE_NORMALIZATION_FACTOR = "distanceNormalizationFactor";

    public static final String NORMALIZATION_FACTOR = "distanceNormalizationFactor";
    public static final String GAUSSIAN_BLUR_SIZE = "gaussianBlurSize";
    public static final String IMAGE_WIDTH_FACTOR = "imageWidthFactor";
    public static final String IMAGE_HEIGHT_FACTOR = "imageHeightFactor";

    /**
     * Same strings as SHADER_TEXEL_WIDTH_OFFSET and SHADER_TEXEL_HEIGHT_OFFSET, so either pair
     * names the same setting.
     */
    public static final String TEXEL_WIDTH_OFFSET = "texelWidthOffset";
    public static final String TEXEL_HEIGHT_OFFSET = "texelHeightOffset";
    public static final String SHADER_TEXEL_WIDTH_OFFSET = "texelWidthOffset";
    public static final String SHADER_TEXEL_HEIGHT_OFFSET = "texelHeightOffset";
    public static final String SHADER_DISTANCE_NORMALIZATION_FACTOR = "distanceNormalizationFactor";

    /**
     * Passes the texture coordinate through and mirrors x for the overlay as imgWidth minus x,
     * leaving y unchanged. With imgWidth 1.0, x 0.25 samples the overlay at 0.75. GL uniforms
     * start at 0, so if imgWidth is never set the overlay x becomes -x.
     */
    public static final String _SHADER_VERTEX_PICTURE1 = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform mediump float imgWidth;\n" +
            "varying mediump vec2 texture2Coordinate;\n" +
            "void main()\n" +
            "{\n" +
            "   gl_Position = position;\n" +
            "   textureCoordinate = inputTextureCoordinate.xy;\n" +
            "   mediump float coor = imgWidth - inputTextureCoordinate.x;\n" +
            "   texture2Coordinate = vec2(coor, inputTextureCoordinate.y);\n" +
            "}";
    /**
     * Blends each channel as overlay times alpha plus base times (1 - alpha). With alpha 0.25,
     * overlay red 1.0 and base red 0.2, red = 0.25 + 0.15 = 0.4. Output alpha is forced to 1.0.
     * Every float carries mediump because no default float precision is declared, and GLSL ES
     * fragment shaders have none.
     */
    public static final String _SHADER_FRAGMENT_PICTURE1 = "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "varying mediump vec2 textureCoordinate;\n" +
            "varying mediump vec2 texture2Coordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    mediump vec4 dest;\n" +
            "    mediump float alpha = texture2D(inputImageTexture2, texture2Coordinate).a;\n" +
            "    dest.r = texture2D(inputImageTexture2, texture2Coordinate).r * alpha + texture2D(inputImageTexture, textureCoordinate).r * (1.0 - alpha);\n" +
            "    dest.g = texture2D(inputImageTexture2, texture2Coordinate).g * alpha + texture2D(inputImageTexture, textureCoordinate).g * (1.0 - alpha);\n" +
            "    dest.b = texture2D(inputImageTexture2, texture2Coordinate).b * alpha + texture2D(inputImageTexture, textureCoordinate).b * (1.0 - alpha);\n" +
            "    dest.a = 1.0;\n" +
            "    gl_FragColor = dest;\n" +
            "}";

    /**
     * param packs (width, height, posX, posY); the overlay coordinate is size/2 + (coordinate -
     * pos), so the point pos samples the overlay at size/2, and y is then flipped. Example: param
     * (1, 1, 0.3, 0.6) at (0.5, 0.5) gives x 0.7 and y 0.4, flipped to 0.6. The varying name
     * texture2Coordinae must match the fragment shader's spelling exactly, or the program fails to
     * link.
     */
    public static final String _SHADER_VERTEX_PICTURE2 = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform vec4 param;\n" +
            "uniform float scale;\n" +
            "varying vec2 texture2Coordinae;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = (inputTextureCoordinate).xy;\n" +
            "    float imageWidth = param.x;\n" +
            "    float imageHeight = param.y;\n" +
            "    float posX = param.z;\n" +
            "    float posY = param.w;\n" +
            "    float texture2CoordinaeX = imageWidth / 2.0 + (textureCoordinate.x - posX);\n" +
            "    float texture2CoordinaeY = imageHeight / 2.0 + (textureCoordinate.y - posY);\n" +
            "    texture2Coordinae = vec2(texture2CoordinaeX, 1.0 - texture2CoordinaeY);\n" +
            "}";
    /**
     * Same per-channel alpha blend as the first pair, but a default mediump precision line lets
     * the floats go undecorated. It reads the texture2Coordinae varying, so it links with this
     * vertex shader and with _SHADER_VERTEX_PICTURE.
     */
    public static final String _SHADER_FRAGMENT_PICTURE2 = "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "varying mediump vec2 textureCoordinate;\n" +
            "varying vec2 texture2Coordinae;\n" +
            "void main()\n" +
            "{\n" +
            "    mediump vec4 dest;\n" +
            "    float alpha = texture2D(inputImageTexture2, texture2Coordinae).a;\n" +
            "    dest.r = texture2D(inputImageTexture2, texture2Coordinae).r * alpha + texture2D(inputImageTexture, textureCoordinate).r * (1.0 - alpha);\n" +
            "    dest.g = texture2D(inputImageTexture2, texture2Coordinae).g * alpha + texture2D(inputImageTexture, textureCoordinate).g * (1.0 - alpha);\n" +
            "    dest.b = texture2D(inputImageTexture2, texture2Coordinae).b * alpha + texture2D(inputImageTexture, textureCoordinate).b * (1.0 - alpha);\n" +
            "    dest.a = 1.0;\n" +
            "    gl_FragColor = dest;\n" +
            "}";

    /**
     * Same offset math as _SHADER_VERTEX_PICTURE2 without the y flip: the same example yields
     * (0.7, 0.4) instead of (0.7, 0.6).
     */
    public static final String _SHADER_VERTEX_PICTURE = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform vec4 param;\n" +
            "varying vec2 texture2Coordinae;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = (inputTextureCoordinate).xy;\n" +
            "    float imageWidth = param.x;\n" +
            "    float imageHeight = param.y;\n" +
            "    float posX = param.z;\n" +
            "    float posY = param.w;\n" +
            "    float texture2CoordinaeX = imageWidth / 2.0 + (textureCoordinate.x - posX);\n" +
            "    float texture2CoordinaeY = imageHeight / 2.0 + (textureCoordinate.y - posY);\n" +
            "    texture2Coordinae = vec2(texture2CoordinaeX, texture2CoordinaeY);\n" +
            "}";
    /**
     * Text identical to _SHADER_FRAGMENT_PICTURE2.
     */
    public static final String _SHADER_FRAGMENT_PICTURE = "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "varying mediump vec2 textureCoordinate;\n" +
            "varying vec2 texture2Coordinae;\n" +
            "void main()\n" +
            "{\n" +
            "    mediump vec4 dest;\n" +
            "    float alpha = texture2D(inputImageTexture2, texture2Coordinae).a;\n" +
            "    dest.r = texture2D(inputImageTexture2, texture2Coordinae).r * alpha + texture2D(inputImageTexture, textureCoordinate).r * (1.0 - alpha);\n" +
            "    dest.g = texture2D(inputImageTexture2, texture2Coordinae).g * alpha + texture2D(inputImageTexture, textureCoordinate).g * (1.0 - alpha);\n" +
            "    dest.b = texture2D(inputImageTexture2, texture2Coordinae).b * alpha + texture2D(inputImageTexture, textureCoordinate).b * (1.0 - alpha);\n" +
            "    dest.a = 1.0;\n" +
            "    gl_FragColor = dest;\n" +
            "}";
    /**
     * Clip-space corners in the order bottom-left, bottom-right, top-left, top-right, which is the
     * order a four-vertex triangle strip needs to cover the viewport with two triangles.
     */
    public static final float[] VERCOORD = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * Pairs one to one with VERCOORD, so clip (-1, -1) samples texture (0, 0) and clip (1, 1)
     * samples (1, 1), with no flip on either axis.
     */
    public static final float[] TEXCOORD = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * Four floats in the 0 to 1 range with the last one at 1.0, laid out as RGBA.
     */
    public static float[] MONOCHROME_COLOR = {
            0.6f, 0.45f, 0.3f, 1.0f
    };

    /**
     * A 4x4 matrix of 16 floats. The middle row holds the luma weights 0.299, 0.587 and 0.114, and
     * the first and third rows are those weights times 1.2 and 0.8 (0.299 x 1.2 = 0.3588, 0.299 x
     * 0.8 = 0.2392). The row sums are therefore 1.2, 1.0 and 0.8. The last row and last column
     * pass the fourth component through unchanged.
     */
    public static float[] SEPIA_COLOR_MATRIX = {
            0.3588f, 0.7044f, 0.1368f, 0.0f,
            0.2990f, 0.5870f, 0.1140f, 0.0f,
            0.2392f, 0.4696f, 0.0912f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };


    /*
  * 美颜参数项-美型
  */
    public static final int PARAM_BEAUTIFY_ENLARGE_EYE_RATIO = 3;
    /**
     * Shape ids 3 to 9 continue straight on from the basic ids 0 to 2 declared below.
     */
    public static final int PARAM_BEAUTIFY_SHRINK_FACE_RATIO = 4;
    public static final int PARAM_BEAUTIFY_SHRINK_JAW_RATIO = 5;
    public static final int PARAM_BEAUTIFY_CONSTRACT_STRENGTH = 6;
    public static final int PARAM_BEAUTIFY_SATURATION_STRENGTH = 7;
    public static final int PARAM_BEAUTIFY_DEHIGHLIGHT_STRENGTH = 8;
    public static final int PARAM_BEAUTIFY_NARROW_FACE_STRENGTH = 9;

    /**
     * 美颜参数
     */
    public static final int PARAM_BEAUTIFY_BASE = 0;
    /**
     * Leaving out PARAM_BEAUTIFY_BASE, the beautify ids in this class take each value from 0 to 28
     * exactly once: basic 0 to 2, shape 3 to 9, 3D 10 to 27, and sharpen 28. The next unused value
     * is 29.
     */
    public static final int PARAM_BEAUTIFY_REDDEN_STRENGTH = 0;
    public static final int PARAM_BEAUTIFY_SMOOTH_STRENGTH = 1;
    public static final int PARAM_BEAUTIFY_WHITEN_STRENGTH = 2;
    public static final int PARAM_BEAUTIFY_SHARPEN_STRENGTH = 28;


    /**
     * The 3D ids are not declared in value order (19 comes first, and 21 comes before 20), so
     * check the numbers, not the position, when adding one.
     */
    public static final int PARAM_BEAUTIFY_3D_OPEN_CANTHUS_RATIO = 19;                  // 开内眦
    public static final int PARAM_BEAUTIFY_3D_NARROW_NOSE_RATIO = 10;                   // 窄鼻翼
    public static final int PARAM_BEAUTIFY_3D_NOSE_LENGTH_RATIO = 11;                   // 长鼻梁
    public static final int PARAM_BEAUTIFY_3D_CHIN_LENGTH_RATIO = 12;                   // 长下巴
    public static final int PARAM_BEAUTIFY_3D_MOUTH_SIZE_RATIO = 13;                    // 小嘴
    public static final int PARAM_BEAUTIFY_3D_PHILTRUM_LENGTH_RATIO = 14;               // 短人中
    public static final int PARAM_BEAUTIFY_3D_HAIRLINE_HEIGHT_RATIO = 15;               // 发际线提升
    public static final int PARAM_BEAUTIFY_3D_THIN_FACE_SHAPE_RATIO = 16;               // 小脸
    public static final int PARAM_BEAUTIFY_3D_EYE_DISTANCE_RATIO = 17;                  // 眼距调整
    public static final int PARAM_BEAUTIFY_3D_EYE_ANGLE_RATIO = 18;                     // 眼角调整
    public static final int PARAM_BEAUTIFY_3D_BRIGHT_EYE_RATIO = 21;                    // 亮眼
    public static final int PARAM_BEAUTIFY_3D_PROFILE_RHINOPLASTY_RATIO = 20;           // 高鼻梁
    public static final int PARAM_BEAUTIFY_3D_REMOVE_DARK_CIRCLES_RATIO = 22;           // 去黑眼圈
    public static final int PARAM_BEAUTIFY_3D_REMOVE_NASOLABIAL_FOLDS_RATIO = 23;       // 去法令纹
    public static final int PARAM_BEAUTIFY_3D_WHITE_TEETH_RATIO = 24;                   // 白牙
    public static final int PARAM_BEAUTIFY_3D_APPLE_MUSLE_RATIO = 25;                   // 苹果肌
    public static final int PARAM_BEAUTIFY_ROUND_EYE_RATIO = 26;                        // 圆眼
    public static final int PARAM_BEAUTIFY_SHRINK_CHEEKBONE_RATIO = 27;                 // 瘦颧骨
}
