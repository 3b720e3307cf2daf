/*
 * Asks the login endpoint for IM connection details before any login exists, sending client
 * headers and a device-type parameter, then copies the JSON reply into a HandShakeEntity. When
 * "success" is true, a new LoginAccount is filled with company, node address, token, upload limits
 * and permission flags and attached to the entity, along with an auths map and a companySetting
 * map. An empty or unparseable body returns null. A false "success" still returns the entity, but
 * without an account. Each failure path reports through reportExceptionDetail together with the
 * uid of the account LoginAccountManager currently holds.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.HandShakeEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 握手：获取IM连接信息请求
 */
public class HttpHandShakeTask extends BaseHttpTask<HandShakeEntity> {

    public HttpHandShakeTask() {
        super();
        // Login is not required here; the uid and token returned by this request are what the new
        // account will hold.
        setNeedLogin(false);
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_JBOSS_LOGIN;
    }

    @Override
    public Map<String, String> generateHeader() {
        Map<String, String> headerMap = new HashMap<>();
        // Concatenating with "" sends the numeric version code from ProtocolUtils as decimal text,
        // e.g. 305 becomes "305".
        headerMap.put("version", "" + ProtocolUtils.getCurrentVersionCode(ProtocolEngine.getContext()));
        headerMap.put("platformname", "Android");
        headerMap.put("productname", "mobile");
        headerMap.put("isInteriorPan", "1");
        return headerMap;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> dataMap = new HashMap<>();
        // DisplayUtils.isPad() chooses "pad" or "mobile"; several other tasks in this package send
        // the same value under the same key.
        dataMap.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        dataMap.put("nc", "true");
        return dataMap;
    }

