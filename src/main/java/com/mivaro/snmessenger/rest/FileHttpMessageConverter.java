/*
 * Stores HTTP response bodies as files for the download code. It picks a name from
 * Content-Disposition, or builds one from Content-Type and the current time, then makes it unique
 * within the target directory. saveToFile copies the stream to disk while reporting progress and
 * computing MD5, and returns null on any error, user cancel or checksum mismatch. getFilesDir
 * resolves the app's external files directory, creating it if needed.
 */
package com.mivaro.snmessenger.rest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.MessageTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileHttpMessageConverter {

	private static final String TAG = "FileHttpMessageConverter";
	protected static final String CONTENT_TYPE = "Content-Type";
	protected static final String CONTENT_DISPOSITION = "Content-Disposition";
	protected static final String CONTENT_LENGTH = "Content-Length";

	public static final String FN_PREFIX = "MG_";
	public static final int BUFF_SIZE = 4096;

	/**
	 * Tries MimeTypeMap's URL-based lookup first and falls back to the text after the last dot,
	 * e.g. "notes.txt" gives "txt"; with no dot the lookup's result is returned unchanged.
	 */
	public static String getFileExtension(String filename) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
		if (TextUtils.isEmpty(extension)) {
			int dotPos = filename.lastIndexOf('.');
			if (dotPos >= 0)
				extension = filename.substring(dotPos + 1);
		}
		return extension;
	}

	/**
	 * 文件命名：
	 * 
	 * MG_xxx_yyyyMMdd_HHmmss.zzz
	 */
	/**
	 * As getFilename(contentDisposition, contentType, dir), reading both from the headers.
	 */
	public static String getFilename(org.springframework.http.HttpHeaders headers, File dir) {
		// A missing content type is passed as null, so no extension is derived from it.
		String contentType = headers.getContentType() != null ? headers.getContentType().toString() : null;
		return getFilename(headers.getFirst("Content-Disposition"), contentType, dir);
	}

	public static String getFilename(String contentDisposition,
			String contentType, File dir) {
		String filename = getFilenameFromHeader2(contentDisposition);
		if (TextUtils.isEmpty(filename)) { // 如果从server端获得文件名为空，则自行生成一个文件名
			String ext = null;
			if (!TextUtils.isEmpty(contentType))
				ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(
						contentType);
			// For content type "image/jpeg" with extension "jpg" the name becomes "MG_JPG_" +
			// timestamp + ".jpg"; with no known extension it is "MG_" + timestamp.
			String extUpper = ext == null ? "" : ext.concat("_").toUpperCase();
			String extDot = ext == null ? "" : '.' + ext;
			String date = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			filename = FN_PREFIX + extUpper + date + extDot;
		} else { // server端给的文件名前加时间戳
			// Milliseconds are prefixed with no separator, so "a.jpg" becomes "<millis>a.jpg".
			filename = String.valueOf(System.currentTimeMillis()) + filename;
		}
		// The chosen name is then made unique among files already in dir.
		filename = generateFilename(dir, filename);
		LogX.d(TAG, "Filename New is >" + filename + "<");
		return filename;
	}

	protected static String getFilenameFromHeader2(String cdText) {
		/**
		 * Content-Disposition:
		 * attachment;filename=&quot;幸.jpg&quot;;filename
		 * *=utf-8''%E5%B9%B8.jpg
		 */
		String filename = null;
		if (!TextUtils.isEmpty(cdText)) {
			// The first "filename" match wins, so a filename* form after it is never used. A
			// filename* form found first is URL-decoded with its charset.
			int fnIdx = cdText.indexOf("filename");
			if (fnIdx >= 0) {
				int start = cdText.indexOf('=', fnIdx);
				if (start >= 0) {
					int end = cdText.indexOf(';', start);
					if (end < 0)
						end = cdText.length();
					// Takes the text from after '=' up to the next ';' or the end, trimmed.
					filename = cdText.substring(start + 1, end).trim();

					// Keeps what lies between the first and last double quote, e.g. "\"a.jpg\""
					// gives "a.jpg"; unquoted text is kept whole.
					int sq = filename.indexOf('"');
					sq = sq < 0 ? 0 : sq + 1;
					int eq = filename.lastIndexOf('"');
					eq = eq < 0 ? filename.length() : eq;

					filename = filename.substring(sq, eq);

					// 扩展形式 filename*=charset'lang'value
					if (cdText.startsWith("*", fnIdx + 8)) {
						// Value form is charset'lang'value; for "utf-8''%E5%B9%B8.jpg" the charset
						// is "utf-8" and the decoded part follows the second quote. '+' is escaped
						// first so URLDecoder keeps a literal plus rather than turning it into a
						// space; on a decode error the encoded name is kept.
						int q1 = filename.indexOf('\'');
						int q2 = q1 < 0 ? -1 : filename.indexOf('\'', q1 + 1);
						if (q2 >= 0) {
							try {
								filename = URLDecoder.decode(filename.substring(q2 + 1).replace("+", "%2B"),
										filename.substring(0, q1));
							} catch (Exception ex) {
								LogX.e(TAG, ex);
							}
						}
					}

					// 只保留文件名部分，去掉路径
					int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
					// E.g. "../x/a.jpg" or "x\\a.jpg" becomes "a.jpg".
					if (slash >= 0)
						filename = filename.substring(slash + 1);
				}
			}
		}
		return filename;
	}

	public static File saveToFile(File dir, String filename, InputStream is,
			String md5, ProcessingCallback progressCallback, long contentLength) {
		MessageDigest digestMd5 = null;
		try {
			// If MD5 is unavailable the digest stays null and the checksum test below cannot
			// reject the file.
			digestMd5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			LogX.e(TAG, "saveToFile() ---- " + ex.toString(), ex);
		}

		// A zero or negative length falls back to the callback's total, used only for progress
		// reporting.
		if (contentLength <= 0 && progressCallback != null)
			contentLength = progressCallback.getTotal();

		File file = null;

		OutputStream fos = null;

		try {
			file = new File(dir, filename);
			// A failed mkdirs is only logged; the FileOutputStream below then fails and the catch
			// returns null.
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					LogX.d(TAG, "mkdir fail on " + dir.getAbsolutePath()
							+ ", is dir pre_exists?");
				}
			}
			fos = new FileOutputStream(file);
			byte[] buf = new byte[BUFF_SIZE];
			int len;
			int nRead = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);

				if (digestMd5 != null)
					digestMd5.update(buf, 0, len);

				if (progressCallback != null) {
					nRead += len;
					// The running byte count and the length are passed as ints along with the
					// callback's params 1 to 6; a false return means the user cancelled.
					if (!progressCallback.onProcessing(nRead, (int) contentLength,
							progressCallback.getParam(1),
							progressCallback.getParam(2),
							progressCallback.getParam(3),
							progressCallback.getParam(4),
							progressCallback.getParam(5),
							progressCallback.getParam(6))) {
						// user cancel download
						if (progressCallback.getParam(2) != null
								&& progressCallback.getParam(2) instanceof MessageBx) {
							// The partly written file is recorded under the message's file id
							// unless that id is already in the download map.
							MessageBx messagebx = (MessageBx) progressCallback.getParam(2);
							String fileId = MessageResolver.parseFileIdFromMessageBean(messagebx.getMessageBean());
							
							// 当前文件已被用户取消下载，记录已下载的文件
							if(!SessionTools.sDownLoadThreadMap.containsKey(fileId))
								SessionTools.putDownLoadFile2Map(messagebx, file);
						}
						// Sends control to the catch, which returns null; the partial file stays
						// on disk.
						throw new IOException("User canceled");
					}
				}

			}
			fos.flush();
			fos.close();

			// Cleared so the finally block does not close the stream a second time.
			fos = null;

			if (md5 != null) {
				// make sure the md5 is the same, it maybe not.
				String fMd5 = MessageTools.encodeHexString(digestMd5 != null ? digestMd5.digest() : null);
				// Mismatch is case-insensitive against the expected hex; the file is deleted and
				// null returned. An empty hex string skips the check.
				if (!TextUtils.isEmpty(fMd5) && !fMd5.equalsIgnoreCase(md5)) {
					if (file.exists() && !file.delete()) {
						LogX.d(TAG, "fail to delete file: "
								+ file.getAbsolutePath());
					}
					file = null;
				}
			} // else still accept it.
		} catch (Exception ex) {
			// Any failure, including a user cancel, makes the method return null.
			LogX.e(TAG, "saveToFile() ---- " + ex.toString(), ex);
			file = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}

		return file;
	}

	@SuppressLint("SdCardPath")
	public static File getFilesDir(Context context) {
		File filesDir = null;
		try {
			// getExternalFilesDir returns null when external storage is unavailable, hence the
			// path built by hand below.
			filesDir = SnApp.getAppContext().getExternalFilesDir(null);
			// context.getFilesDir()->data/data/package name/files
			// 正规的地址应该是/sdcard/Android/data/package name/files
			if (filesDir == null) {
				LogX.d(TAG, "filesDir==null");
				filesDir = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/"
						+ SnApp.getAppContext().getPackageName() + "/files/");
			}
			LogX.d(TAG, "filesDir==" + filesDir);
			boolean success = true;
			// A failed mkdirs is only logged; the directory is returned either way.
			if (!filesDir.exists()) {
				success = filesDir.mkdirs();
			}

			if (!success) {
				LogX.d(TAG,
						"BAD NEWS: mkdir fail on " + filesDir.getAbsolutePath());
			}
		} catch (Exception ex) {
			LogX.e(TAG, ex);
		}

		return filesDir;
	}

	public static String generateFilename(File dir, String filename) {
		// A leading dot is replaced by the prefix, e.g. ".jpg" becomes "MG_jpg", which then has no
		// extension.
		if (filename.startsWith("."))
			filename = FN_PREFIX + filename.substring(1);
		// Splits at the last dot, e.g. "a.b.jpg" gives base "a.b" and extension ".jpg"; with no
		// dot the extension is empty.
		int dotIndex = filename.lastIndexOf('.');
		dotIndex = dotIndex == -1 ? filename.length() : dotIndex;
		String fnBase = filename.substring(0, dotIndex);
		String fnExt = filename.substring(dotIndex);

		// 文件已存在时，在扩展名前追加随机数
		String filenameNew = filename;
		File f = new File(dir, filenameNew);
		// Retries with a random hex suffix from "0" to "63" before the extension, e.g. "a-3f.jpg",
		// until no file of that name exists; the name is checked, not reserved.
		while (f.exists()) {
			filenameNew = fnBase + "-"
					+ Integer.toHexString((int) (Math.random() * 100)) + fnExt;
			f = new File(dir, filenameNew);
		}
		return filenameNew;
	}
	
}
