/*
 * Requests playback info for one content id through the streaming SDK and reduces the asynchronous
 * answer to a single play URL or an error string. requestPlayInterface builds the request from the
 * allowed qualities in settings, the caller's ppi parameter and a fresh lowercase random UUID as
 * vvid, then hands a VodInfoCallback to the SDK. That callback validates the response step by
 * step, picks the entry for the requested quality, rejects expired or empty URLs, and reports to
 * the caller's Callback at most once per SDK answer.
 */
package com.mivaro.oneplayer.control.control.own.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.VodInfoBean;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.ppstreaming.model.BuildPlayLinkItem;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.UUID;

public class GetUrlPlayRequestHelper {


    public GetUrlPlayRequestHelper() {
    }

    /**
     * Returns as soon as the request is handed over, and the result arrives later through
     * callback. ft is not part of the request; it is carried in VodInfoCallback and used to pick
     * an entry from the response.
     */
    public static void requestPlayInterface(Context ctx, String cid, String ppiParam, int ft, final Callback callback) {
        BuildPlayLinkItem.BuildPlayLinkBuilder builder = new BuildPlayLinkItem.BuildPlayLinkBuilder();
        builder.setCid(cid);
        builder.setAllowFt(SettingConfig.PlayInfo.getAllowFt(ctx));
        builder.setPpiParam(ppiParam);
        builder.setVvid(UUID.randomUUID().toString().toLowerCase());
        builder.setCtx(ctx);
        BuildPlayLinkItem item = builder.build();
        LogUtils.debug("mediastation GetUrlPlayRequestHelper 开始请求play接口，参数#  cid:" + item.cid + ",alowFt:" + item.allowFt +
                ",ppi:" + item.ppiParam + ",vvid:" + item.vvid);

        StreamSdkManager.getInstance().requestForVodInfo(item, new VodInfoCallback(cid, ft, callback));
    }


    /**
     * Keeps the requested cid and ft so the response can be matched to its request and an entry
     * can be chosen by quality.
     */
    public static class VodInfoCallback implements StreamSdkManager.IOnVodInfoCallback {

        public String cid;
        public int ft;
        public final Callback callback;

        public VodInfoCallback(String cid, int ft, Callback callback) {
            this.cid = cid;
            this.ft = ft;
            this.callback = callback;
        }

        @Override
        public void onError(ErrMsg errMsg) {
            LogUtils.error("mediastation GetUrlPlayRequestHelper VodInfoCallback play接口请求失败：" + errMsg);
            callback.onError(errMsg.getErrMsg());
        }

        @Override
        public void onSuccess(ArrayList<VodInfoBean> vodInfoBeanList) {
            if (callback == null) {
                LogUtils.error("mediastation GetUrlPlayRequestHelper callback == null");
                return;
            }

            if (vodInfoBeanList == null || vodInfoBeanList.size() <= 0) {
                LogUtils.error("mediastation GetUrlPlayRequestHelper VodInfoCallback play接口获取的视频信息列表为空");
                callback.onError("");
                return;
            }

            // Only the first bean of the list is examined; any further beans are ignored.
            VodInfoBean vodInfoBean = vodInfoBeanList.get(0);

            if (vodInfoBean == null || vodInfoBean.getList() == null) {
                LogUtils.error("mediastation GetUrlPlayRequestHelper VodInfoCallback play接口获取数据错误");
                callback.onError("");
                return;
            }

            // Rejects a response for a different id; TextUtils.equals treats two nulls as equal,
            // so a null cid matches a null response cid.
            if (!TextUtils.equals(cid, vodInfoBean.getCid())) {
                LogUtils.error("mediastation GetUrlPlayRequestHelper VodInfoCallback cid获取数据不匹配");
                callback.onError("");
                return;
            }

            // Asks VodInfoBean for the entry for ft under DOWNGRADE_PLAN_FIRST; a null result is
            // reported as an empty error.
            VodInfoBean.ListBean listBeanCurFt = VodInfoBean.getVodInfoByFtWithDowngrade(vodInfoBean.getList(), ft, VodInfoBean.DOWNGRADE_PLAN_FIRST);

            if (listBeanCurFt != null) {
                // Expiry is compared in whole seconds against getExpireTm, and the test is
                // strictly less-than: with now 1000 and expiry 1000 the URL counts as expired.
                long nowTime = System.currentTimeMillis() / 1000;
                if (nowTime < listBeanCurFt.getExpireTm()) {
                    if (!TextUtils.isEmpty(listBeanCurFt.getPlayUrl())) {

                        callback.onResponse(listBeanCurFt.getPlayUrl());

                    } else {
                        LogUtils.error("mediastation GetUrlPlayRequestHelper VodInfoCallback url为空");
                        callback.onError("");
                    }

                } else {
                    LogUtils.error("mediastation GetUrlPlayRequestHelper VodInfoCallback url已过期");
                    callback.onError("");
                }
            } else {
                callback.onError("");
            }
        }
    }

    public interface Callback {
        void onResponse(String url);

        void onError(String error);
    }

}
