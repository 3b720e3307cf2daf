package com.prirara.filter;

/**
 * Quad vertices and the texture coordinates that show a frame turned by 0, 90, 180 or 270
 * degrees, optionally mirrored horizontally and/or vertically.
 */
public class TextureRotationUtil {

    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    public static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    /**
     * rotation in degrees (anything not 90, 180 or 270 counts as 0).
     */
    public static float[] getRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotatedTex;
        switch (rotation) {
            case 90:
                rotatedTex = TEXTURE_ROTATED_90;
                break;
            case 180:
                rotatedTex = TEXTURE_ROTATED_180;
                break;
            case 270:
                rotatedTex = TEXTURE_ROTATED_270;
                break;
            default:
                rotatedTex = TEXTURE_NO_ROTATION;
                break;
        }
        float[] result = rotatedTex.clone();
        for (int i = 0; i < result.length; i += 2) {
            if (flipHorizontal) {
                result[i] = flip(result[i]);
            }
            if (flipVertical) {
                result[i + 1] = flip(result[i + 1]);
            }
        }
        return result;
    }

    private static float flip(float i) {
        return i == 0.0f ? 1.0f : 0.0f;
    }
}
