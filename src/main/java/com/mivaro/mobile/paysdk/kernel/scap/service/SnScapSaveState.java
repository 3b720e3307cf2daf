package com.mivaro.mobile.paysdk.kernel.scap.service;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.scap.CFCACertificate;
import android.content.Context;
import java.util.List;

public interface SnScapSaveState {

    public boolean deleteAllCertificate(Context context);

    public boolean deleteCertificate(Context context, String certSn);

    public String generateP10(Context context, String userSign, String caPassword, CFCAPublicConstant.CERT_TYPE type, CFCAPublicConstant.CERT_SYS sys);

    public List<CFCACertificate> getAllCertificate(Context context);

    public CFCACertificate getCertBySn(Context context, String certSn);

    public boolean importCertificate(Context context, String certSn);

    public String signHash(Context context, String pin, String hashValue, String oid, CFCAPublicConstant.HASH_TYPE algorithm, CFCAPublicConstant.SIGN_FORMAT outputEncode);
}
