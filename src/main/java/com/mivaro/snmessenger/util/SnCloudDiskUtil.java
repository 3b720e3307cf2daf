/*
 * Static helpers that upload files to and download files from the SAL storage service through
 * NetworkTool POST requests, blocking the calling thread, including 500 ms sleeps between retries.
 * Uploading asks for an upload point, builds a parameterised upload URL from the reply, and sends
 * the file. It then returns either the requestId, when a receiver is given, or an objectId
 * obtained by a second query. The public download variants build a file name with a size suffix
 * and all end in downloadFileFromSAL. That method checks a local cache for user photos, requests
 * the file, renames 800x600 results and stores new user photos in the cache.
 */
package com.mivaro.snmessenger.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.imengine.aidl.IXmppConnectionWrapper;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.rest.FileHttpMessageConverter;
import com.mivaro.snmessenger.tools.NetworkTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.mivaro.snmessenger.downloader.ProcessingCallback;

public class SnCloudDiskUtil extends MessageUtils
{
	private final static String TAG = "SAL";

	/**
	 * Protected constructor; the class is used through its static methods.
	 */
	protected SnCloudDiskUtil()
	{
	}

	/**
	 * 上传图片文件
	 * 
	 * @param context
	 *            Context对象
	 * @param file
	 *            文件对象
	 * @param progressCallback
	 *            可为空。上传进度回调对象
	 * @return 上传成功，返回表示图片文件的标识串；否则，返回null。
	 */
	public static String doImageRestPut(Context context, final File file, final String toBareJID,
			final ProcessingCallback progressCallback)
	{
		// A non-null toBareJID makes the upload temporary and the result a requestId instead of an
		// objectId.
		return uploadFile2SAL(context, file, toBareJID, progressCallback, true);
	}

