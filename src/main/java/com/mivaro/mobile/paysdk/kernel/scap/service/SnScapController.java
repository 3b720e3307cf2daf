/*
 * Routes certificate operations to the SnScapSaveState held in scapState, reached through a shared
 * instance that is created on first use. Every operation first calls useDefault, which replaces
 * scapState with a fresh ScapApiUtil, so each call ends in ScapApiUtil whatever was set before.
 * createSignData builds a key=value string from the synced server time and an order id.
 */
package com.mivaro.mobile.paysdk.kernel.scap.service;

import android.content.Context;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.scap.CFCACertificate;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.PaySyncServerTimeUtil;

import java.util.List;

public class SnScapController {

    /**
     * Created on the first getInstance call; the constructor is public, so other instances can
     * also exist.
     */
    public static SnScapController instance;

    public SnScapSaveState scapState;
    /**
     * 旧 CA
     */
    public static final String OLD_CA = "1";

    public static SnScapController getInstance() {
        if (instance == null) {
            instance = new SnScapController();
        }
        return instance;
    }

    /**
     * Sets scapState during construction, so it is not null once an instance exists.
     */
    public SnScapController() {
        // default state
        useDefault();
    }

    /**
     * 设置处理模式
     *
     * @param scapState
     */
    private void setScapState(SnScapSaveState scapState) {
        LogUtils.d("SnScapController", "setScapState: " + scapState);
        this.scapState = scapState;
    }

    public final String joinKeyValue(String key, String value) {
        return key + "=" + value;
    }

    public String createSignData(String payOrderId) {
        StringBuilder signData = new StringBuilder();
        // Example: a synced server time of 1000 ms and payOrderId A1 give date=1000&payOrderId=A1;
        // the number is the millisecond value from PaySyncServerTimeUtil.
        signData.append(joinKeyValue("date", PaySyncServerTimeUtil.getSyncServerTime().getTime() + ""));
        signData.append("&");
        signData.append(joinKeyValue("payOrderId", payOrderId));

        return signData.toString();
    }

    public boolean deleteCertificate(Context context, String certSn) {
        useDefault();
        return scapState.deleteCertificate(context, certSn);
    }

    public String generateP10(Context context, String userSign, String caPassword,
                              CFCAPublicConstant.CERT_TYPE type, CFCAPublicConstant.CERT_SYS sys) {
        useDefault();
        return scapState.generateP10(context, userSign, caPassword, type, sys);
    }

    public List<CFCACertificate> getAllCertificate(Context context) {
        useDefault();

        return scapState.getAllCertificate(context);
    }

    public CFCACertificate getCertBySn(Context context, String[] certSn) {
        CFCACertificate cfcaCertificate = null;
        if (PayKernelApplication.isEpa()) {
            // Tries each serial in array order and stops at the first certificate found; returns
            // null when none match or the array is empty.
            for (String sn : certSn) {
                useDefault();
                cfcaCertificate = scapState.getCertBySn(context, sn);
                if (cfcaCertificate != null) {
                    break;
                }
            }
        } else {
            for (String sn : certSn) {
                useDefault();
                cfcaCertificate = scapState.getCertBySn(context, sn);
                if (cfcaCertificate != null) {
                    break;
                }
            }
        }

        return cfcaCertificate;
    }

    public boolean importCertificate(Context context, String certSn) {
        useDefault();
        return scapState.importCertificate(context, certSn);
    }

    public String signHash(Context context, String pin, String hashValue, String oid,
                           CFCAPublicConstant.HASH_TYPE algorithm, CFCAPublicConstant.SIGN_FORMAT outputEncode) {
        useDefault();
        return scapState.signHash(context, pin, hashValue, oid, algorithm, outputEncode);
    }

    /**
     * Called at the start of each operation, so each call builds a new ScapApiUtil and logs;
     * setScapState is private, so in this class this is the only way the state changes.
     */
    public void useDefault() {
        LogUtils.d("SnScapController", "useDefault");
        setScapState(new ScapApiUtil());
    }

}
