/*
 * Static OpenGL ES 2.0 helpers for allocating textures, uploading bitmaps or int buffers, copying
 * one texture into another, and compiling and linking shader programs. Every method issues GL
 * calls, so it must run on a thread with a current GL context. Most leave their texture bound on
 * return; copyTexture resets its bindings to 0.
 */
package com.prirara.filter;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.IntBuffer;

public class OpenGlUtils {
    /**
     * The loadTexture overloads test for this value (-1) to decide between creating a new texture
     * and updating an existing one.
     */
    public static final int NO_TEXTURE = -1;
    public static final int NOT_INIT = -2;
    public static final int ON_DRAWN = 1;

    /**
     * Attaches inTex as color attachment 0 of a temporary framebuffer, then copies width x height
     * pixels from its origin into clone at (0, 0). clone needs existing storage at least that
     * large, for example from initEffectTexture. The bindings return to 0 and the framebuffer is
     * deleted afterwards.
     */
    public static void copyTexture(int width, int height, int inTex, int clone) {
        int[] iFrameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, iFrameBuffer, 0);
        GLES20.glBindFramebuffer(36160, iFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, inTex, 0);
        GLES20.glBindTexture(3553, clone);
        GLES20.glCopyTexSubImage2D(3553, 0, 0, 0, 0, 0, width, height);
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glBindTexture(3553, 0);
        GLES20.glDeleteFramebuffers(1, iFrameBuffer, 0);
    }

    public static void deleteTexture(int texture) {
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }

    /**
     * Allocates empty RGBA unsigned-byte storage with linear filtering and clamp-to-edge wrapping;
     * the id lands in outTexId[0] and is also returned.
     */
    public static int initEffectTexture(int width, int height, int[] outTexId, int textureType) {
        GLES20.glGenTextures(1, outTexId, 0);
        GLES20.glBindTexture(textureType, outTexId[0]);
        GLES20.glTexParameterf(textureType, 10240, 9729.0f);
        GLES20.glTexParameterf(textureType, 10241, 9729.0f);
        GLES20.glTexParameterf(textureType, 10242, 33071.0f);
        GLES20.glTexParameterf(textureType, 10243, 33071.0f);
        GLES20.glTexImage2D(textureType, 0, 6408, width, height, 0, 6408, 5121, null);
        return outTexId[0];
    }

    /**
     * Creates a texture on the external OES target (36197) with nearest filtering and
     * clamp-to-edge wrapping. No storage is allocated, since external textures take their images
     * from a producer rather than from glTexImage2D.
     */
    public static int initTexture4Camera() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(36197, texture[0]);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        GLES20.glTexParameteri(36197, 10241, 9728);
        GLES20.glTexParameteri(36197, 10240, 9728);
        return texture[0];
    }

    /**
     * Returns 0 on any compile or link failure (35714 is GL_LINK_STATUS); 0 is never a valid
     * program. Shaders are deleted after linking, and the program too if linking fails.
     */
    public static int loadProgram(String vertex, String fragment) {
        int[] iFShader = new int[1];
        int[] iVShader = new int[1];
        int[] link = new int[1];
        iVShader[0] = loadShader(vertex, 35633);
        if (iVShader[0] == 0) {
            Log.d("Load Program", "Vertex Shader Failed");
            return 0;
        }
        iFShader[0] = loadShader(fragment, 35632);
        if (iFShader[0] == 0) {
            Log.d("Load Program", "Fragment Shader Failed");
            Log.e("OpenGlUtils", "OpenGlUtils||iFShader = " + iFShader[0]);
            GLES20.glDeleteShader(iVShader[0]);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, iVShader[0]);
        GLES20.glAttachShader(program, iFShader[0]);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, 35714, link, 0);
        if (link[0] <= 0) {
            Log.d("Load Program", "Linking Failed");
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(iVShader[0]);
            GLES20.glDeleteShader(iFShader[0]);
            return 0;
        }
        GLES20.glDeleteShader(iVShader[0]);
        GLES20.glDeleteShader(iFShader[0]);
        return program;
    }

    /**
     * iType is 35633 for a vertex or 35632 for a fragment shader. On a failed compile check
     * (35713) it logs the info log, deletes the shader and returns 0.
     */
    public static int loadShader(String strSource, int iType) {
        int[] compiled = new int[1];
        int iShader = GLES20.glCreateShader(iType);
        GLES20.glShaderSource(iShader, strSource);
        GLES20.glCompileShader(iShader);
        GLES20.glGetShaderiv(iShader, 35713, compiled, 0);
        if (compiled[0] != 0) {
            return iShader;
        }
        GLES20.glGetShaderInfoLog(iShader);
        Log.e("Load Shader Failed", "Compilation\n" + GLES20.glGetShaderInfoLog(iShader));
        Log.e("OpenGlUtils", "OpenGlUtils||Compilation = " + GLES20.glGetShaderInfoLog(iShader));
        GLES20.glDeleteShader(iShader);
        return 0;
    }

    /**
     * Overwrites the texture from (0, 0) with bmp without allocating storage, so the texture must
     * already be at least as large as the bitmap.
     */
    public static void loadTexture(Bitmap bmp, int usedTexId) {
        GLES20.glBindTexture(3553, usedTexId);
        GLUtils.texSubImage2D(3553, 0, 0, 0, bmp);
    }

    /**
     * Returns a value in [min, max) because Math.random is in [0, 1); for example min 2, max 4 and
     * random 0.5 give 3.
     */
    public static float rnd(float min, float max) {
        return ((max - min) * ((float) Math.random())) + min;
    }

    /**
     * -1 creates a linear, clamp-to-edge texture sized to the bitmap; any other id has its
     * contents overwritten in place. With reCycle the bitmap is recycled after upload and must not
     * be used again.
     */
    public static int loadTexture(Bitmap img, int usedTexId, boolean reCycle) {
        int[] textures = new int[1];
        if (usedTexId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(3553, textures[0]);
            GLES20.glTexParameterf(3553, 10240, 9729.0f);
            GLES20.glTexParameterf(3553, 10241, 9729.0f);
            GLES20.glTexParameterf(3553, 10242, 33071.0f);
            GLES20.glTexParameterf(3553, 10243, 33071.0f);
            GLUtils.texImage2D(3553, 0, img, 0);
        } else {
            GLES20.glBindTexture(3553, usedTexId);
            GLUtils.texSubImage2D(3553, 0, 0, 0, img);
            textures[0] = usedTexId;
        }
        if (reCycle) {
            img.recycle();
        }
        return textures[0];
    }

    /**
     * Same setup as the other initEffectTexture, but the id is only returned.
     */
    public static int initEffectTexture(int mOutputWidth, int mOutputHeight, int textureType) {
        int[] outputTex = new int[1];
        GLES20.glGenTextures(1, outputTex, 0);
        GLES20.glBindTexture(textureType, outputTex[0]);
        GLES20.glTexParameterf(textureType, 10240, 9729.0f);
        GLES20.glTexParameterf(textureType, 10241, 9729.0f);
        GLES20.glTexParameterf(textureType, 10242, 33071.0f);
        GLES20.glTexParameterf(textureType, 10243, 33071.0f);
        GLES20.glTexImage2D(textureType, 0, 6408, mOutputWidth, mOutputHeight, 0, 6408, 5121, null);
        return outputTex[0];
    }

    /**
     * Same create-or-update split, with size supplying the dimensions; data is read as RGBA bytes,
     * so it must hold width x height four-byte pixels.
     */
    public static int loadTexture(IntBuffer data, Camera.Size size, int usedTexId) {
        int[] textures = new int[1];
        if (usedTexId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(3553, textures[0]);
            GLES20.glTexParameterf(3553, 10240, 9729.0f);
            GLES20.glTexParameterf(3553, 10241, 9729.0f);
            GLES20.glTexParameterf(3553, 10242, 33071.0f);
            GLES20.glTexParameterf(3553, 10243, 33071.0f);
            GLES20.glTexImage2D(3553, 0, 6408, size.width, size.height, 0, 6408, 5121, data);
        } else {
            GLES20.glBindTexture(3553, usedTexId);
            GLES20.glTexSubImage2D(3553, 0, 0, 0, size.width, size.height, 6408, 5121, data);
            textures[0] = usedTexId;
        }
        return textures[0];
    }
}
