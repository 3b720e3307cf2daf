/*
 * Fetches a PPI value from a remote endpoint on a background thread and stores it, with an
 * optional usertype, in the app's shared preferences, where getPPI reads it back later.
 * requestForPPI builds a query from app and device identifiers, optionally encrypts it, and issues
 * a GET. On a 2xx response whose JSON carries a non-empty ppi, it hands the value to savePPI,
 * which delegates to savePPIAndUserType. The preference keys "ppi" and "usertype" are the only
 * state shared between the writer and the reader.
 */
package com.mivaro.oneplayer.commonutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.oneplayer.utils.PreferencesUtils;
import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.mivaro.oneplayer.utils.encryptutils.CommonEncryptionUtil;
import com.mivaro.oneplayer.utils.executor.ThreadPool;
import com.mivaro.oneplayer.utils.http.HttpUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络，得到PPI，并保存PPI和usertype。
 *
 */
public class PPIUtils {


	/**
	 * 默认PPI
	 */
	public static final String DEFAULT_PPI = "AQEBAAAD5wAACZIAAAPnAAAAAPSDQ4AwLgIVAJBLjtwFh2tKb_Y_SQ30Z63OT6vVAhUAjTPiql6F6bJd3TbJiYESDJUbqlI";





	/**
	 * 保存PPI
	 * @param context
	 * @param ppi
	 */
	public static void savePPI(final Context context, final String ppi, final String usertype){
		// Pass-through, so both public save methods write exactly the same keys in the same way.
		savePPIAndUserType(context, ppi, usertype);
	}


	/**
	 * 保存ppi和usertype
	 * @param context
	 * @param ppi
	 * @param usertype
	 */
	public static void savePPIAndUserType(final Context context, final String ppi, final String usertype){
		// Both values go through one editor and a single commit, so they are written together. On
		// any exception both keys are removed rather than leaving one of them stale.
		try {
			SharedPreferences.Editor editor = PreferencesUtils.getEditor(context);
			editor.putString("ppi", ppi);
			// A null or empty usertype leaves any previously stored usertype in place instead of
			// overwriting it with "".
			if(!TextUtils.isEmpty(usertype)){
				editor.putString("usertype", usertype);
			}
			// commit() writes synchronously; its boolean result is not checked.
			editor.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
			PreferencesUtils.remove(context, "ppi");
			PreferencesUtils.remove(context, "usertype");
		}
	}



	/**
	 * 获取PPI
	 * @param context
	 * @return
	 */
	public static String getPPI(Context context){
		try {
			 // Yields "" rather than DEFAULT_PPI when nothing has been stored yet.
			 return PreferencesUtils.getPreferences(context).getString("ppi", "");
		} catch (Exception e) {
			LogUtils.error(e.toString(),e);
			// On a read failure the entry is dropped and null is returned, so callers can see a
			// value, "" or null.
			PreferencesUtils.remove(context, "ppi");
			return null;
		}
	}



	/**
	 * 请求PPI
	 * @param context 上下文
	 * @param appPlt  appplt
	 * @param appId appid
	 * @param appVer appver
	 * @param deviceId deviceid
	 * @param token 会员token
	 */
	public static void requestForPPI(final Context context,final String appPlt,final String appId,
			final String appVer,final String deviceId,final String token){
		// The request runs on ThreadPool, so this method returns at once. The result is delivered
		// only through the saved preferences; there is no callback.
		ThreadPool.add(new Runnable() {
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putString("appplt", appPlt);
				bundle.putString("appid", appId);
				bundle.putString("appver", appVer);
				bundle.putString("deviceid", deviceId);
				// The token is sent as "tk" only when non-empty, so requests without a token omit
				// the parameter entirely.
				if(!TextUtils.isEmpty(token)){
					bundle.putString("tk", token);
				}
				String query = HttpUtils.generateQuery(bundle);
				String url;
				// When CommonEncryptionUtil.isEncrypt is set, the query and the embedded public
				// key go to generateEncryptedUrl; otherwise the plain query is appended after "?".
				if(CommonEncryptionUtil.isEncrypt){
					String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCJoDjX+w9G+/vfAFLT2n/7V5al9KvHRAQI4YTsF1eJ/RJ/kNDI1P1TP2oq2csnAv7w8i/Jfc6xmaIkQwjCTeIiDsN/5Gfbz/0EB7QM2Qp8ajOv/QQ+axbaYsTIgR+NE9Ulc26GUn6voEsMVSTB++D3kO08Odbk/owljIVpiKctuwIDAQAB";
					url = CommonEncryptionUtil.generateEncryptedUrl("https://api.example/public/ppi", query, publicKey,true);
				}else{
					url= "https://api.example/public/ppi?";
					url += query;
				}
				BaseLocalModel baseLocalModel = HttpUtils.httpGet(url, null);
				// Only codes 200 to 299 count as success; other codes and empty bodies are dropped
				// without logging.
				if(baseLocalModel.getErrorCode() >= 200 &&baseLocalModel.getErrorCode() < 300){
					String result = baseLocalModel.getData();
					if(!TextUtils.isEmpty(result)){
						try {
							JSONObject jsonObject = new JSONObject(result);
							// optString gives "" for absent keys. A response without ppi therefore
							// saves nothing, while a response with ppi but no usertype saves the
							// ppi and keeps the old usertype.
							String ppi = jsonObject.optString("ppi");
							String userType = jsonObject.optString("usertype");
							if(!TextUtils.isEmpty(ppi)){
								savePPI(context,ppi,userType);
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged; the previously stored PPI stays in
							// effect.
							LogUtils.error("PPIUtils: parse Json error: " + e.getMessage());
						}
					}
				}
			}
		});
	}


}
