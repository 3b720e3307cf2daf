package com.mivaro.aivoice.record;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.aivoice.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地文件IOStream中获取语音数据
 */
public class FileAudioSource extends RecordThread {

	/** A tag for debugger */
	public static final String TAG2 = FileAudioSource.class.getSimpleName();
	/** Read buffer */
	public byte[] buffer = new byte[1600];
	public volatile boolean endOfStream = false;
	public InputStream inputStream;
	public String path;
	public Context context;

	public FileAudioSource(Context context, String path, Handler handler) {
		super(handler);
		this.path = path;
		this.context = context;
	}

	@Override
	public void release() {
		if (null != inputStream) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean init() {
		Logger.debug(TAG2, "init");
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		try {
			if (path.startsWith("assets://") && path.length() > 9) {
				inputStream = context.getResources().getAssets()
						.open(path.substring(9));
			} else {
				inputStream = new FileInputStream(new File(path));
			}
		} catch (Exception e) {
			inputStream = null;
			return false;
		}

		return true;
	}

	@Override
	public boolean isEndOfStream() {
		return endOfStream;
	}

	@Override
	public byte[] readChunk() {
		try {
			InputStream inputStream2 = inputStream;
			byte[] buffer2 = buffer;
			int length = buffer2.length;
			int offset = 0;
			int bytes;
			// read may return fewer bytes than asked, so this loops until the buffer is full; a
			// final 1000-byte remainder leaves offset at 1000 and yields a 1000-byte chunk.
			while (length > 0) {
				bytes = inputStream2.read(buffer2, offset, length);
				if (bytes == -1) {
					Logger.debug(TAG2, "readBytes=" + offset);
					break;
				}
				offset += bytes;
				length -= bytes;
			}

			if (offset > 0) {
				endOfStream = false;
				byte[] buf2 = new byte[offset];
				System.arraycopy(buffer, 0, buf2, 0, offset);
				return buf2;
			}
		} catch (IOException e) {
		}

		// An empty read or an IOException sets endOfStream, which makes the recording loop stop.
		endOfStream = true;
		return null;
	}

}