	/**
	 * 上传文件到SAL
	 * 
	 * @param context
	 *            Context对象
	 * @param file
	 *            本地文件
	 * @param receiverJid
	 *            目标用户的JID
	 * @param progressCallback
	 *            可为空。上传进度回调对象
	 * @return 上传成功，返回表示文件的标识串；否则，返回null。
	 */
	private static String uploadFile2SAL(Context context, final File file, final String receiverJid,
			final ProcessingCallback progressCallback, boolean toPictureFolder)
	{
		final IXmppConnectionWrapper m_ixmpp = SnApp.getApplication().getXmppConnection();
		// Without an XMPP connection or a file, nothing is sent and the result is null.
		if (m_ixmpp == null || file == null)
		{
			return null;
		}
		String uid;
		try
		{
			// The uid comes over the remote XMPP interface; a RemoteException aborts the upload
			// with null.
			uid = m_ixmpp.getUID();
		} catch (RemoteException e1)
		{
			LogX.e(TAG, e1);
			return null;
		}
		String senderJid = getCurrentUserJID();
		String currentUserJidNode = parseJidNode(senderJid);
		/////////////////////////////////////////////////////////////////////////////////////////////
		// 获取上传点
		Map<String, String> paramsMap = new HashMap<String, String>();
		long fileSize = file.length();
		// The name sent to the server is the current time in milliseconds, a dot, and whatever
		// getFileExtension returns for the local file name; the objectId suffix at the end is
		// derived from this name.
		String fileName = String.valueOf(System.currentTimeMillis()) + "."
				+ FileHttpMessageConverter.getFileExtension(file.getName());
		paramsMap.put("fileName", fileName);
		paramsMap.put("fileSize", String.valueOf(fileSize));
		// No receiver means permanent storage; with a receiver the file is temporary and the
		// receiver's JID node is added.
		paramsMap.put("fileType", receiverJid == null ? "permanent" : "temporary");
		paramsMap.put("sender", currentUserJidNode);
		if (receiverJid != null)
		{
			paramsMap.put("receiver", parseJidNode(receiverJid));
		}

		String url = ServerInterface.URL_SAL_GET_UPLOAD_POINT;
		//////////////////////////////////////////////////////////////////////////////////////////////
		JSONObject jo = null;
		// retryTimes 1 gives two attempts with a 500 ms pause before the second. An empty
		// response, invalid JSON or a non-zero "code" each use up one attempt, and failing the
		// last one returns null. A break leaves jo holding the successful response.
		int retryTimes = 1;
		for (int i = 0; i <= retryTimes; i++)
		{
			if (i != 0)
			{
				try
				{
					Thread.sleep(500);
				} catch (InterruptedException e)
				{
					LogX.e(TAG, e);
					// Interruption during the pause abandons the upload.
					return null;
				}
			}
			// A fresh Handler on the main looper is passed to NetworkTool on every attempt.
			Handler mainLooperHandler = new Handler(context.getMainLooper());
			String data = NetworkTool.smallDataSyncPost(mainLooperHandler, url, context, true, paramsMap, null, null);
			LogX.d("HttpTemplate", "response data--->[" + data + "]");
			if (TextUtils.isEmpty(data))
			{
				if (i == retryTimes)
				{
					return null;
				} else
				{
					continue;
				}
			}

			jo = null;
			try
			{
				jo = new JSONObject(data);
			} catch (JSONException e)
			{
				if (i == retryTimes)
				{
					return null;
				} else
				{
					continue;
				}
			}

			int errorCode = JsonUtil.getInt(jo, "code");
			if (errorCode == 0)
			{
				break;
			}

			if (i == retryTimes)
			{
				return null;
			} else
			{
				continue;
			}

		}

		////////////////////////////////////////////////////////////////////////////////////////////
		// 开始上传
		String requestId = JsonUtil.getStringWithLineBreaks(jo, "requestId");
		String aurl = JsonUtil.getStringWithLineBreaks(jo, "url");
		String salAccessKeyId = JsonUtil.getStringWithLineBreaks(jo, "salAccessKeyId");
		String callbackuri = JsonUtil.getStringWithLineBreaks(jo, "callbackuri");

		// Builds the query as comma-separated key*value pairs appended without encoding, e.g.
		// url?req_params=requestId*R,salAccessKeyId*K,userId*U,policy*public-read,callbackUri*C,
		// where U is the uid from the XMPP connection.
		StringBuilder suniningUrl = new StringBuilder(aurl);
		suniningUrl.append("?req_params=").append("requestId*").append(requestId).append(",");
		suniningUrl.append("salAccessKeyId*").append(salAccessKeyId).append(",");
		suniningUrl.append("userId*").append(uid).append(",");
		suniningUrl.append("policy*public-read").append(",");
		suniningUrl.append("callbackUri*").append(callbackuri);
		aurl = suniningUrl.toString();

		UriImage image = new UriImage(context, Uri.fromFile(file));
		// The local path is resolved through UriImage; if it yields no path, the upload stops with
		// null.
		if (TextUtils.isEmpty(image.getPath()))
		{
			return null;
		}
		String imagePath = image.getPath();
		String src = image.getSrc();
		if (src.startsWith("."))
		{
			src = "Picture_" + src.substring(1);
		}
		LogX.d("HttpTemplate", "doImageRestGet GET url='" + aurl + "'");
		// The actual transfer; a false result returns null before any object query.
		if (!NetworkTool.upload(aurl, imagePath, progressCallback))
		{
			return null;
		}
		//////////////////////////////////////////////////////////////////////////////////
		if (receiverJid != null)
		{
			// Files sent to a receiver are identified by requestId alone, so the object query is
			// skipped.
			return requestId;
		}
		//////////////////////////////////////////////////////////////////////////////////
		// 获取objectId
		paramsMap = new HashMap<String, String>();
		paramsMap.put("requestId", requestId);
		for (Map.Entry<String, String> entry : paramsMap.entrySet())
		{
			LogX.d("HttpTemplate", "\t " + entry.getKey() + " = " + entry.getValue());
		}
		// Only the requestId is sent to look up the stored object.
		url = ServerInterface.URL_SAL_QUERY_OBJ_POINT;

		// retryTimes 0 allows a single attempt, so the sleep branch below never runs; empty,
		// unparsable or non-zero-code responses return null at once.
		retryTimes = 0;
		for (int i = 0; i <= retryTimes; i++)
		{
			if (i != 0)
			{
				try
				{
					Thread.sleep(500);
				} catch (InterruptedException e)
				{
					LogX.e(TAG, e);
				}
			}
			Handler mainLooperHandler = new Handler(context.getMainLooper());
			String data = NetworkTool.smallDataSyncPost(mainLooperHandler, url, context, true, paramsMap, null, null);
			LogX.d("HttpTemplate", "response data--->[" + data + "]");
			if (TextUtils.isEmpty(data))
			{
				if (i == retryTimes)
				{
					return null;
				} else
				{
					continue;
				}
			}

			jo = null;
			try
			{
				jo = new JSONObject(data);
			} catch (JSONException e)
			{
				if (i == retryTimes)
				{
					return null;
				} else
				{
					continue;
				}
			}

			int errorCode = JsonUtil.getInt(jo, "code");
			if (errorCode == 0)
			{
				break;
			}

			if (i == retryTimes)
			{
				return null;
			} else
			{
				continue;
			}
		}

		String objId = JsonUtil.getStringWithLineBreaks(jo, "objectId");

		// Appends the extension of the generated upload name, so the caller gets the objectId
		// followed by a dot and that extension.
		objId += ("." + FileHttpMessageConverter.getFileExtension(fileName));

		return objId;
	}

