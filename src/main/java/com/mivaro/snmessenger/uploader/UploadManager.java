/*
 * Two static entry points for sending files to a server. upload posts the file at filePath as the
 * multipart body field "file" through one shared xUtils HttpUtils, and the result goes to the
 * caller's RequestCallBack. getUploadUrl wraps its arguments in a GetUploadUrlRunnable and runs it
 * on ThreadPoolManager, so the call returns without waiting for it.
 */
package com.mivaro.snmessenger.uploader;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivaro.snmessenger.businessunit.GetUploadUrlRunnable;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;

import java.io.File;

public class UploadManager
{
	/**
	 * One instance shared by every upload call in the process.
	 */
	private static final HttpUtils sHttpUtils = new HttpUtils();

	public static final void upload(String url, String filePath,
			RequestCallBack<String> callback)
 {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(filePath));

		sHttpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				callback);
	}
	public static final void getUploadUrl(Handler handler, String fileName,
			String fileSize, String fileType, String receiver)
	{
		GetUploadUrlRunnable runnable = new GetUploadUrlRunnable(handler,
				fileName, fileSize, fileType, receiver);
		ThreadPoolManager.execute(runnable);
	}
}