    @Override
    public HandShakeEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            // With no body there is nothing to report, so a fixed message is logged in its place.
            reportExceptionDetail(LoginAccountManager.getAccount().getUid(), "getResultString() failure!");
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            // Here the body exists but did not parse as a JSON object, so the raw text itself is
            // reported.
            reportExceptionDetail(LoginAccountManager.getAccount().getUid(), responseString);
            return null;
        }

        // 登录实体对象
        HandShakeEntity entity = new HandShakeEntity();

        // success - 登录是否成功
        boolean success = jsonObject.optBoolean("success");
        entity.setSuccess(success);
        // Only a true "success" builds an account; optBoolean yields false for a missing key, so a
        // reply without the field is treated as failure.
        if (success) {
            LoginAccount account = new LoginAccount();

            // 企业号
            String companyCode = jsonObject.optString("companyCode");
            account.setCompanyCode(companyCode);
            // 企业名称
            String companyName = jsonObject.optString("companyName");
            account.setCompanyName(companyName);
            // 企业号是否为公开模式
            boolean openCompany = jsonObject.optBoolean("openCompany");
            account.setOpenCompany(openCompany);
            // 是否在白名单
            boolean inWhiteList = jsonObject.optBoolean("inWhiteList");
            account.setInWhiteList(inWhiteList);
            // 用户水印标记
            boolean hasWaterMark = jsonObject.optBoolean("hasWaterMark");
            account.setHasWaterMark(hasWaterMark);
            // JBOSS IP地址
            String nodeIp = jsonObject.optString("ip");
            account.setNodeIp(nodeIp);
            // JBOSS 备用IP地址
            String standbyIp = jsonObject.optString("standbyIp");
            account.setStandbyIp(standbyIp);
            // JBOSS 端口号
            int nodePort = jsonObject.optInt("port");
            // Missing numeric fields such as "port" and "sslPort" default to 0 through optInt, and
            // missing string fields default to "".
            account.setNodePort(nodePort);
            // JBOSS SSL 端口号
            int nodeSSLPort = jsonObject.optInt("sslPort");
            account.setNodeSSLPort(nodeSSLPort);
            // uid(登录账号)
            String uid = jsonObject.optString("uid");
            account.setUid(uid);
            // token
            String token = jsonObject.optString("token");
            account.setNodeToken(token);
            // 连接JBOSS所需的域名
            String domain = jsonObject.optString("domain");
            account.setNodeDomain(domain);
            // 是否为代理账号
            boolean agent = jsonObject.optBoolean("isAgent");
            account.setAgent(agent);
            // 最大图片文件上传大小(MB)
            int maxUploadFileSizeInMB = jsonObject.optInt("maxUploadFileSizeInMB");
            // Both upload limits are stored as whole megabytes, the unit named in their keys.
            account.setMaxUploadFileSizeInMB(maxUploadFileSizeInMB);
            // 最大附件文件上传大小(MB)
            int maxUploadMultiFileSizeInMB = jsonObject.optInt("maxUploadMultiFileSizeInMB");
            account.setMaxUploadMultiFileSizeInMB(maxUploadMultiFileSizeInMB);
            // 企业号智能小号，isrv的业务分类
            String iappType = jsonObject.optString("iappType");
            account.setIappType(iappType);

            // acSystem - 企业号智能小号的系统
            String acSystem = jsonObject.optString("acSystem");
            account.setAcSystem(acSystem);
            // appIdx - 企业号智能小号appIdx
            String appIdx = jsonObject.optString("appIdx");
            account.setAppIdx(appIdx);
            // appIdxName - 智能小号appIdx对应的名称
            String appIdxName = jsonObject.optString("appIdxName");
            account.setAppIdxName(appIdxName);
            // eppNo - 登录账号企业号下的eppNo
            String eppNo = jsonObject.optString("eppNo");
            account.setEppNo(eppNo);
            // inBiuMsgWhiteList - BIU消息白名单标记
            boolean inBiuMsgWhiteList = jsonObject.optBoolean("inBiuMsgWhiteList");
            account.setInBiuMsgWhiteList(inBiuMsgWhiteList);

            // networkLimit - 网络限制标志位
            boolean networkLimit = jsonObject.optBoolean("networkLimit");
            account.setNetworkLimit(networkLimit);

            //admin - 是否是管理员
            boolean isAdmin = jsonObject.optBoolean("admin");
            account.setIsAdmin(isAdmin);

            //adminType - 管理员角色标识
            String adminType = jsonObject.optString("adminType");
            account.setAdminType(adminType);

            //duuVoip - 音视频电话功能权限
            boolean duuVoip = jsonObject.optBoolean("duuVoip");
            account.setDuuVoip(duuVoip);

            //duuSsms - 音视频短信开关
            boolean duuSMS = jsonObject.optBoolean("duuSsms");
            account.setDuuSMS(duuSMS);

            //roomMemberNum - 房间人数上限
            int roomMemberNum = jsonObject.optInt("roomMemberNum");
            account.setRoomMemberNum(roomMemberNum);

            // The account is attached before the optional maps are parsed, so an absent "auths" or
            // "companySetting" leaves those entity fields unset but the account intact.
            entity.setAccount(account);

            // auths - 权限列表
            JSONObject authsJsonObject = jsonObject.optJSONObject("auths");
            if (authsJsonObject != null) {
                Map<String, String> authsMap = new HashMap<>();
                // Each auths value passes through optString, so numbers and booleans become text,
                // e.g. {"x":1,"y":true} gives x="1" and y="true".
                Iterator<String> it = authsJsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = authsJsonObject.optString(key);
                    authsMap.put(key, value);
                }
                entity.setAuths(authsMap);
            }

            // 企业号设置
            JSONObject companySettingsJSONObject = jsonObject.optJSONObject("companySetting");
            if (companySettingsJSONObject != null) {
                Map<String, Integer> companySettingsMap = new HashMap<>();
                Iterator<String> it = companySettingsJSONObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Only Integer and Boolean settings are kept, with true stored as 1 and false
                    // as 0. Strings, doubles and numbers too large for an int (which org.json
                    // reads as Long) are dropped. For example, {"a":true,"b":3,"c":"on"} becomes
                    // {a=1, b=3}.
                    Object object = companySettingsJSONObject.opt(key);
                    if (object instanceof Integer) {
                        companySettingsMap.put(key, (Integer) object);
                    } else if (object instanceof Boolean) {
                        companySettingsMap.put(key, ((Boolean) object) ? 1 : 0);
                    }
                }
                entity.setCompanySettings(companySettingsMap);
            }
        } else {
            // A false "success" is reported, but the entity is still returned with success false
            // and no account, auths or settings.
            reportExceptionDetail(LoginAccountManager.getAccount().getUid(), responseString);
        }
        return entity;
    }
}