	public static String doPhotoRestPut(Context context, final File file, final String toBareJID,
			final ProcessingCallback progressCallback) throws ImageMessageException,
			NullPointerException, RemoteException, InterruptedException
	{
		// toBareJID is not passed on; the null receiver makes this a permanent upload that returns
		// the objectId form.
		return doImageRestPut(context, file, null, progressCallback);
	}

	public static File doPhotoRestGet(Context context, String resRemoteURL, String toBareJID, int timeout,
			ProcessingCallback progressCallback) throws Exception
	{
		// Full-size variant; thumbnail is false.
		return doPhotoRestGet(context, resRemoteURL, toBareJID, false, timeout, progressCallback);
	}

	public static File doPhotoRestGet(Context context, String resRemoteURL, String toBareJID, boolean thumbnail,
			int timeout, ProcessingCallback progressCallback) throws Exception
	{
		String uniqueName = null;
		// Example: remote id "abc" becomes "abc.jpg"; with thumbnail set, the extension "jpg" is
		// kept and the name becomes <millis>.jpg.120x120_100.jpg.
		uniqueName = resRemoteURL + ".jpg";
		LogX.d(TAG, "doPhotoRestGet -- fileName=" + uniqueName);
		if (thumbnail) // 获取缩略图时更改文件名
		{
			String extension = FileHttpMessageConverter.getFileExtension(uniqueName);
			uniqueName = String.valueOf(System.currentTimeMillis()) + "." + extension;
			uniqueName += (".120x120_100." + extension);
		}
		// isUserPhoto true means a cache lookup plus objectId and permanent request parameters.
		return downloadFileFromSAL(context, resRemoteURL, uniqueName, true, thumbnail, toBareJID, timeout,
				progressCallback, null, 0);
	}

	/**
	 * @param context
	 * @param resRemotePath
	 *            图片的fileId
	 * @param userId
	 *            用户id
	 * @param timeout
	 *            超时时间
	 * @param progressCallback
	 *            进度条
	 */
	public static File doPhotoRestGet800x600(Context context, String resRemotePath, String userId, int timeout,
			ProcessingCallback progressCallback) throws Exception
	{

		String uniqueName = null;
		uniqueName = resRemotePath + ".jpg";
		// Always true, so this method always asks for the 800x600 thumbnail. The THUMB800x600_
		// prefix is how downloadFileFromSAL recognises it: it strips the prefix, adds "_800x600"
		// to the cache key and renames the downloaded file.
		boolean mThnnail = true;// 是否要返回缩略图
		if (mThnnail) // 获取缩略图时更改文件名
		{
			String extension = FileHttpMessageConverter.getFileExtension(uniqueName);
			uniqueName = "THUMB800x600_" + String.valueOf(System.currentTimeMillis()) + "." + extension;
			uniqueName += (".800x600_100." + extension);
		}
		return downloadFileFromSAL(context, resRemotePath, uniqueName, true, mThnnail, userId, timeout,
				progressCallback, null, 0);
	}

