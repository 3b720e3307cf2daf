package cfca.mobile.scap;

import android.content.Context;
import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;

import java.util.ArrayList;
import java.util.List;

/**
 * The certificate store and signer, over NativeCrypto. Where the native libraries cannot be
 * loaded, every operation fails with a CodeException and the store is empty.
 */
public final class SCAP {

    public static final int ERROR_NATIVE_UNAVAILABLE = -1;

    private static SCAP instance;

    private final NativeCrypto crypto;
    private final Throwable loadError;

    private SCAP(Context context) {
        NativeCrypto nc = null;
        Throwable error = null;
        try {
            nc = new NativeCrypto(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        } catch (Throwable t) {
            error = t;
        }
        this.crypto = nc;
        this.loadError = error;
    }

    public static synchronized SCAP getInstance(Context context) {
        if (instance == null) {
            instance = new SCAP(context);
        }
        return instance;
    }

    private NativeCrypto crypto() throws CodeException {
        if (crypto == null) {
            throw new CodeException(ERROR_NATIVE_UNAVAILABLE, "SCAP native library is not available: " + loadError);
        }
        return crypto;
    }

    private static void check(int code, String what) throws CodeException {
        if (code != 0) {
            throw new CodeException(code, what + " failed: " + code);
        }
    }

    private static <T> T result(JniResult<T> r, String what) throws CodeException {
        if (r == null) {
            throw new CodeException(ERROR_NATIVE_UNAVAILABLE, what + " failed");
        }
        check(r.getErrorCode(), what);
        return r.getResult();
    }

    /**
     * Imports a signing and an encryption certificate, both Base64 DER.
     */
    public void importDoubleCertificate(String signCert, String encCert, String password) throws CodeException {
        check(crypto().importDoubleCert(Base64.decode(signCert, Base64.DEFAULT), Base64.decode(encCert, Base64.DEFAULT), password),
                "importDoubleCert");
    }

    /**
     * Imports one Base64 DER certificate.
     */
    public void importCertificate(String cert) throws CodeException {
        check(crypto().importCert(Base64.decode(cert, Base64.DEFAULT)), "importCert");
    }

    public void deleteAllCertificate() throws CodeException {
        check(crypto().deleteAllCert(), "deleteAllCert");
    }

    public void deleteCertificate(CFCACertificate certificate) throws CodeException {
        check(crypto().deleteCert(certificate.getSerialNumber()), "deleteCert");
    }

    /**
     * The certificates in the store; empty when the store cannot be read.
     */
    public List<CFCACertificate> getCertificates() {
        try {
            List<CFCACertificate> list = result(crypto().getAllCert(), "getAllCert");
            return list != null ? list : new ArrayList<CFCACertificate>();
        } catch (CodeException e) {
            return new ArrayList<CFCACertificate>();
        }
    }

    /**
     * A PKCS#10 request for a new key of the type, Base64.
     */
    public String generateCertReq(CFCAPublicConstant.CERT_TYPE type, String subject, CFCAPublicConstant.CERT_SYS sys) throws CodeException {
        byte[] p10 = result(crypto().createP10Request(subject, subject, type.code(), sys.code()), "createP10Request");
        return Base64.encodeToString(p10, Base64.NO_WRAP);
    }

    /**
     * Signs the hash with the certificate's key; the signature Base64.
     */
    public String signHashData(String pin, byte[] hashData, CFCAPublicConstant.HASH_TYPE algorithm,
                               CFCAPublicConstant.SIGN_FORMAT format, CFCACertificate certificate) throws CodeException {
        if (certificate == null) {
            throw new CodeException(ERROR_NATIVE_UNAVAILABLE, "no certificate to sign with");
        }
        byte[] signature = result(crypto().signHashData(certificate.getSerialNumber(), hashData, algorithm.code(), format.code(), pin),
                "signHashData");
        return Base64.encodeToString(signature, Base64.NO_WRAP);
    }

    /**
     * Signs the message itself (the native side hashes it) with the certificate's key; the
     * signature Base64.
     */
    public String signMessage(String pin, byte[] message, CFCAPublicConstant.HASH_TYPE algorithm,
                              CFCAPublicConstant.SIGN_FORMAT format, CFCACertificate certificate) throws CodeException {
        if (certificate == null) {
            throw new CodeException(ERROR_NATIVE_UNAVAILABLE, "no certificate to sign with");
        }
        byte[] signature = result(crypto().signMsg(certificate.getSerialNumber(), message, algorithm.code(), format.code(), pin),
                "signMsg");
        return Base64.encodeToString(signature, Base64.NO_WRAP);
    }
}
