/*
 * Adapts the scanner's ScanningListener callbacks to a single ScanResultListener; only
 * scanningFoundDangerApp reports, while the progress and success callbacks do nothing.
 */
package com.mivaro.mobile.epa.kits.safe;

import com.ijm.security.api.ScanningListener;
import com.ijm.security.bean.BaseInfoAPP;

import java.util.List;

/**
 * 扫描监听
 */
public class ScanningListenerImpl implements ScanningListener {

    /**
     * Public and nullable, so it can be swapped after construction; a null value silently drops
     * results.
     */
    public ScanResultListener resultListener;

    public interface ScanResultListener {

        /**
         *
         * @param isHaveVirus 是否有病毒
         * @param virusList 病毒列表
         */
        public void result(boolean isHaveVirus, List<BaseInfoAPP> virusList);
    }

    public ScanningListenerImpl(ScanResultListener resultListener) {
        this.resultListener = resultListener;
    }


    @Override
    public void scanningProcess(int i, int i1, BaseInfoAPP baseInfoAPP) {

    }

    @Override
    public void scanningSuccess(List<BaseInfoAPP> list) {

    }

    @Override
    public void scanningFoundDangerApp(List<BaseInfoAPP> list) {
        boolean isHaveVirus = false;

        // A null or empty list reports false, and the list is passed on as given, so the listener
        // may receive null.
        if(list!=null && list.size()>0) {
            isHaveVirus = true;
        }

        if(resultListener !=null) {
            resultListener.result(isHaveVirus,list);
        }

    }

}
