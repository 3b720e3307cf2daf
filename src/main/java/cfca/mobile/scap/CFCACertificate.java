package cfca.mobile.scap;

import android.os.Parcelable;

import cfca.mobile.constant.CFCAPublicConstant.CERT_TYPE;
import cfca.mobile.constant.CFCAPublicConstant.KEY_USAGE;

import java.util.Date;

/**
 * A certificate held in the SCAP store.
 */
public interface CFCACertificate extends Parcelable {
    CERT_TYPE getCert();

    CERT_TYPE getCertType();

    String getCertEncode();

    byte[] getDercode();

    String getIssuerDN();

    KEY_USAGE getKeyUsage();

    Date getNotAfter();

    Date getNotBefore();

    String getSerialNumber();

    String getSubjectCN();

    String getSubjectDN();

    String getSubjectDNForRA();
}
