/*
 * Exposes a native image-effect library to Java through static constants, plain data holder
 * classes and static native methods whose bodies live in the library loaded by the static
 * initializer. The constants cover result codes, log levels, resource types, required-frame-data
 * bits, pixel formats and parameter types. Callers pass int handles named ctx and eft, fill
 * OF_FrameData and OF_Texture objects, and read filter parameters through the OF_Param interface,
 * whose getType value tells which concrete holder class to cast to. The class has no instance
 * state; its only mutable field is the static logListener.
 */
package com.elbedex;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

/**
 * Used as a static namespace; every member is static, so no instance is needed.
 */
public class ElbeDex {
    /** error code */
    public static final int OF_Result_Success = 0;
    public static final int OF_Result_Failed = 1;
    public static final int OF_Result_NotInit = 2;
    public static final int OF_Result_InvalidInput = 3;
    public static final int OF_Result_InvalidFrameHandler = 4;
    public static final int OF_Result_InvalidFilter = 5;
    public static final int OF_Result_InvalidEffect = 6;
    public static final int OF_Result_AnimationStoped = 7;
    public static final int OF_Result_OpenEffectFileError = 8;
    public static final int OF_Result_InvalidEffectVersion = 9;
    public static final int OF_Result_InvalidFilterType = 10;
    public static final int OF_Result_InvalidSceneType = 11;
    public static final int OF_Result_ParseDataError = 12;
    public static final int OF_Result_ResNotExist = 13;
    public static final int OF_Result_LicenseExpired = 14;
    public static final int OF_Result_SerialNumberInvalid = 15;
    public static final int OF_Result_NetError = 16;
    public static final int OF_Result_LicensePathInvalid = 17;

    /**
     * Error, Warn, Info and Debug are each a distinct single bit, and Verbose is -1, which has
     * every bit set in two's complement; the values are not ordered by their names' severity.
     */
    public static final int OF_LogLevel_Error = 4;
    public static final int OF_LogLevel_Warn = 2;
    public static final int OF_LogLevel_Info = 1;
    public static final int OF_LogLevel_Debug = 8;
    public static final int OF_LogLevel_Verbose = -1;

    /**
     * Each resource type is a distinct power of two from 1 to 1024, so several types fit in one
     * int by OR-ing them, for example Image | TTF = 1 | 16 = 17.
     */
    public static final int OF_ResType_Image = 1;
    public static final int OF_ResType_3DMesh = 2;
    public static final int OF_ResType_Particle = 4;
    public static final int OF_ResType_SVGA = 8;
    public static final int OF_ResType_TTF = 16;
    public static final int OF_ResType_LuaScript = 32;
    public static final int OF_ResType_Music = 64;
    public static final int OF_ResType_3DLUT = 128;
    public static final int OF_ResType_VS = 256;
    public static final int OF_ResType_PS = 512;
    public static final int OF_ResType_WebM = 1024;

    /**
     * Each flag is a single bit, so one int carries any combination: FaceLandmarker | Gesture =
     * 0x1 | 0x8 = 0x9, and (mask & 0x8) != 0 tests for Gesture.
     */
    public static final int OF_RequiredFrameData_None                   = 0x0;
    public static final int OF_RequiredFrameData_FaceLandmarker         = 0x1;
    public static final int OF_RequiredFrameData_HeadPoseEstimate       = 0x2;
    public static final int OF_RequiredFrameData_FaceAction             = 0x4;
    public static final int OF_RequiredFrameData_Gesture                = 0x8;
    public static final int OF_RequiredFrameData_Body                   = 0x10;
    public static final int OF_RequiredFrameData_BackgroundSegment      = 0x20;
    public static final int OF_RequiredFrameData_ArCamera               = 0x40;
    public static final int OF_RequiredFrameData_AudioBeat              = 0x80;
    public static final int OF_RequiredFrameData_Avatar                 = 0x100;

    /**
     * -1 has every bit set, so AND-ing it with any flag above gives that flag back.
     */
    public static final int OF_RequiredFrameData_All = -1;

    /**
     * Names zero as the invalid value for int handles.
     */
    public static final int OF_INVALID_HANDLE = 0;

