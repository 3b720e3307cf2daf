/*
 * Wraps the SCAP certificate store: each method gets the store with SCAP.getInstance(context) and
 * forwards the call to it. CodeException is caught, so a failure comes back as false or null and
 * the exception is logged. Signing and deletion first turn a serial number into a certificate
 * object through getCertBySn, which scans the full certificate list. signHash also computes a
 * digest of its input with AlgorithmProvider before it hands the bytes to the store. Only
 * CodeException is caught, so any other exception leaves the method.
 */
package com.mivaro.mobile.paysdk.kernel.scap.service;

import android.content.Context;
import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;
import cfca.mobile.scap.CFCACertificate;
import cfca.mobile.scap.SCAP;

import com.mivaro.mobile.paysdk.kernel.scap.utils.AlgorithmProvider;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

import java.util.List;

/**
 * cfca Api
 *
 */
public class ScapApiUtil implements SnScapSaveState {

    /**
     * 导入双证书
     *
     * @param context
     * @param signCert
     * @param encCert
     * @param password
     * @return
     */
    public static boolean importDoubleCertificate(Context context, String signCert, String encCert, String password) {
        // Starts true and is cleared only when the import throws CodeException; this method is
        // static, so it is called on the class rather than through SnScapSaveState.
        boolean result = true;
        try {
            SCAP.getInstance(context).importDoubleCertificate(signCert, encCert, password);
        } catch (CodeException e) {
            result = false;
            LogUtils.logException(e);
        }

        return result;
    }

    /**
     * 删除所有证书
     *
     * @param context
     * @return
     */
    @Override
    public boolean deleteAllCertificate(Context context) {
        // Same pattern as the import: the result is true unless deleteAllCertificate throws
        // CodeException.
        boolean result = true;
        try {
            SCAP.getInstance(context).deleteAllCertificate();
        } catch (CodeException e) {
            result = false;
            LogUtils.logException(e);
        }

        return result;
    }

    /**
     * 删除证书
     *
     * @param context
     * @param certSn
     * @return
     */
    @Override
    public boolean deleteCertificate(Context context, String certSn) {

        // Returns false without calling delete when no certificate has serial certSn, and also
        // when the delete throws; true only after a delete that returns normally.
        CFCACertificate cfcaCertificate = getCertBySn(context, certSn);
        if (cfcaCertificate != null) {
            try {
                SCAP.getInstance(context).deleteCertificate(cfcaCertificate);
                return true;
            } catch (CodeException e) {
                LogUtils.logException(e);
            }
        }
        return false;
    }

    /**
     * 生成P10串
     *
     * @param context
     * @param userSign
     * @param caPassword
     * @param type
     * @param sys
     * @return
     */
    @Override
    public String generateP10(Context context, String userSign, String caPassword,
                              CFCAPublicConstant.CERT_TYPE type, CFCAPublicConstant.CERT_SYS sys) {

        // Stays null when generateCertReq throws, so callers must check for null.
        String p10 = null;
        try {
            p10 = SCAP.getInstance(context).generateCertReq(type, userSign, sys);
        } catch (CodeException e) {
            LogUtils.logException(e);
        }

        return p10;
    }

    /**
     * 获取所有证书
     *
     * @param context
     * @return
     */
    @Override
    public List<CFCACertificate> getAllCertificate(Context context) {
        // Not wrapped in try/catch like the other store calls here, so a CodeException from
        // getCertificates, if thrown, reaches the caller.
        return SCAP.getInstance(context).getCertificates();
    }

    /**
     * 根据证书序列号，获取证书详细内容
     *
     * @param context
     * @param certSn
     * @return
     */
    @Override
    public CFCACertificate getCertBySn(Context context, String certSn) {
        // The timing only feeds the debug log below and has no effect on the result.
        long millis = System.currentTimeMillis();
        CFCACertificate cfcaCertificate = null;
        SCAP scapInstance = SCAP.getInstance(context);
        List<CFCACertificate> certificates = scapInstance.getCertificates();
        // Linear scan in store order: the first certificate whose serial equals certSn wins, and
        // null is returned when none does, for example when the store is empty.
        for (CFCACertificate certificate : certificates) {
            if (certificate.getSerialNumber().equals(certSn)) {
                cfcaCertificate = certificate;
                break;
            }
        }
        long millis2 = System.currentTimeMillis();
        LogUtils.d("ScapApiUtil", "getCertBySn>>" + (millis2 - millis) + "ms");
        return cfcaCertificate;
    }