	/**
	 * 从SAL下载文件
	 * 
	 * @param context
	 * @param resRemotePath
	 *            远程存储地址
	 * @param fileName
	 *            当前要下载文件的名称
	 * @param isUserPhoto
	 *            是否是用户头像
	 * @param isThumbnail
	 *            是否需要缩略图
	 * @param userId
	 *            用户id
	 * @param timeout
	 *            超时时间
	 * @param progressCallback
	 *            下载进度监听
	 */
	private static File downloadFileFromSAL(Context context, String resRemotePath, String fileName,
			boolean isUserPhoto, boolean isThumbnail, String userId, int timeout,
			ProcessingCallback progressCallback, String imageId, long sequence) throws Exception
	{
		// Remote paths that start with "http" or contain "/mnt/" are not downloaded and give null.
		if (resRemotePath.startsWith("http"))
		{
			return null;
		} else
		{
			if (resRemotePath.contains("/mnt/"))
				return null; // 本地路径不下载
		}
		LogX.d(TAG, "downloadFileFromSAL: " + resRemotePath);
		// Cuts at the first dot, e.g. "abc.jpg" becomes "abc"; a dot at index 0 is left alone
		// because idx must be positive.
		int idx = resRemotePath.indexOf('.');
		if (idx > 0)
		{
			resRemotePath = resRemotePath.substring(0, idx);
		}
		LogX.d(TAG, "downloadFileFromSAL ==1: " + resRemotePath);
		boolean bIsUserPhoto = isUserPhoto;
		boolean bIsSaveFile = true;
		// The prefix only marks the request as high resolution; it is removed before the name goes
		// to the server.
		boolean bIsHighResImage = fileName != null && fileName.startsWith("THUMB800x600_");
		if (bIsHighResImage)
		{
			fileName = fileName.substring("THUMB800x600_".length());
		}
		//
		// 如果是用户头像
		//
		File file = null;
		if (bIsUserPhoto) // 检查cache
		{
			// Cache key example: user photo "abc" as an 800x600 thumbnail gives
			// "abc_thumb_800x600"; the same key is rebuilt when storing below.
			String key = resRemotePath;
			if (isThumbnail)
			{
				key += "_thumb";
			}
			if (bIsHighResImage)
			{
				key += "_800x600";
			}
			file = SnCloudDiskCache2Local.getLocalCachedFile(key);
		}
		if (file != null)
		{
			LogX.d(TAG, "using cached fileId: " + resRemotePath);
		} else
		{ // 没有缓存，下载
			// Full files are requested under a fresh <millis>.<extension> name; thumbnails keep
			// the name built by the caller.
			if (!isThumbnail) // 文件获取
				fileName = String.valueOf(System.currentTimeMillis()) + "."
						+ FileHttpMessageConverter.getFileExtension(fileName);
			String url = ServerInterface.URL_SAL_GET_DOWNLOAD_POINT;

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			// User photos are addressed by objectId with permanent storage; other files by
			// requestId with temporary storage, the session id, and a sequence only when it is
			// positive.
			if (isUserPhoto)
			{
				paramsMap.put("objectId", resRemotePath);
				paramsMap.put("fileType", "permanent");
			} else
			{
				paramsMap.put("requestId", resRemotePath);
				paramsMap.put("fileType", "temporary");
				paramsMap.put("sessionId", imageId);
				if (sequence > 0)
				{
					paramsMap.put("sequence", String.valueOf(sequence));
				}
			}
			paramsMap.put("fileName", fileName);
			if (isThumbnail)
			{
				paramsMap.put("isThumbnail", "true");
			}
			LogX.d(TAG, "downloadFileFromSAL paramsMap: " + paramsMap.toString());
			File imageFile = null;
			if (isThumbnail)
			{
				// Thumbnails get two attempts with a 500 ms pause; full files get one. An
				// InterruptedException from the sleep leaves through the method's throws clause.
				int RETRY_COUNT = 1;
				for (int i = 0; i <= RETRY_COUNT; i++)
				{

					if (i != 0)
					{
						Thread.sleep(500);
					}

					imageFile = NetworkTool.syncServerFile(new Handler(context.getMainLooper()), url, timeout, true,
							null, null, null, context, true, paramsMap, null, progressCallback);
					if (imageFile == null)
					{
						LogX.w(TAG, "doImageRestGet, imageFile is null (returned)");
						if (i != RETRY_COUNT)
						{
							continue;
						} else
						{
							return null;
						}
					} else
					{
						break;
					}
				}
			} else
			{
				imageFile = NetworkTool.syncServerFile(new Handler(context.getMainLooper()), url, timeout, true, null,
						null, null, context, true, paramsMap, null, progressCallback);
				if (imageFile == null)
				{
					LogX.w(TAG, "doImageRestGet, imageFile is null (returned)");
					return null;
				}
			}

			if (imageFile != null && bIsHighResImage)
			{
				String oldPath = imageFile.getPath();
				int k = oldPath.lastIndexOf('/');
				// Inserts the prefix before the last path segment, e.g. /dir/x.jpg becomes
				// /dir/THUMB800x600_x.jpg; if renameTo fails, the original file is kept.
				String newPath = oldPath.substring(0, k + 1) + "THUMB800x600_" + oldPath.substring(k + 1);
				File newfile = new File(newPath);
				if (imageFile.renameTo(newfile))
				{
					imageFile = newfile;
				}
			}

			file = imageFile;

			// bIsSaveFile is always true here, so only user photos are cached, under the same key
			// used for the lookup.
			if (bIsSaveFile && bIsUserPhoto && file != null)
			{
				String key = resRemotePath;
				if (isThumbnail)
				{
					key += "_thumb";
				}
				if (bIsHighResImage)
				{
					key += "_800x600";
				}
				SnCloudDiskCache2Local.setLocalCachedFile(key, file);
			}
		} // if-else 本地缓存检查
		return file;
	}

