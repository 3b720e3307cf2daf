/*
 * Models a response that lists playable urls by quality: a status code and message, a cid, and a
 * list of entries, each with a quality code held as text, an expiry value and a play url. Two
 * static helpers pick one entry for a wanted quality. getVodInfoByFt prefers an exact match and
 * otherwise falls back to the first entry. getVodInfoByFtWithDowngrade looks only at entries with
 * a non-empty url and falls back to the first of those.
 */
package com.mivaro.oneplayer.commonutils.control.model;

import android.text.TextUtils;

import com.mivaro.oneplayer.utils.ParseUtil;

import java.util.List;

public class VodInfoBean {
    public  int statCd;
    public String statMsg;
    public String cid;
    public List<ListBean> list;

    public int getStatCd() {
        return statCd;
    }

    public void setStatCd(int statCd) {
        this.statCd = statCd;
    }

    public String getStatMsg() {
        return statMsg;
    }

    public void setStatMsg(String statMsg) {
        this.statMsg = statMsg;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }
    /**
     * Matches by running each entry's string ft through ParseUtil.parseInt and comparing it with
     * ft. For entries "1" and "2", ft 2 returns the second entry, while ft 5 finds no match and
     * falls back to the first. A null or empty list returns null.
     */
    public static ListBean getVodInfoByFt(List<ListBean> list,int ft){
        if(list != null && list.size() > 0){
            for(ListBean vodBean : list){
                if(vodBean != null && ParseUtil.parseInt(vodBean.getFt()) == ft){
                    return vodBean;
                }
            }
            // The fallback takes element 0 even if its url is empty, and if that element is null
            // the method returns null, even when later entries are non-null.
            ListBean vodBean = list.get(0);
            if(vodBean != null){
                return vodBean;
            }
        }
        return null;
    }
    /**
     * The only plan value the downgrade method handles; any other value makes it return null.
     */
    public static int DOWNGRADE_PLAN_FIRST = 1;
    /**
     * 有降档需求的取清晰度方法
     * 在播放地址非空的清晰度中找期望清晰度，找不到就取第一个播放地址非空的清晰度。
     * @param list 清晰度列表
     * @param ft 期望清晰度
     * @param downgradePlan 降档方案，仅处理DOWNGRADE_PLAN_FIRST
     * @return VodBean
     */
    public static ListBean getVodInfoByFtWithDowngrade(List<ListBean> list,int ft,int downgradePlan){
        if(list != null && list.size() > 0){
            if(downgradePlan == DOWNGRADE_PLAN_FIRST){
                ListBean minVodBean = null;
                for(ListBean vodBean : list){
                    if(vodBean != null && !TextUtils.isEmpty(vodBean.getPlayUrl())){
                        // Records the first entry with a non-empty url before testing for a match,
                        // so the fallback is the earliest usable entry in list order. With urls
                        // "", "u2" and "u3" for ft 1, 2 and 3, asking for 1 skips the empty first
                        // entry and returns the ft 2 entry.
                        if(minVodBean == null){
                            minVodBean = vodBean;
                        }
                        if (ParseUtil.parseInt(vodBean.getFt()) == ft) {
                            return vodBean;
                        }
                    }
                }
                //如果找不到期望清晰度就用第一个非空
                return minVodBean;
            }else{
                return null;
            }
        }
        return null;
    }
    public static class ListBean {
        /**
         * Held as text and parsed only when the helpers compare it, so the same code can appear
         * here as any string that ParseUtil.parseInt reads as the same number.
         */
        public String ft;
        public int expireTm;
        public String playUrl;

        public String getFt() {
            return ft;
        }

        public void setFt(String ft) {
            this.ft = ft;
        }

        public int getExpireTm() {
            return expireTm;
        }

        public void setExpireTm(int expireTm) {
            this.expireTm = expireTm;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }
    }
}