    /**
     * 导入证书
     *
     * @param context
     * @param certSn
     * @return
     */
    @Override
    public boolean importCertificate(Context context, String certSn) {
        // certSn is handed to the store's importCertificate as is; the result is false only on
        // CodeException, and the elapsed time is logged either way.
        long millis = System.currentTimeMillis();
        boolean result = true;
        try {
            SCAP scapInstance = SCAP.getInstance(context);
            scapInstance.importCertificate(certSn);
        } catch (CodeException e) {
            result = false;
            LogUtils.logException(e);
        }
        LogUtils.d("ScapApiUtil", "importCertificate>>" + (System.currentTimeMillis() - millis) + "ms");
        return result;
    }


    /**
     * 对杂凑值进行数字信封签名
     *
     * @param context
     * @param pin
     * @param hashValue
     * @param oid
     * @param algorithm
     * @param outputEncode
     * @return
     */
    @Override
    public String signHash(Context context, String pin, String hashValue, String oid,
                           CFCAPublicConstant.HASH_TYPE algorithm, CFCAPublicConstant.SIGN_FORMAT outputEncode) {

        long millis = System.currentTimeMillis();
        // May be null when no serial matches oid; it is passed to signHashData unchanged.
        CFCACertificate cfcaCertificate = getCertBySn(context, oid);
        String base64EnvelopeData = null;
        byte[] hashData;// 需要签名的hash数据

        // hashValue goes through a digest here: HASH_SHA1 picks SHA1, HASH_SHA256 picks SHA256,
        // and any other HASH_TYPE falls to SM3. The same enum is also passed to signHashData.
        if (algorithm == CFCAPublicConstant.HASH_TYPE.HASH_SHA1) {
            hashData = AlgorithmProvider.digest(hashValue, "SHA1");
        } else if (algorithm == CFCAPublicConstant.HASH_TYPE.HASH_SHA256) {
            hashData = AlgorithmProvider.digest(hashValue, "SHA256");
        } else {
            hashData = AlgorithmProvider.digest(hashValue, "SM3");
        }

        try {
            SCAP scapInstance = SCAP.getInstance(context);
            // Returns null when signHashData throws CodeException; otherwise it returns the string
            // the store produced in the requested SIGN_FORMAT.
            base64EnvelopeData = scapInstance.signHashData(pin, hashData, algorithm, outputEncode,
                    cfcaCertificate);
        } catch (CodeException e) {
            LogUtils.logException(e);
        }

        LogUtils.d("ScapApiUtil", "signHash>>" + (System.currentTimeMillis() - millis) + "ms");
        return base64EnvelopeData;
    }


    /**
     * 对数据进行签名
     *
     * @param context
     * @param pin
     * @param dataToBeSign
     * @param oid
     * @param algorithm
     * @param outputEncode
     * @return
     */
    public String signNormal(Context context, String pin, String dataToBeSign, String oid,
                             CFCAPublicConstant.HASH_TYPE algorithm, CFCAPublicConstant.SIGN_FORMAT outputEncode) {

        CFCACertificate cfcaCertificate = getCertBySn(context, oid);
        String base64EnvelopeData = null;
        String signedData;
        // getBytes() uses the platform default charset, so for non-ASCII data the signed bytes
        // depend on that charset.
        byte[] dataByteArray = dataToBeSign.getBytes();
        try {
            SCAP scapInstance = SCAP.getInstance(context);
            signedData = scapInstance.signMessage(pin, dataByteArray, algorithm, outputEncode, cfcaCertificate);
            // The store's signed string is turned back into bytes and Base64-encoded once more
            // with NO_WRAP, so the result has no line breaks; a CodeException leaves null.
            base64EnvelopeData = Base64.encodeToString(signedData.getBytes(), Base64.NO_WRAP);
        } catch (CodeException e) {
            LogUtils.logException(e);
        }
        return base64EnvelopeData;
    }
}