	/**
	 * 获取图片文件，到SAL去下载
	 * 
	 * @param context
	 *            Context对象
	 * @param resRemotePath
	 *            图片路径
	 * @param fileName
	 *            图片文件名字
	 * @param thumbnail
	 *            是否是缩略图
	 * @param userId
	 *            用户ID
	 */
	public static File doImageRestGet(Context context, String resRemotePath, String fileName, boolean thumbnail,
			String userId, int timeout, ProcessingCallback progressCallback, String sessionId,
			long sequence) throws Exception
	{
		if (thumbnail) // 获取缩略图时更改文件名
		{
			String extension = FileHttpMessageConverter.getFileExtension(fileName);
			fileName = String.valueOf(System.currentTimeMillis()) + "." + extension;
			fileName += (".120x120_100." + extension);
		}
		// isUserPhoto false, so the request is made by requestId with temporary storage and the
		// sessionId, and nothing is cached.
		return downloadFileFromSAL(context, resRemotePath, fileName, false, thumbnail, userId, timeout,
				progressCallback, sessionId, sequence);
	}

	public static File doImageRestGet800x800(Context context, String resRemotePath, String fileName, String userId,
			int timeout, ProcessingCallback progressCallback, String sessionId, long sequence)
			throws Exception
	{
		// Always fetches a thumbnail named with an .800x600_100. suffix. Without the THUMB800x600_
		// prefix the result is not renamed, and with isUserPhoto false it is not cached.
		boolean thumbnail = true;// 不论是否要下载缩略图,都直接下载缩略图
		if (thumbnail) // 获取缩略图时更改文件名
		{
			String extension = FileHttpMessageConverter.getFileExtension(fileName);
			fileName = String.valueOf(System.currentTimeMillis()) + "." + extension;
			fileName += (".800x600_100." + extension);
		}
		return downloadFileFromSAL(context, resRemotePath, fileName, false, thumbnail, userId, timeout,
				progressCallback, sessionId, sequence);
	}