    /**
     * Pixel formats are consecutive values 0 to 9 rather than bits, so a format field holds
     * exactly one of them, unlike the flag sets above.
     */
    public static final int OF_PixelFormat_YUV420F  = 0x0;
    public static final int OF_PixelFormat_YUV420V  = 0x1;
    public static final int OF_PixelFormat_RGB24  = 0x2;
    public static final int OF_PixelFormat_RGB32  = 0x3;
    public static final int OF_PixelFormat_BGR24  = 0x4;
    public static final int OF_PixelFormat_BGR32  = 0x5;
    public static final int OF_PixelFormat_GRAY  = 0x6;
    public static final int OF_PixelFormat_I420  = 0x7;
    public static final int OF_PixelFormat_NV12  = 0x8;
    public static final int OF_PixelFormat_NV21  = 0x9;

    /**
     * These values are what the getType methods of the holder classes below return.
     */
    public static final int OF_ParamType_Float = 0;
    public static final int OF_ParamType_Int = 1;
    public static final int OF_ParamType_Bool = 2;
    public static final int OF_ParamType_Enum = 3;
    public static final int OF_ParamType_Color = 4;
    public static final int OF_ParamType_Res = 5;
    public static final int OF_ParamType_ResArr = 6;
    public static final int OF_ParamType_String = 7;

    /**
     * Describes a texture by integer id, format, size and target; instances go in arrays to
     * applyFrame and applyFrameBatch and singly to readPixels.
     */
    public static class OF_Texture
    {
        public int textureID;
        public int format;
        public int width;
        public int height;
        public int target;
    };

    /**
     * Per-face entry of OF_FrameData.faceFrameDataArr; facePoints has no preset length and is null
     * until assigned.
     */
    public static class OF_FaceFrameData
    {
        public float[] facePoints;
        public boolean isMouthOpen;
        public boolean isHeadYaw;
        public boolean isHeadPitch;
        public boolean isEyeBlink;
        public boolean isBrowJump;
        public float openMouthIntensity;
    };

    /**
     * Input passed to prepareFrameData; imageData and faceFrameDataArr are null until assigned,
     * while pickPoint and cameraMat are allocated at construction with 2 and 16 floats so they can
     * be written in place.
     */
    public static class OF_FrameData
    {
        public int format;            ///< format
        public int width;             ///< frame width
        public int height;            ///< frame height
        public int widthStep;            ///< frame step
        public int orientation;       ///< orientation
        public boolean frontCamera;    ///< is front camera
        public int imageDir;          ///< image direction
        public boolean trackOn;        ///< trackOn
        public float timestamp;       ///< timestamp
        public byte[] imageData;
        public boolean pickOn;          ///< enable pick face
        public boolean pickResult;      ///< pick result
        public float pickPoint[] = new float[2];  ///< pick point location
        public int curNode ;
        public OF_FaceFrameData[] faceFrameDataArr;
        public boolean isUseCustomHarsLib;
        public float[] cameraMat = new float[16];
    };

    /**
     * getEffectInfo takes this object and returns only an int, so any effect details it gives back
     * arrive through these fields.
     */
    public static class OF_EffectInfo
    {
        public String resPath;
        public String audioName;
        public int    version;
        public int    duration;
        public boolean isFadeout;
        public float fadeoutStart;
        public int filterCount;
        /**
         * Allocated with 30 entries, all 0 until written; its length does not follow filterCount.
         */
        public int[] filterList = new int[30];
    };

    /**
     * getType returns one of the OF_ParamType values and each implementation below returns a fixed
     * one, so a caller of getFilterParamData can switch on it and cast, e.g. 2 means OF_ParamBool.
     */
    public interface OF_Param
    {
        String getName();
        int getType();
    }

    /**
     * Float parameter with current value, bounds and default; nothing here keeps val within minVal
     * and maxVal.
     */
    public static class OF_Paramf implements OF_Param
    {
        public String name;
        public float val;
        public float minVal;
        public float maxVal;
        public float defVal;

        public String getName() {return name;}
        public int getType() {return OF_ParamType_Float;}
    }

    /**
     * Integer counterpart of OF_Paramf; bounds are likewise stored but not checked here.
     */
    public static class OF_Parami implements OF_Param
    {
        public String name;
        public int val;
        public int minVal;
        public int maxVal;
        public int defVal;

