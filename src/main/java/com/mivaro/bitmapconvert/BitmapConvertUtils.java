/*
 * Static helpers convert between Android Bitmaps and several other forms: packed ARGB int arrays,
 * raw BGR/NV12/NV21 byte buffers, compressed JPEG/PNG bytes, Drawables and files on disk.
 * Bitmap-to-YUV encoding goes through a BitmapConvert instance set up with a format code, and NV21
 * has a pure-Java fallback if that converter throws. NV21-to-Bitmap decoding runs through
 * RenderScript's YUV intrinsic into an ARGB_8888 bitmap; the nv21To* variants then rotate, mirror
 * and crop it with a Matrix. Saving compresses in memory through bitmap2Bytes and then writes the
 * whole buffer to a file. No state is shared between calls.
 */
package com.mivaro.bitmapconvert;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * <p> Description : bitmap转换工具类 </p>
 */
public class BitmapConvertUtils {

	/**
	 * ARGB数组转bitmap
	 *
	 * @param argb     ARGB
	 * @param width    the width of the source
	 * @param height   the height of the source
	 * @param argbType {@link Bitmap.Config}
	 * @return 一个 Bitmap 对象
	 */
	public static Bitmap argbToBitmap(byte[] argb, int width, int height, Bitmap.Config argbType) {
		// The new bitmap takes its size and pixel layout from the given config, and the bytes are
		// copied in as is with no channel reordering, so argb must already be in that config's
		// in-memory order and hold at least the bitmap's byte count.
		Bitmap bitmap = Bitmap.createBitmap(width, height, argbType);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(argb));
		return bitmap;
	}

	/**
	 * ARGB数组转 NV21 byte数组.
	 *
	 * @param argb   ARGB数组
	 * @param width  宽
	 * @param height 高
	 * @return NV21
	 */
	private static byte[] argbToNv21Bytes(int[] argb, int width, int height) {
		// NV21 is a full Y plane of width*height bytes followed by interleaved V,U pairs, one pair
		// per 2x2 block, so the total is 1.5 bytes per pixel (4x2 gives 8 Y + 4 VU = 12).
		// frameSize starts at the end of the Y plane and is then reused as the write cursor for
		// the chroma bytes.
		int frameSize = width * height;
		byte[] nv21 = new byte[frameSize * 3 / 2];
		int index = 0;
		int y;
		for (int j = 0, yPos = 0; j < height; j++) {
			for (int i = 0; i < width; i++, yPos++) {
				int r = (argb[index] & 0xff0000) >> 16;
				int g = (argb[index] & 0xff00) >> 8;
				int b = argb[index] & 0xff;
				// Fixed-point BT.601 coefficients: the products are scaled by 256, +128 rounds and
				// >>8 divides back. For white (255,255,255): Y = (220*255+128)>>8 + 16 = 219 + 16
				// = 235, and U and V both come out at 128.
				y = (66 * r + 129 * g + 25 * b + 128 >> 8) + 16;
				int u = (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128;
				int v = (112 * r - 94 * g - 18 * b + 128 >> 8) + 128;
				nv21[yPos] = (byte) (y < 0 ? 0 : (y > 255 ? 255 : y));
				// Chroma is taken only from even rows and even pixel counts, which gives one
				// sample per 2x2 block. V is stored before U, which is the NV21 order.
				if (j % 2 == 0 && index % 2 == 0) {
					// Keeps the cursor from writing past the end of the array.
					if (frameSize <= nv21.length - 2) {
						nv21[frameSize++] = (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
						nv21[frameSize++] = (byte) (u < 0 ? 0 : (u > 255 ? 255 : u));
					}
				}
				index++;
			}
		}
		return nv21;
	}

	/**
	 * convert Bitmap to byte array
	 *
	 * @param bitmap bitmap数据
	 * @param format 压缩格式
	 * @return byte[]
	 */

	public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the best setting for lossy formats; PNG is lossless and ignores it.
		bitmap.compress(format, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * bitmap转ARGB.
	 *
	 * @param bitmap bitmap
	 * ARGB（4个分量，每个分量占1个byte，共32bit。包含透明度和RGB）
	 */
	public static int[] bitmapToARGB(Bitmap bitmap) {
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			// With stride w and offset 0, the array is filled row-major, one packed 0xAARRGGBB int
			// per pixel.
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			return pixels;
		}
		return null;
	}

	/**
	 * 去掉ARGB中的A通道，即 ARGB-->RGB.
	 * 目前返回排序为BGR
	 *
	 * @param bitmap bitmap
	 * @return 返回排序为BGR
	 */
	public static byte[] bitmapToARGBBytes(Bitmap bitmap) {
		if (bitmap != null) {
			// copyPixelsToBuffer copies raw bytes in the bitmap's own layout. For ARGB_8888 each
			// pixel is stored as R,G,B,A, so the loop picks bytes 2,1,0 to emit B,G,R and drops
			// alpha.
			ByteBuffer rgba = ByteBuffer.allocate(bitmap.getByteCount());
			bitmap.copyPixelsToBuffer(rgba);
			byte[] rgbaBytes = rgba.array();

			// Every 4 input bytes become 3 output bytes: a 2x2 ARGB_8888 bitmap's 16 bytes become
			// 12.
			byte[] pixels = new byte[(rgbaBytes.length / 4) * 3];

			int count = rgbaBytes.length / 4;
			int index = 0;
			for (int i = 0; i < count; i++) {
				pixels[index++] = rgbaBytes[i * 4 + 2];
				pixels[index++] = rgbaBytes[i * 4 + 1];
				pixels[index++] = rgbaBytes[i * 4];

			}
			return pixels;
		}
		return null;
	}

	/**
	 * 获取BGR byte数组
	 *
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToBGR24Bytes(Bitmap bitmap) {
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Sized at 3 bytes per pixel to match the converter's output format code.
			byte[] bgr = new byte[width * height * 3];
			BitmapConvert converter = new BitmapConvert();
			// BGR24 输出格式
			converter.initial(width, height, 513);
			// convert reports success with a boolean. destroy runs on both paths, so the converter
			// is released before returning, and a failed conversion returns null.
			if (converter.convert(bitmap, bgr)) {
				converter.destroy();
				return bgr;
			}
			converter.destroy();

		}
		return null;
	}

	/**
	 * 获取NV12 byte数组
	 *
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToNV12Bytes(Bitmap bitmap) {
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// 1.5 bytes per pixel: 640x480 needs 460800 bytes.
			byte[] nv12 = new byte[width * height * 3 / 2];
			BitmapConvert converter = new BitmapConvert();
			// NV12 输出格式
			converter.initial(width, height, 2049);
			if (converter.convert(bitmap, nv12)) {
				converter.destroy();
				return nv12;
			}
			converter.destroy();
		}
		return null;
	}

	/**
	 * 获取NV21 byte数组
	 *
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToNV21Bytes(Bitmap bitmap) {
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			byte[] nv21 = new byte[(int) ((double) (width * height) * 3.0d / 2.0d)];
			final BitmapConvert converter = new BitmapConvert();
			// Only an exception switches to the Java fallback. A false return from convert falls
			// through, destroys the converter and returns null.
			try {
				// NV21 输出格式
				converter.initial(width, height, 2050);
				if (converter.convert(bitmap, nv21)) {
					converter.destroy();
					return nv21;
				}
			} catch (Exception e) {
				converter.destroy();
				return bitmapToNv21(bitmap, bitmap.getWidth(), bitmap.getHeight());
			}
			converter.destroy();
		}
		return null;
	}


	/**
	 * bitmap转 NV21 byte数组.
	 *
	 * @param origin       bitmap
	 * @param originWidth  原图宽
	 * @param originHeight 原图高
	 * @return NV21 byte数组
	 */
	private static byte[] bitmapToNv21(Bitmap origin, int originWidth, int originHeight) {
		// The bitmap must be at least as large as the requested size; only its top-left
		// originWidth x originHeight region is read.
		if (origin != null && origin.getWidth() >= originWidth && origin.getHeight() >= originHeight) {
			int[] argb = new int[originWidth * originHeight];
			origin.getPixels(argb, 0, originWidth, 0, 0, originWidth, originHeight);
			return argbToNv21Bytes(argb, originWidth, originHeight);
		}
		return null;
	}

	/**
	 * Round-trips through JPEG at the given quality (0-100) and decodes the result. The returned
	 * bitmap carries the compression loss, and alpha is dropped because JPEG has none.
	 */
	public static Bitmap compressBitmap(Bitmap image, int compressImageQuality) {
		//质量压缩方法
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//把压缩后的数据存放到baos中
		image.compress(Bitmap.CompressFormat.JPEG, compressImageQuality, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		//把ByteArrayInputStream数据生成图片
		return BitmapFactory.decodeStream(isBm);
	}

	/**
	 * 裁剪位图
	 *
	 * @param srcBitmap 原位图
	 * @param rect      裁剪区域
	 * @return 裁剪后的位图
	 */
	public static Bitmap cropBitmap(Bitmap srcBitmap, Rect rect) {
		int w = rect.right - rect.left;
		int h = rect.bottom - rect.top;
		// An empty or inverted rect yields null instead of a zero-sized bitmap.
		if (w <= 0 || h <=0) {
			return null;
		}
		Bitmap rtnBitmap = Bitmap.createBitmap(w, h, srcBitmap.getConfig());
		Canvas canvas = new Canvas(rtnBitmap);
		// Drawing at the negative offset moves the rect's top-left corner to (0,0). Anything
		// outside w x h is clipped.
		canvas.drawBitmap(srcBitmap, -rect.left, -rect.top, null);
		return rtnBitmap;
	}

	/**
	 * 从 BitmapDrawable 中取出 Bitmap
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// Throws ClassCastException for any Drawable that is not a BitmapDrawable.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * 从资源文件中获得一个 Bitmap。
	 *
	 * @param context    Application Context。
	 * @param drawableId 资源文件中的 Drawable ID
	 * @return 一个 Bitmap 对象
	 */
	public static Bitmap drawableToBitmap(Context context, int drawableId) {
		// decodeResource returns null when the resource cannot be decoded as an image.
		return BitmapFactory.decodeResource(context.getResources(), drawableId);
	}

	/**
	 * 翻转bitmap
	 *
	 * @param bitmap source
	 * @return Bitmap
	 */
	public static Bitmap mirror(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1); //镜像水平翻转
		// filter=true smooths the transformed pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap nv21BytesToBitmap(Context context, final byte[] srcNV21Bytes, final int width, final int height) {
		// 校验 NV21 byte数组的大小.
		int size = height * 3 / 2 * width;
		if (srcNV21Bytes.length != size) {
			return null;
		}

		// A RenderScript context is created per call, and it and every allocation and type are
		// destroyed once the pixels are copied out.
		RenderScript rs = RenderScript.create(context);
		ScriptIntrinsicYuvToRGB script = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

		// 用于创建Type对象.
		Type yuvType = new Type.Builder(rs, Element.U8(rs)).setX(srcNV21Bytes.length).create();
		Allocation in = Allocation.createTyped(rs, yuvType, Allocation.USAGE_SCRIPT);

		Type rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height).create();
		Allocation out = Allocation.createTyped(rs, rgbaType, Allocation.USAGE_SCRIPT);

		in.copyFrom(srcNV21Bytes);
		script.setInput(in);
		script.forEach(out);
		Bitmap bitmapOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The target bitmap has the same width and height as the output allocation, which copyTo
		// requires.
		out.copyTo(bitmapOut);
		rs.destroy();
		script.destroy();
		yuvType.destroy();
		rgbaType.destroy();
		in.destroy();
		out.destroy();
		return bitmapOut;
	}

	public static Bitmap nv21ToBitmap(Context context, byte[] nv21, int width, int height, int mDegrees) {

		Bitmap bitmap = nv21BytesToBitmap(context, nv21, width, height);
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(mDegrees);
		if (bitmap == null) {
			return null;
		}
		// For 90 or 270 degrees createBitmap returns a bitmap with width and height swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}

	public static Bitmap nv21ToMirrorBitmap(Context context, byte[] nv21, int width, int height, int mDegrees) {

		Bitmap bitmap = nv21BytesToBitmap(context, nv21, width, height);
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(mDegrees);
		// postScale comes after postRotate, so the mirror applies to the already-rotated image.
		matrix.postScale(-1, 1); //镜像水平翻转
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}

	public static Bitmap nv21ToMirrorRectBitmap(Context context, byte[] nv21, int width, int height, int mDegrees, Rect rect) {

		Bitmap bitmap = nv21BytesToBitmap(context, nv21, width, height);
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(mDegrees);
		matrix.postScale(-1, 1); // 镜像水平翻转
		if (bitmap == null) {
			return null;
		}
		// rect is given in output coordinates after rotation and is mapped back to the unrotated
		// source per angle. For 640x480 at 90 with rect (10,20,110,220), the source region is
		// x=20, y=480-110=370, size 200x100. Angles other than 0, 90, 180, 270 and -90 give null.
		switch (mDegrees) {
		case 0:
			return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, false);
		case 180:
			return Bitmap.createBitmap(bitmap, width - rect.right, height - rect.bottom, rect.width(), rect.height(), matrix, false);
		case -90:
		case 270:
			return Bitmap.createBitmap(bitmap, width - rect.bottom, rect.left, rect.height(), rect.width(), matrix, false);
		case 90:
			return Bitmap.createBitmap(bitmap, rect.top, height - rect.right, rect.height(), rect.width(), matrix, false);
		default:
			return null;
		}
	}

	public static Bitmap nv21ToRectBitmap(Context context, byte[] nv21, int width, int height, int mDegrees, Rect rect) {

		Bitmap bitmap = nv21BytesToBitmap(context, nv21, width, height);
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(mDegrees);
		if (bitmap == null) {
			return null;
		}
		// Same mapping from output rect to source region as the mirrored variant, without the
		// flip.
		switch (mDegrees) {
		case 0:
			return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, false);
		case 180:
			return Bitmap.createBitmap(bitmap, width - rect.right, height - rect.bottom, rect.width(), rect.height(), matrix, false);
		case -90:
		case 270:
			return Bitmap.createBitmap(bitmap, width - rect.bottom, rect.left, rect.height(), rect.width(), matrix, false);
		case 90:
			return Bitmap.createBitmap(bitmap, rect.top, height - rect.right, rect.height(), rect.width(), matrix, false);
		default:
			return null;
		}
	}

	/**
	 * nv21 顺时针旋转270度
	 *
	 * @param src
	 * @param width
	 * @param height
	 * @return
	 */
	public static byte[] rotateNV21Degree270(byte[] src, int width, int height) {
		int wh = width * height;
		byte[] dst = new byte[wh * 3 / 2];
		int k = 0;
		// Each source column, from rightmost to leftmost, read top to bottom, becomes an output
		// row, so the result is height wide and width tall.
		for (int i = width - 1; i >= 0; i--) {
			for (int j = 0; j < height; j++) {
				dst[k++] = src[width * j + i];
			}
		}
		// Walks the chroma plane one VU column pair at a time from the right. i-1 is the V byte
		// and i the U byte, so each copied pair keeps V before U.
		for (int i = width - 1; i > 0; i = i - 2) {
			for (int j = 0; j < height / 2; j++) {
				dst[k++] = src[wh + width * j + i - 1];
				dst[k++] = src[wh + width * j + i];
			}
		}
		return dst;
	}

	// 顺时针旋转90度
	public static byte[] rotateNV21Degree90(byte[] src, int width, int height)
	{
		int wh = width * height;
		byte[] dst = new byte[wh * 3 / 2];
		int k = 0;
		// Columns from left to right, each read bottom to top, become output rows. This is the
		// clockwise 90 mapping.
		for (int i = 0; i < width; i++)
		{
			for (int j = height - 1; j >= 0; j--)
			{
				dst[k++] = src[width * j + i];
			}
		}
		// Chroma is filled backwards from the end. U is written first at the higher index, so each
		// pair still reads V,U in forward order.
		k = dst.length - 1;
		for (int i = width - 1; i > 0; i = i - 2)
		{
			for (int j = 0; j < height / 2; j++)
			{
				dst[k--] = src[wh + width * j + i];
				dst[k--] = src[wh + width * j + i - 1];
			}
		}
		return dst;
	}


	/**
	 * nv21 顺时针旋转180度
	 *
	 * @param src
	 * @param width
	 * @param height
	 * @return
	 */
	public static byte[] rotateNV21Degree180(byte[] src, int width, int height) {
		int wh = width * height;
		byte[] dst = new byte[wh * 3 / 2];

		int k = 0;
		// Reversing the Y plane turns the image 180 degrees.
		for (int i = wh - 1; i >= 0; i--) {
			dst[k++] = src[i];
		}
		// Pairs are taken from the end, but within each pair V (i-1) still precedes U (i).
		for (int i = dst.length - 1; i >= wh; i = i - 2) {
			dst[k++] = src[i - 1];
			dst[k++] = src[i];
		}
		return dst;
	}

	/**
	 * bitmap旋转指定角度
	 *
	 * @param bitmap
	 * @param degrees 角度
	 */
	public static Bitmap rotateToDegrees(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.reset();
		// setRotate replaces any previous transform; createBitmap shifts the rotated result so it
		// starts at (0,0).
		matrix.setRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 保存JPEG 格式图片数据.
	 *
	 * @param bitmap   Bitmap
	 * @param dirPath  文件夹路径
	 * @param fileName 文件名称
	 */
	public static void saveBitmapToJPEG(Bitmap bitmap, String dirPath, String fileName) {
		// Appends .jpeg unless the name already ends in .jpeg or .jpg, ignoring case. An empty
		// name is left as is and rejected by saveBitmapToLocal.
		if (!TextUtils.isEmpty(fileName) &&
				!fileName.toLowerCase().endsWith(".jpeg") &&
				!fileName.toLowerCase().endsWith(".jpg")) {
			fileName += ".jpeg";

		}
		saveBitmapToLocal(bitmap, dirPath, fileName, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * 保存 bitmap 图片数据到本地并指定保存格式.
	 *
	 * @param bitmap   Bitmap
	 * @param dirPath  文件夹路径
	 * @param fileName 文件名称
	 * @param format   保存图片格式
	 */
	public static void saveBitmapToLocal(Bitmap bitmap, String dirPath, String fileName, Bitmap.CompressFormat format) {
		// Returns without writing anything if any input is missing.
		if (bitmap == null || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
			return;
		}
		final File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// The whole image is compressed in memory before the file is opened.
		final byte[] bitmapBytes = bitmap2Bytes(bitmap, format);
		FileOutputStream fos = null;
		try {
			// FileOutputStream truncates any existing file of that name.
			fos = new FileOutputStream(new File(dirFile, fileName));
			fos.write(bitmapBytes);
			fos.flush();
		} catch (IOException e) {
			//Neglect
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存PNG格式图片数据.
	 *
	 * @param bitmap   Bitmap
	 * @param dirPath  文件夹路径
	 * @param fileName 文件名称
	 */
	public static void saveBitmapToPNG(Bitmap bitmap, String dirPath, String fileName) {
		// Unlike the JPEG variant, an empty name returns here.
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		if (!fileName.toLowerCase().endsWith(".png")) {
			fileName += ".png";
		}
		saveBitmapToLocal(bitmap, dirPath, fileName, Bitmap.CompressFormat.PNG);
	}

	/**
	 * convert Bitmap to Drawable
	 *
	 * @return drawable
	 */
	@Deprecated
	public Drawable bitmapToDrawable(Bitmap bitmap) {
		// An instance method, so an instance of the class is needed to call it.
		return new BitmapDrawable(bitmap);
	}


	/***
	 * 将Drawable转换为Bitmap格式
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones get RGB_565 at 2 bytes per
		// pixel. A drawable with no intrinsic size reports -1, and createBitmap then throws.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// draw paints only within the bounds. The bounds change stays on the drawable after the
		// call.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * convert Bitmap to Drawable
	 *
	 * @param res
	 * @param bitmap
	 * @return drawable
	 */
	public Drawable bitmapToDrawable(Resources res, Bitmap bitmap) {
		// Passing Resources lets the drawable use the display density.
		return new BitmapDrawable(res, bitmap);
	}

	/**
	 * 质量压缩
	 *
	 * @param image
	 * @param compressImageQuality 0~100
	 * @return
	 */
	public static Bitmap compressBitmap(Bitmap image, int compressImageQuality, int inSampleSize) {
		//质量压缩方法
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		//把压缩后的数据存放到baos中
		image.compress(Bitmap.CompressFormat.JPEG, compressImageQuality, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

		//把ByteArrayInputStream数据生成图片
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The decoder downsamples by this factor: 4 gives a quarter of the width and height, or
		// 1/16 of the pixels. Values of 1 or less decode at full size.
		newOpts.inSampleSize = inSampleSize;
		return BitmapFactory.decodeStream(isBm, null, newOpts);
	}


}