	/**
	 * 上传离线文件
	 */
	public static String doFileRestPut(Context context, String fileName, final String toBareJID,
			final ProcessingCallback progressCallback)
	{
		// The path is wrapped in a File; with a receiver, the result is the requestId.
		return uploadFile2SAL(context, new File(fileName), toBareJID, progressCallback, false);
	}

	/**
	 * 下载离线文件
	 * 
	 * @param context
	 * @param resRemotePath
	 *            远程存储地址
	 * @param fileName
	 *            文件名
	 * @param timeout
	 *            超时时间
	 * @param progressCallback
	 *            进度条
	 */
	public static File doFileRestGet(Context context, String resRemotePath, String fileName, String roomJid,
			int timeout, ProcessingCallback progressCallback, String imageId, long sequence)
			throws Exception
	{
		// A full-size, non-cached download in which roomJid becomes userId and imageId becomes the
		// session id.
		return doImageRestGet(context, resRemotePath, fileName, false, roomJid, timeout, progressCallback, imageId,
				sequence);
	}

	/**
	 * 远程获取离线文件信息（查询对象信息接口）
	 * 
	 * @param context
	 * @param request_id
	 *            请求Id reqeustId
	 * @param sessionId
	 *            会话Id sessionId
	 */
	public static int getOfflineFileInfo(Context context, String request_id, String sessionId, int send_id)
	{
		int retCode = 0;

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("requestId", request_id);
		NetworkTool.HttpStatusCode httpStatusCode = new NetworkTool.HttpStatusCode();
		String serverResponse = NetworkTool.smallDataSyncPost(new Handler(context.getMainLooper()),
				ServerInterface.URL_SAL_QUERY_OBJ_DETAIL_POINT, context, true, paramsMap, null, httpStatusCode);

		// Returns 0 whenever the server sent any non-empty body, whatever its content; only an
		// empty response yields the status code that NetworkTool stored in httpStatusCode.
		if (TextUtils.isEmpty(serverResponse))
		{
			// 这里判断出来的状态码即为服务器返回错误状态码
			retCode = httpStatusCode.statusCode;
		}
		return retCode;
	}

	/**
	 * A plain holder for a stored object's id, size, name, sender id and sha1 value.
	 */
	public static class OfflineFileInfo
	{
		public String objectId;
		public long filesize;
		public String filename;
		public String sendId;
		public String sha1;
	}

	/**
	 * 对需要对方离线接收的文件 转存标识 用户发送完成后需要调用这个接口，告知SAL服务对文件做转移操作<br>
	 * 
	 */
	public static boolean setFileForwardFlag(Context context, String requestId) throws ImageMessageException,
			RemoteException, NullPointerException, FileRollBackException
	{
		// True only for code 0. An empty response, unparsable JSON or any other non-zero code
		// gives false, except code 454, which throws FileRollBackException.
		boolean okay = true;

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("requestId", requestId);
		String serverResponse = NetworkTool.smallDataSyncPost(new Handler(context.getMainLooper()),
				ServerInterface.URL_SAL_FORWARD_OBJ, context, true, paramsMap, null, null);

		if (TextUtils.isEmpty(serverResponse))
		{
			okay = false;
		} else
		{
			JSONObject jsonObjec = null;
			try
			{
				jsonObjec = new JSONObject(serverResponse);
			} catch (JSONException e)
			{
				return false;
			}

			int errorCode = JsonUtil.getInt(jsonObjec, "code");

			if (errorCode == 454)
			{
				throw new FileRollBackException("errorCode: " + errorCode);
			} else if (errorCode != 0)
			{
				okay = false;
			}
		}
		return okay;
	}

	/**
	 * 得到当前用户的JID信息
	 */
	private static String getCurrentUserJID()
	{
		// Looks the JID up through OperationUser using the application context.
		OperationUser ouser = OperationUser.getOperationUserInstance(SnApp.getAppContext());
		return ouser.getCurrentUserJID();
	}

	/**
	 * 解析JID获取JID的node节点
	 */
	private static String parseJidNode(String currentUserJID)
	{
		return MessageData.parseJidNode(currentUserJID);
	}

}
