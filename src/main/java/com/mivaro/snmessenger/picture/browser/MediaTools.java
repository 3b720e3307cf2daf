/*
 * Turns picked Media into MediaSendEntity items ready to send, working on temporary copies rather
 * than the picked image files. Videos larger than 10 MB are recompressed, in one overload to a
 * target size and bitrate, and a video is dropped when no first-frame info can be read. Images
 * other than GIF are turned upright from their EXIF orientation. Unless originals are requested,
 * image files over 300 KB are re-encoded at a sample size derived from the file size. The two
 * mediaToMediaSendEntity overloads share the image path and differ only in how videos are
 * compressed.
 */
package com.mivaro.snmessenger.picture.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.iceteck.silicompressorr.SiliCompressor;
import com.lidroid.snim.xutils.bitmap.core.BitmapDecoder;
import com.mivaro.imengine.util.MimeTypeUtils;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.UriImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class MediaTools {

	/**
	 * 10 MB, i.e. 10,485,760 bytes; only videos strictly larger than this are compressed.
	 */
	private static final long VIDEO_COMPRESS_SIZE = 1024 * 1024 * 10;// 视频压缩门限,大于该值的视频压缩
	/**
	 * 静态图片压缩到300k以下；GIF不压缩
	 */
	private static final long MAX_CAPTURE_IMAGE_FILE_SIZE = 300 * 1024;

  /**
	 * 对文件进行采样压缩
	 * 
	 * @param file 原始文件
	 * @return 压缩后的文件（文件名加_compress后缀），如果无法解码那么直接返回原始文件
	 */
	public static File compressImage(File file) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		Bitmap.CompressFormat format = UriImage.getBitmapFormatType(options.outMimeType);
		// Sample size grows with the square root of how far the file exceeds 300 KB, because
		// sampling shrinks both dimensions: a 1,228,800-byte file gives sqrt(4) = 2, halving width
		// and height to a quarter of the pixels.
		int scale = (int) Math.ceil(Math.sqrt((double) file.length() * 1.0 / (double) MAX_CAPTURE_IMAGE_FILE_SIZE));

		// 按比例采样解码图片
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		// PNG keeps ARGB_8888 so transparency survives; other formats decode as RGB_565, which
		// uses half the memory per pixel.
		options.inPreferredConfig = format == Bitmap.CompressFormat.PNG ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// Undecodable files come back unchanged, which callers detect by the returned File being
		// the same object.
		if (bitmap == null) {
			return file;
		}

		String compressFileName = generateCompressName(file.getName());
		File compressFile = new File(file.getParent(), compressFileName);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(compressFile);
			// The size drop comes from the sampling, not from quality, which stays at 100.
			bitmap.compress(format, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return file;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return compressFile;
	}

	/**
	 * 按需压缩图片
	 * 
	 * @param file 原始文件
	 * @return 压缩后的文件（文件名加_compress后缀），如果无需处理那么直接返回原始文件
	 */
	public static File compressImageIfNeeded(File file) {
		long fileSize = file.length();
		String extension = MimeTypeUtils.fileName2Extension(file.getName());
		// GIFs are never touched, and files at or under 300 KB, e.g. a 250 KB JPEG, come back as
		// the same File object.
		if ((!TextUtils.equals(extension, "gif") && fileSize > MAX_CAPTURE_IMAGE_FILE_SIZE)) {
			return compressImage(file);
		}
		return file;
	}

	/**
	 * Builds the output name: the part before the last dot is lowercased and gets _compress
	 * appended, and the extension falls back to jpg when none is found. A name with no dot or only
	 * a leading dot, such as .hidden, keeps the whole name as its base, without lowercasing.
	 */
	public static String generateCompressName(String filename) {
		String extension = MimeTypeUtils.fileName2Extension(filename);
		int index = filename.lastIndexOf('.');
		String sub;
		if (index > 0 && filename.length() > index) {
			sub = filename.substring(0, index).toLowerCase();
		} else {
			sub = filename;
		}
		return sub + "_compress." + (TextUtils.isEmpty(extension) ? "jpg" : extension);
	}

  /**
   * Videos always carry the original flag as true, while images carry originImage. The result can
   * be shorter than the input, since a video without first-frame info is skipped.
   */
  public static ArrayList<MediaSendEntity> mediaToMediaSendEntity(ArrayList<Media> medias, boolean originImage) {

        ArrayList<MediaSendEntity> array = new ArrayList<MediaSendEntity>();
		for (Media media : medias) {
			MediaSendEntity item;
			if (media instanceof Video) {
				String mediaPath = media.getPath();
				Video video = (Video) media;
				long size = video.getSize();
				if (size > VIDEO_COMPRESS_SIZE) {
					try {

						// On failure the exception is only printed and mediaPath stays the picked
						// file, so the video goes out uncompressed.
						mediaPath = SiliCompressor.with(SnApp.getAppContext())
								.compressVideo(
										media.getPath(),
										FileUtil.getTemporaryDir()
												.getAbsolutePath());
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				VideoUtils.FrameInfo frameInfo = VideoUtils
						.getFirstFrameInfo(mediaPath);
				if (frameInfo == null) {
					continue;
				}
				item = new MediaSendEntity(mediaPath, true,
						"media_video", frameInfo.path,
						frameInfo.orientation, video.getDuration(),
						frameInfo.rotate);
			} else {
				String extension = MimeTypeUtils.fileName2Extension(media.getName());
				File mediaFile;
				if (TextUtils.equals(extension, "gif")) {
					// GIFs are copied as-is under a timestamp name, so they get no rotation or
					// compression.
					mediaFile = new File(FileUtil.getTemporaryDir(), System.currentTimeMillis() + ".gif");
					FileUtil.copyFile(media.getPath(), mediaFile.getAbsolutePath());
				} else {
					Bitmap bitmap = rotateBitmapIfNeeded(media.getPath());
					if (bitmap == null) {
						mediaFile = new File(FileUtil.getTemporaryDir(), System.currentTimeMillis() + (TextUtils.isEmpty(extension) ? ".jpg" : "." + extension));
						FileUtil.copyFile(media.getPath(), mediaFile.getAbsolutePath());
					} else {
						// 旋转
						mediaFile = FileUtil.saveTemporaryBitmap(bitmap, System.currentTimeMillis() + "");
					}
					if (!originImage) {
						File compressFile = compressImageIfNeeded(mediaFile);
						// The identity check works because compressImageIfNeeded returns its
						// argument unchanged when it does nothing; only the temporary copy is
						// deleted, never the picked file.
						if (compressFile != null && compressFile != mediaFile) {
							mediaFile.delete();
							mediaFile = compressFile;
						}
					}
				}

				item = new MediaSendEntity(mediaFile.getAbsolutePath(), originImage, "media_image", null, 0);
			}
			array.add(item);
		}
        return array;
    }

	/**
	 * 根据EXIF方向信息将图片旋转到正确的位置
	 * @param bitmapPath 图片路径
	 * @return 旋转后的图片，无需旋转时返回null
	 */
	public static Bitmap rotateBitmapIfNeeded(String bitmapPath){
		File mediaFile = new File(bitmapPath);
		if (mediaFile.exists()) {
			ExifInterface exifInterface = null;
			try {
				exifInterface = new ExifInterface(mediaFile.getPath());
			} catch (Throwable e) {
				return null;
			}
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			int degree = 0;
			// Only the three plain rotations count; mirrored or transposed orientations, a missing
			// tag, a missing file or an unreadable EXIF all give null, and callers then copy the
			// file unchanged.
			switch(orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
			if (degree != 0) {
				Bitmap bitmap1 = BitmapDecoder.decodeFileDescriptor(bitmapPath);
				if (bitmap1 == null) {
					return null;
				}
				// 旋转
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				// With a nonzero degree createBitmap builds a new bitmap, so the decoded source
				// can be recycled right after; width and height swap for 90 and 270.
				Bitmap  bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
				bitmap1.recycle();
				return bitmap2;
			}
		}
		return null;
	}

	/**
	 * 指定宽度和高度
	 * @param medias 待发送的媒体
	 * @param originImage 是否发原图
	 * @param width 目标视频宽度
	 * @param hight 目标视频高度
	 * @param videoBitrate 目标视频比特率
	 * @return 发送实体列表
	 */

	public static ArrayList<MediaSendEntity> mediaToMediaSendEntity(ArrayList<Media> medias, boolean originImage,int width,int hight,int videoBitrate) {
		// 传入目标视频的宽度、高度、比特率
		ArrayList<MediaSendEntity> array = new ArrayList<MediaSendEntity>();
		for (Media media : medias) {
			MediaSendEntity item;
			if (media instanceof Video) {
				String mediaPath = media.getPath();
				Video video = (Video) media;
				long size = video.getSize();
				if (size > VIDEO_COMPRESS_SIZE) {
					MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
					try {
						mediaMetadataRetriever.setDataSource(mediaPath);
						String mediaWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);//宽度
						String mediaHight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//高度
						// Target width and height are meant for landscape; portrait sources get
						// them swapped, e.g. width 640 and hight 360 with a 1080 by 1920 video
						// compress to 360 by 640.
						if(Integer.parseInt(mediaWidth)<Integer.parseInt(mediaHight)){//如果视频宽小于高判断为竖屏视频
							mediaPath = SiliCompressor.with(SnApp.getAppContext())
									.compressVideo(
											media.getPath(),
											FileUtil.getTemporaryDir()
													.getAbsolutePath(),hight,width,videoBitrate);
						}else { //否则判断为横屏视频
							mediaPath = SiliCompressor.with(SnApp.getAppContext())
									.compressVideo(
											media.getPath(),
											FileUtil.getTemporaryDir()
													.getAbsolutePath(),width,hight,videoBitrate);
						}
					} catch (Exception e) {
						// Any failure, including a missing dimension that makes parseInt throw,
						// keeps the picked path; the retriever is released either way.
						e.printStackTrace();
					} finally {
						try {
							mediaMetadataRetriever.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				VideoUtils.FrameInfo frameInfo = VideoUtils
						.getFirstFrameInfo(mediaPath);
				if (frameInfo == null) {
					continue;
				}
				item = new MediaSendEntity(mediaPath, true,
						"media_video", frameInfo.path,
						frameInfo.orientation, video.getDuration(),
						frameInfo.rotate);
				File file=new File(item.getPath());
				// Logs whole seconds and whole megabytes by integer division, e.g. 25,165,824
				// bytes shows as 24M.
				Log.d("Video","*******************************************视频时长："+item.getDuration()/1000+"秒"+",视频大小："+file.length()/1024/1024+"M");
			} else {
				String extension = MimeTypeUtils.fileName2Extension(media.getName());
				File mediaFile;
				if (TextUtils.equals(extension, "gif")) {
					mediaFile = new File(FileUtil.getTemporaryDir(), System.currentTimeMillis() + ".gif");
					FileUtil.copyFile(media.getPath(), mediaFile.getAbsolutePath());
				} else {
					Bitmap bitmap = rotateBitmapIfNeeded(media.getPath());
					if (bitmap == null) {
						mediaFile = new File(FileUtil.getTemporaryDir(), System.currentTimeMillis() + (TextUtils.isEmpty(extension) ? ".jpg" : "." + extension));
						FileUtil.copyFile(media.getPath(), mediaFile.getAbsolutePath());
					} else {
						// 旋转
						mediaFile = FileUtil.saveTemporaryBitmap(bitmap, System.currentTimeMillis() + "");
					}
					if (!originImage) {
						File compressFile = compressImageIfNeeded(mediaFile);
						if (compressFile != null && compressFile != mediaFile) {
							mediaFile.delete();
							mediaFile = compressFile;
						}
					}
				}

				item = new MediaSendEntity(mediaFile.getAbsolutePath(), originImage, "media_image", null, 0);
			}
			array.add(item);
		}
		return array;
	}

}