        public String getName() {return name;}
        public int getType() {return OF_ParamType_Int;}
    }

    public static class OF_ParamBool implements OF_Param
    {
        public String name;
        public boolean val;
        public boolean defVal;

        public String getName() {return name;}
        public int getType() {return OF_ParamType_Bool;}
    }

    public static class OF_ParamEnum implements OF_Param
    {
        public String name;
        public int val;
        public String[] enumList;
        public int defVal;

        public String getName() {return name;}
        public int getType() {return OF_ParamType_Enum;}
    }

    /**
     * Colour held as four floats for the current value and four for the default, both arrays
     * allocated at construction.
     */
    public static class OF_ParamColor implements OF_Param
    {
        public String name;
        public float[] val = new float[4];
        public float[] defVal = new float[4];

        public String getName() {return name;}
        public int getType() {return OF_ParamType_Color;}
    }

    public static class OF_ParamRes implements OF_Param
    {
        public String name;
        public String resName;
        public int resType;  ///<one of OF_ResType_Image,OF_ResType_3DMesh, etc

        public String getName() {return name;}
        public int getType() {return OF_ParamType_Res;}
    }

    /**
     * Single-method callback receiving log text; its type is what setLogCallback takes.
     */
    public interface OF_LogListener
    {
        void logCallBackFunc(String msg);
    }

    /**
     * Static, so one listener is shared across the whole process; setLogListener replaces it.
     */
    public static OF_LogListener logListener;

    /**
     * Reads the platform's serial field on every call; nothing is cached.
     */
    public static String getSERIAL()
    {
        return android.os.Build.SERIAL;
    }

    private static void setLogListener(OF_LogListener logListener) {
        ElbeDex.logListener = logListener;
    }

    /**
     * Native methods have no Java body; each binds to a function in the library loaded by the
     * static block, and calling one throws UnsatisfiedLinkError if that load failed or the
     * function is absent.
     */
    public static native int setLogCallback(OF_LogListener listener);
    public static native int getLogLevel();
    public static native int setLogLevel(int level);

    /**
     * Takes the AssetManager itself, so the native side reads packaged assets directly rather than
     * through Java streams.
     */
    public static native int extractAssetsDir(AssetManager am, String assetsDir, String destDir);

    public static native int createContext(String license);
    public static native int destroyContext(int ctx);

    public static native int createEffectFromPackage(int ctx, String pkgPath);
    public static native int destroyEffect(int ctx, int eft);

    public static native int getEffectInfo(int ctx, int eft, OF_EffectInfo info);

    public static native int getRequiredFrameData(int ctx, int[] eftArray);

    public static native int prepareFrameData(int ctx, OF_FrameData frameData);

    public static native int applyFrame(int ctx, int eft, OF_Texture[] input, OF_Texture[] output);
    public static native int applyFrameBatch(int ctx, int[] eftArray, OF_Texture[] input, OF_Texture[] output, int[] effectReturnArray);

    public static native int getRequiredInputCount(int ctx, int eft);
    public static native int getRequiredOutputCount(int ctx, int eft);
    public static native boolean isAllowSameInputOutput(int ctx, int eft);

    public static native int getFilterParamCount(int ctx, int eft);
    public static native String getFilterParamName(int ctx, int eft, int index);
    /**
     * Declared to return the base OF_Param type; callers use getType to pick the concrete class to
     * cast to.
     */
    public static native OF_Param getFilterParamData(int ctx, int eft, String param);
    public static native int setFilterParamData(int ctx, int eft, String name , OF_Param param);

    public static native int nv12DownSample(byte[] inData, byte[] outData, int width, int heigth,int widthStep,int orientation);

    public static native int checkSerialNumber(Context context,String serial, String keyFilePath);

    /**
     * The method returns only an int, so pixel data comes back through the caller-supplied pixels
     * array.
     */
    public static native int readPixels(int ctx, OF_Texture inTexture, byte[] pixels);
    static {
        // Runs once during class initialization, which happens before the first static native
        // call, so the load is attempted before any native method is bound.
        try {
            System.loadLibrary("orangefilterjni");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
