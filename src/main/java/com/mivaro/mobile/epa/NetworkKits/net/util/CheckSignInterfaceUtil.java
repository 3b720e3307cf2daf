/*
 * Decides which gateway responses need their signature checked, and unwraps those responses. A
 * background task reads a comma-separated list of interface names from an asset file.
 * buildInterfaceUrls turns each name into full gateway URLs for the current environment and stores
 * them in the static set mSignInterfaces. querySignInterface then matches a request URL against
 * that set. parseData takes a gateway JSON reply, checks its "gsSign" field against a signature of
 * "payload=" plus the payload string, and returns the payload as JSON, or a fixed 5016 error
 * object on any failure.
 */
package com.mivaro.mobile.epa.NetworkKits.net.util;

import com.mivaro.mobile.epa.kits.utils.StringUtil;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.mivaro.epa.encryptmanager.proxy.SNFEncryptProxy;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.NetkitConfig;
import com.mivaro.mobile.epaencryption.SignEncrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSignInterfaceUtil {
    public static final String GATEWAY_SIGN = "00000001";
    /**
     * Raw asset text from the last load. It is written only by the load task and by setConfigInfo.
     */
    public static String mConfigInfo="";
    /**
     * Full interface URLs that need a signature check. It is null until a load builds a set, and
     * it is shared by every instance because it is static.
     */
    public static HashSet<String> mSignInterfaces;
    /**
     * Global switch read by both parseData overloads. When it is false they unwrap the payload
     * without checking any signature.
     */
    public static boolean mNeedCheckSign = true;
    /**
     * Stops a second load from starting on the same instance while one runs. Each instance has its
     * own flag, but all instances write the same static results.
     */
    public boolean mIsLoading;

    public static void setNeedCheckSign(boolean needCheckSign) {
        mNeedCheckSign = needCheckSign;
    }

    /**
     * 读取需要验证签名的接口配置
     * 利用异步线程读取需要进行签名验证的接口列表
     */
    public synchronized void readSignInterfaceConfig(){

        // A call made while a load is running returns at once. The method is synchronized on this
        // instance, so this check and the set below cannot interleave between two callers.
        if(mIsLoading){
            return;
        }

        mIsLoading=true;
        // The asset is read on a new thread so the caller does not block on I/O. Results show up
        // in the static fields later, and no callback is made.
        new Thread(new ConfigLoadTask()).start();
    }

    /**加载需要验证签名的接口配置
     *
     */
    public class ConfigLoadTask implements Runnable {
        @Override
        public void run() {
            mIsLoading=true;
            try {
                // readAssetFile returns null on failure, and TextUtils.isEmpty treats that like an
                // empty file. In that case mConfigInfo becomes null, but mSignInterfaces keeps its
                // previous value.
                mConfigInfo = readAssetFile(NetKitApplication.getContext(), "check_sign_interface_config.txt");
                if(TextUtils.isEmpty(mConfigInfo)){
                    mIsLoading=false;
                    return;
                }

                LogUtils.d("CheckSignInterfaceUtil","mConfigInfo: "+mConfigInfo);
                // For example, the text "a,b" under environment "SIT" yields two URLs, one per
                // name. The production default yields four, because each name is added under two
                // base URLs.
                mSignInterfaces=buildInterfaceUrls(mConfigInfo);

                if(NetkitConfig.DEBUG&&mSignInterfaces!=null&&mSignInterfaces.size()>0){
                    for(String interfaceName:mSignInterfaces){
                        LogUtils.d("CheckSignInterfaceUtil","interface: "+interfaceName);
                    }
                }

            } catch (Exception e) {
                LogUtils.e("CheckSignInterfaceUtil",e.toString());
                mIsLoading=false;
            }

            // The flag is cleared on every path, including the early return and the catch, so a
            // later readSignInterfaceConfig call can load again.
            mIsLoading=false;
        }
    }



    /**
     * 查询接口是否配置为需要反签
     * @param interfaceUrl
     * @return
     */
    public static boolean querySignInterface(String interfaceUrl){

        // A null or empty URL never needs a check.
        if (TextUtils.isEmpty(interfaceUrl)){
            return false;
        }

        // The query string is dropped so only the path is compared. For example,
        // ".../ftpgs/abc?x=1" is looked up as ".../ftpgs/abc". A '?' at index 0 is left in place
        // because start must be positive.
        int start = interfaceUrl.indexOf("?");
        if (start>0){
            interfaceUrl = interfaceUrl.substring(0, start);
        }

        LogUtils.d("CheckSignInterfaceUtil","querySignInterface: "+interfaceUrl);
        // This is an exact, case-sensitive match against the full URLs from buildInterfaceUrls, so
        // scheme, host and path must all match. It returns false while the set is still null.
        if(mSignInterfaces!=null&&mSignInterfaces.contains(interfaceUrl)){
            return true;
        }
        return false;
    }

    /**
     * 读取在assets目录下面的文本文件
     * @param context
     * @param fileName
     * @return
     */
    public static String readAssetFile(Context context, String fileName){
        BufferedReader reader = null;
        InputStreamReader isr = null;
        try {
            AssetManager am = context.getResources().getAssets();
            isr = new InputStreamReader(am.open(fileName));
            reader = new BufferedReader(isr);

            String jsonString = "";
            String line;
            while((line = reader.readLine()) != null){
                // Lines are joined with no separator, so line breaks in the file vanish. A list
                // written as "a," on one line and "b" on the next reads as "a,b".
                jsonString += line;
            }

            return jsonString;
        } catch (Exception e) {
            // Any failure is logged, such as a missing asset, a read error or a null context. The
            // method then closes the readers and returns null.
            LogUtils.logException(e);
        }finally {
            try {
                if(reader!=null){
                    reader.close();
                }
                if(isr!=null){
                    isr.close();
                }
            } catch (IOException e) {
                LogUtils.logException(e);
            }
        }

        return null;
    }


    /**
     * 将集合的接口进行URL封装
     * @param signInterfaces 需要验签的接口,多个则用逗号分割
     * @return 封装后的URL
     */
    public static HashSet<String> buildInterfaceUrls(String signInterfaces){
        // Null or empty input gives null, not an empty set.
        if(TextUtils.isEmpty(signInterfaces)){
            return null;
        }
        String[] interfaceArrs = signInterfaces.split(",");
        if(interfaceArrs==null){
            return null;
        }

        HashSet<String> interfaceUrlsSet = new HashSet<>();

        String url;
        for(int i=0;i<interfaceArrs.length;i++){
            // Empty pieces from repeated or trailing commas are skipped, as in "a,,b".
            if(TextUtils.isEmpty(interfaceArrs[i])){
                continue;
            }

            // With no environment set, the set is returned before anything is added, so the result
            // is empty rather than null.
            if(NetKitApplication.getInstance().getEnv() == null){
                return interfaceUrlsSet;
            }

            // Each environment maps a name onto one or two gateway base paths. "PREXG" and any
            // unlisted value, including "PRD", add the name under two bases, so requests to either
            // host match.
            switch (NetKitApplication.getInstance().getEnv()){
                case "PRE":
                case "PREJB":
                    url = "https://gw-pre.example/ftpgs/";
                    interfaceUrlsSet.add(url+interfaceArrs[i]);
                    break;
                case "PREXG":
                    url = "https://gw-prexg.example/ftpgs/";
                    interfaceUrlsSet.add(url+interfaceArrs[i]);

                    url = "https://gw-prexg-ssl.example/ftpgs/";
                    interfaceUrlsSet.add(url+interfaceArrs[i]);
                    break;
                case "SIT":
                    url = "https://gw-sit.example/ftpgs/";
                    interfaceUrlsSet.add(url+interfaceArrs[i]);
                    break;
                default:
                    url = "https://gw-prd.example/ftpgs/";
                    interfaceUrlsSet.add(url+interfaceArrs[i]);

                    url = "https://gw-api.example/ftpgs/";
                    interfaceUrlsSet.add(url+interfaceArrs[i]);
                    break;
            }
        }

        return interfaceUrlsSet;
    }

    /**
     * 处理网关返回的数据 网关签名规则只对payload内容做签名
     * 使用HmacSHA256验签，分PRD（生产）和PRE（测试）两个环境
     * @param jsonObject 网关直连的json
     * @return payload json
     */
    public static JSONObject parseData(JSONObject jsonObject){
        boolean result;
        JSONObject payloadJson=null;
        // A null reply gives the 5016 error object, so callers always get a JSONObject back.
        if(jsonObject==null){
            LogUtils.d("CheckSignInterfaceUtil","json is null");
            return buildSignErrorResponse();
        }

        // With checking off, only the payload is unwrapped. A missing "payload" key gives "" from
        // optString, which new JSONObject rejects, so the error object is returned.
        if(!getNeedCheckSign()){
            LogUtils.d("CheckSignInterfaceUtil","check sign witch is close");
            try {
                payloadJson=new JSONObject(jsonObject.optString("payload"));
            } catch (JSONException e) {
                LogUtils.d("CheckSignInterfaceUtil","payloadJson exception");
                payloadJson=buildSignErrorResponse();
            }
            return payloadJson;
        }
        LogUtils.d("CheckSignInterfaceUtil","check sign witch is open");
        String signType = jsonObject.optString("gsSign");
        String payLoad = jsonObject.optString("payload");

        // Both the expected signature in "gsSign" and the payload must be non-empty, or the check
        // fails.
        if (TextUtils.isEmpty(signType) || TextUtils.isEmpty(payLoad))
        {
            result = false;
        }
        else
        {
            StringBuilder builder = new StringBuilder();
            // Only the payload text is signed, as "payload=<payload string>". The check therefore
            // depends on the exact string as received, not on its parsed content.
            builder.append("payload").append("=").append(payLoad);
            result = verifySign(builder.toString(), signType);
        }

        if (result)
        {
            try
            {
                LogUtils.d("CheckSignInterfaceUtil", "check sign ok");
                // A correctly signed payload that is not a JSON object still yields the 5016
                // error.
                payloadJson = new JSONObject(payLoad);
            }
            catch (JSONException e)
            {
                payloadJson = buildSignErrorResponse();
            }
        }
        else
        {
            payloadJson = buildSignErrorResponse();
        }

        return payloadJson;
    }

    /**
     * 处理网关返回的数据 网关签名规则只对payload内容做签名
     * @param jsonObject 网关直连的json
     * @return payload json
     */
    public static JSONObject parseData(JSONObject jsonObject, String contextToken ){
        // Same flow as the one-argument parseData, except the signature goes through checkSign.
        // checkSign uses contextToken when one is present and otherwise falls back to the
        // environment HMAC check.
        boolean result;
        JSONObject payloadJson;
        if(jsonObject==null){
            LogUtils.d("CheckSignInterfaceUtil","json is null");
            return buildSignErrorResponse();
        }

        if(!getNeedCheckSign()){
            LogUtils.d("CheckSignInterfaceUtil","check sign witch is close");
            try {
                payloadJson=new JSONObject(jsonObject.optString("payload"));
            } catch (JSONException e) {
                LogUtils.d("CheckSignInterfaceUtil","payloadJson exception");
                payloadJson=buildSignErrorResponse();
            }
            return payloadJson;
        }else{
            LogUtils.d("CheckSignInterfaceUtil","check sign witch is open");
            String signType = jsonObject.optString("gsSign");
            String payLoad = jsonObject.optString("payload");
            if(TextUtils.isEmpty(signType) || TextUtils.isEmpty(payLoad)){
                result = false;
            }else{
                StringBuilder builder = new StringBuilder();
                builder.append("payload").append("=").append(payLoad);
                result = checkSign(builder.toString(), signType, contextToken);
            }
            if(result){
                try {
                    LogUtils.d("CheckSignInterfaceUtil","check sign ok");
                    payloadJson=new JSONObject(payLoad);
                } catch (JSONException e) {
                    payloadJson=buildSignErrorResponse();
                }
            }else{
                payloadJson=buildSignErrorResponse();
            }
        }
        return payloadJson;
    }

    public static boolean checkSign(String data, String signature, String contextToken){

        // When StringUtil reports the token as empty or null, the environment HMAC check is used,
        // so this overload then behaves like the one-argument parseData.
        if (StringUtil.isEmptyOrNull(contextToken)){
            return verifySign(data, signature);
        }
        boolean result = false;
        try {
            // An exception from the proxy leaves result false, so it counts as a failed check.
            result = SNFEncryptProxy.verifyHashCode(data,signature, contextToken);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        LogUtils.i("CheckSignInterfaceUtil","checkSign:"+ result);
        return result;
    }

    /**
     * 检查签名
     * @param data
     * @param signedData
     * @return true，检查通过，否则false
     */
    public static boolean verifySign(String data, String signedData){

        // Only the exact value "PRD" selects production keys. Any other environment, including
        // null (which TextUtils.equals handles), verifies with "PRE".
        if (TextUtils.equals("PRD",NetKitApplication.getInstance().getEnv())){
            return verifyHmacSign(data, signedData, "PRD");
        }else {
            return verifyHmacSign(data, signedData, "PRE");
        }
    }

    public static boolean verifyHmacSign(String data, String signedData, String env){
        // The expected signature is recomputed locally with HmacSHA256 for the given environment.
        // It is compared ignoring case, so a difference in letter case alone does not fail the
        // check.
        String sign = SignEncrypt.signWithHmac("HmacSHA256", data, env);
        LogUtils.d("CheckSignInterfaceUtil", "signedData: " + signedData);
        // An empty received signature always fails, whatever was computed.
        return !TextUtils.isEmpty(signedData) && signedData.equalsIgnoreCase(sign);
    }

    /**构建签名错误返回json {"responseCode":"5016","responseMsg":"系统繁忙，请稍后再试"}
     * @return
     */
    public static JSONObject buildSignErrorResponse(){
        LogUtils.d("CheckSignInterfaceUtil", "buildSignErrorResponse 5016");
        Map<String,String> paramsMap=new HashMap<>();
        // Every failure path gets this same code and message, so callers cannot tell a bad
        // signature from an unparsable payload.
        paramsMap.put("responseCode", "5016");
        paramsMap.put("responseMsg","系统繁忙，请稍后再试");
        return new JSONObject(paramsMap);
    }


    public static String getConfigInfo() {
        return mConfigInfo;
    }
    public static String setConfigInfo(String configInfo) {
        mConfigInfo = configInfo;
        return mConfigInfo;
    }

    public static String readAssetText(Context context, String fileName) {
        return readAssetFile(context,fileName);
    }

    public static HashSet getSignInterfaces() {
        return mSignInterfaces;
    }
    public static HashSet setSignInterfaces(HashSet signInterfaces) {
        mSignInterfaces = signInterfaces;
        return mSignInterfaces;
    }

    public static HashSet parseInterfaceUrls(String SignInterfaces) {
        return buildInterfaceUrls(SignInterfaces);
    }

    public static boolean getNeedCheckSign() {
        return mNeedCheckSign;
    }

    /**
     * Static way to set a given instance's loading flag. It returns the value that was passed in.
     */
    public static boolean setLoading(CheckSignInterfaceUtil util, boolean isLoading) {
        util.mIsLoading = isLoading;
        return isLoading;
    }
}
