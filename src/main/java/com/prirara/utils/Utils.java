/*
 * Static helpers for a video pipeline. They probe MediaCodecList for a video decoder or encoder
 * that offers a YUV420 color format from fixed lists, build a timestamped JPEG path under
 * DCIM/Camera, read a system property by reflection for an x86 check, load each native library at
 * most once after success, and read the current GL framebuffer into a PNG or raw RGBA bytes.
 * texture2RGBA keeps its file, stream and buffer in static fields across calls, so the first
 * call's path and size fix them for later calls. Both framebuffer readers need a GL context
 * current on the calling thread.
 */
package com.prirara.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class Utils
{
	private static final String TAG = "anyTvUtils";
	public static final String jniLibraryName = "anyTv";
	public static final String LiveDrawerKey = "living";
	public static final String RecorderDrawerKey = "videoclip";
	/**
	 * Encoders must offer planar YUV420, while the decoder list below also accepts semi-planar.
	 */
	private static final int[] encoderSupportedTypes = {
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
											};

	private static final int[] decoderSupportedTypes = {
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,

	};
	/**
	 * A name is added only after System.loadLibrary returns, so a failed load is tried again on
	 * the next call.
	 */
	private static List<String> mLoadedLibraries = new ArrayList<String>();

	private static File file = null;
	private static FileOutputStream mFops = null;
	private static ByteBuffer mBuffer = null;

	/**
	 * Walks every codec, skips encoders and non-video types, and returns true at the first color
	 * format found in decoderSupportedTypes; false if none matches.
	 */
	public static boolean canUseMediaCodec4Decoder(){
			int numCodecs = MediaCodecList.getCodecCount();
			for (int i = 0; i < numCodecs; i++) {
					MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

					String name = codecInfo.getName();

					if (codecInfo.isEncoder()) {
							continue;
					}

					String[] types = codecInfo.getSupportedTypes();
					for (int j = 0; j < types.length; j++) {
							String type = types[j];

							// A substring test, so "video/avc" passes and "audio/mp4a-latm" is
							// skipped.
							if (type.indexOf("video/") == -1) {
									continue;
							}

							MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
							for (int k = 0; k < codecCapabilities.colorFormats.length; k++ ) {
									int colorFormat = codecCapabilities.colorFormats[k];

									for (int l = 0; l < decoderSupportedTypes.length; l++) {
											if (colorFormat == decoderSupportedTypes[l]) {
												Log.d(TAG,"isSupportedMediaCodec(dec) colorFormat = " + colorFormat + "supported = true" );
												return true;
											}
									}
							}
					}
			}

			return false;
	}

	/**
	 * Same walk as the decoder check but keeps only encoders and compares against
	 * encoderSupportedTypes.
	 */
	public static boolean canUseMediaCodec4Encoder()
	{
			int numCodecs = MediaCodecList.getCodecCount();
			for (int i = 0; i < numCodecs; i++) {
					MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

					String name = codecInfo.getName();

					if (!codecInfo.isEncoder()) {	
						continue;
					}

					String[] types = codecInfo.getSupportedTypes();
					for (int j = 0; j < types.length; j++) {
							String type = types[j];

							if (type.indexOf("video/") == -1) {
									continue;
							}

							MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
							for (int k = 0; k < codecCapabilities.colorFormats.length; k++ ) {
									int colorFormat = codecCapabilities.colorFormats[k];

									for (int l = 0; l < encoderSupportedTypes.length; l++) {
											if (colorFormat == encoderSupportedTypes[l]) {
												Log.d(TAG,"isSupportedMediaCodec(enc) colorFormat = " + colorFormat + "supported = true" );
												return true;
											}
									}
							}
					}
			}

			return false;
	}

	public static File getOutputMediaFile(){
	    // To be safe, you should check that the SDCard is mounted
	    // using Environment.getExternalStorageState() before doing this.

	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_DCIM), "Camera");

	    // Create the storage directory if it does not exist
	    if (! mediaStorageDir.exists()){
	        // Null is returned only when the folder is missing and cannot be made; the image file
	        // itself is never created here, and two calls within one second give the same name.
	        if (! mediaStorageDir.mkdirs()){
	            Log.e("FileUtil", "failed to create directory");
	            return null;
	        }
	    }

	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
	    File mediaFile;
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "IMG_"+ timeStamp + ".jpg");

	    return mediaFile;
	}
	
	private static String getSystemProperty(String key, String defaultValue){
		try {
			Class<?> spClz = Class.forName("android.os.SystemProperties");
			Method method = spClz.getMethod("get", String.class, String.class);
			// On success the caller's default is replaced by the property value, with "" as the
			// fallback, so a missing key yields "" and the default is returned only if reflection
			// throws.
			defaultValue = (String) method.invoke(spClz, key, "");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("XXXX", "key = " + key + ", error = " + e.getMessage());
		}
		Log.d("XXXX", "key = " + defaultValue);

		return defaultValue;
	}
	
	private static boolean ifCPUisX86(){
		String cpuPro = getSystemProperty("ro.product.cpu.abi", "arm");
		// Substring match, so "x86_64" also counts as x86, and "" from a missing property counts
		// as not x86.
		if(cpuPro.contains("x86"))
			return true;
		return false;
	}
	public static boolean isSupportFacepp()
	{
		// True on API 19 and up (SDK_INT > 18) when the ABI is not x86.
		return (Build.VERSION.SDK_INT > 18) && !ifCPUisX86();
	}

	public static void loadLibrary(String libname)
	{
		
		if(!mLoadedLibraries.contains(libname)){
			try{
				System.loadLibrary(libname);
				mLoadedLibraries.add(libname);
			}
			catch(UnsatisfiedLinkError e)
			{
				Log.e(TAG,"Utils||loadLibrary|load library " + libname + " failed exception = " + e.getMessage());
			}	
		}
	}

	public static void texture2Bitmap(int texWidth, int texHeight, String path)
	{
			IntBuffer intBuffer = IntBuffer.allocate(texWidth * texHeight);

			GLES20.glReadPixels(0, 0, texWidth, texHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
			intBuffer.position(0);

			int[] src = intBuffer.array();
			int[] pixels = new int[texWidth * texHeight];
			for (int i = 0; i < texHeight; i++) {
				for (int j = 0; j < texWidth; j++) {
					// On a little-endian device bytes R=0x11, G=0x22, B=0x33, A=0x44 read as
					// p=0x44332211; the mask keeps A and G and swapping R and B gives ARGB
					// 0x44112233.
					int p = src[i * texWidth + j];
					int r = p & 0xff;
					int b = (p >> 16) & 0xff;
					// GL rows start at the bottom, so row i goes to row texHeight-1-i to flip the
					// image upright.
					pixels[(texHeight - 1 - i) * texWidth + j] = (p & 0xff00ff00) | (r << 16) | b;
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(pixels, 0, texWidth, texWidth, texHeight, Bitmap.Config.ARGB_8888);

			File file = new File(path);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 70 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				// Stream errors are rethrown unchecked, so callers see them as RuntimeException.
				throw new RuntimeException(e);
			}
			catch(IOException e)
			{
					throw new RuntimeException(e);
			}
	}
		
	public static void texture2RGBA(int texWidth, int texHeight, String path)
	{
			if (file == null) 
			{
					// Only the first call's path is used; later paths are ignored while file is
					// set.
					file = new File(path);
			}
			
			if (mFops == null) {
				try {
					// If opening fails, mFops stays null, the frame is skipped, and the next call
					// tries again.
					mFops = new FileOutputStream(file);
				} catch(Exception e) {
					e.printStackTrace();
				} 
				
			}
			
			if (mBuffer == null) 
			mBuffer = ByteBuffer.allocate(texWidth*texHeight*4);
			
			GLES20.glReadPixels(0, 0, texWidth, texHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mBuffer);
			// Resetting the position makes remaining() the full capacity, so each call appends one
			// whole frame, e.g. 640x480 gives 1,228,800 bytes, bottom row first and not flipped.
			mBuffer.position(0);
			
			if (mFops != null) {
				try {
					mFops.write(mBuffer.array(), 0, mBuffer.remaining());
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
	}
}
