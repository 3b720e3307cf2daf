/*
 * Holds the fields of one certificate in final fields, filled either by the nested Builder or by
 * reading an Android Parcel back in. The Builder takes integer codes for key type and usage and
 * turns them into enum values, and takes validity times in seconds, which it scales to
 * milliseconds. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and enums travel as ordinals with -1 for null. The getters return the stored values, with the
 * DER bytes handed out as a copy or as single-line Base64.
 */
package cfca.mobile.scap;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import cfca.mobile.constant.CFCAPublicConstant.CERT_TYPE;
import cfca.mobile.constant.CFCAPublicConstant.KEY_USAGE;
import cfca.mobile.scap.annotation.DoNotStrip;

import java.util.Arrays;
import java.util.Date;

@DoNotStrip
public class CFCACertificateImpl implements CFCACertificate {
	
	/**
	 * Setters return the builder so calls can be chained; build passes the builder to the private
	 * constructor, so any field never set stays null or 0.
	 */
	@DoNotStrip
	public static class Builder {
		
		private String serialNumber;
		
		private String issuerDN;
		
		private String subjectDN;
		
		private String subjectCN;
		
		private long notBeforeMSec;
		
		private long notAfterMSec;
		
		private CERT_TYPE cert;
		
		private byte[] content;
		
		private KEY_USAGE usage;

		public Builder() {
			super();
		}
		
		public CFCACertificate build() {
			return new CFCACertificateImpl(this);
		}
		
		public Builder content(byte[] content) {
			this.content = content;
			return this;
		}
		
		/**
		 * Any code that matches none of the known usage codes ends up as USAGE_SIGN_AND_ENCRYPT.
		 */
		public Builder usage(int usage) {
			this.usage = convertToUage(usage);
			return this;
		}

		/**
		 * Any code other than the two RSA codes ends up as CERT_SM2.
		 */
		public Builder certType(int cert) {
			this.cert = convertToCert(cert);
			return this;
		}


		// seconds to milliseconds
		public Builder notAfter(long mills) {
			// The input is in seconds despite the name, e.g. 1600000000 becomes 1600000000000,
			// which getNotAfter wraps in a Date.
			this.notAfterMSec = mills * 1000;
			return this;
		}
		
		public Builder notBefore(long mills) {
			this.notBeforeMSec = mills * 1000;
			return this;
		}
		
		public Builder serialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
			return this;
		}

		public Builder subjectCN(String subjectCN) {
			this.subjectCN = subjectCN;
			return this;
		}

		public Builder subjectDN(String subjectDN) {
			this.subjectDN = subjectDN;
			return this;
		}

		public Builder issuerDN(String issuerDN) {
			this.issuerDN = issuerDN;
			return this;
		}

		
	}
	
	private final String serialNumber;

	private final String subjectDN, issuerDN;

	private final String subjectCN;
	
	private final CERT_TYPE cert;

	private final long notBeforeMSec, notAfterMSec;
	
	private final byte [] content;
	
	private final KEY_USAGE usage;
	
	/**
	 * Each branch compares the raw int with an enum's code(); there is no error path, so unknown
	 * input falls through to SM2.
	 */
	private static CERT_TYPE convertToCert(int cert) {
		if(cert == CERT_TYPE.CERT_RSA1024.code()) {
			return CERT_TYPE.CERT_RSA1024;
		}else if(cert == CERT_TYPE.CERT_RSA2048.code()) {
			return CERT_TYPE.CERT_RSA2048;
		}else {
			return CERT_TYPE.CERT_SM2;
		}
	}
	
	private static KEY_USAGE convertToUage(int usage) {
		if(usage == KEY_USAGE.USAGE_NONE.code()) {
			return KEY_USAGE.USAGE_NONE;
		}else if(usage == KEY_USAGE.USAGE_SIGN.code()) {
			return KEY_USAGE.USAGE_SIGN;
		}else if(usage == KEY_USAGE.USAGE_ENCRYPT.code()) {
			return KEY_USAGE.USAGE_ENCRYPT;
		}else {
			return KEY_USAGE.USAGE_SIGN_AND_ENCRYPT;
		}
	}

	private CFCACertificateImpl(Builder builder) {
		this.serialNumber = builder.serialNumber;
		
		this.issuerDN = builder.issuerDN;
		
		this.notBeforeMSec = builder.notBeforeMSec;
		
		this.notAfterMSec = builder.notAfterMSec;
		
		this.subjectDN = builder.subjectDN;
		
		this.subjectCN = builder.subjectCN;
		
		this.cert = builder.cert;
		
		this.usage = builder.usage;
		
		this.content = builder.content;
	}
	
	@Deprecated
	@Override
	public CERT_TYPE getCert() {
		return this.cert;
	}

	@Override
	public String getCertEncode() {
		// NO_WRAP keeps the whole encoding on one line with no line breaks.
		return Base64.encodeToString(content, Base64.NO_WRAP);
	}

	@Override
	public CERT_TYPE getCertType() {
		return this.cert;
	}

	@Override
	public byte[] getDercode() {
		// The caller gets a copy, so changes to it do not reach the stored bytes; if content was
		// never set, reading its length throws NullPointerException.
		return Arrays.copyOf(this.content, this.content.length);
	}

	@Override
	public String getIssuerDN() {
		return issuerDN;
	}

	@Override
	public KEY_USAGE getKeyUsage() {
		return this.usage;
	}

	@Override
	public Date getNotAfter() {
		return new Date(notAfterMSec);
	}

	@Override
	public Date getNotBefore() {
		return new Date(notBeforeMSec);
	}

	@Override
	public String getSerialNumber() {
		return serialNumber;
	}

	@Override
	public String getSubjectCN() {
		return subjectCN;
	}

	@Override
	public String getSubjectDN() {
		return subjectDN;
	}

	@Override
	public String getSubjectDNForRA() {
		// A null or empty DN gives null; otherwise every ", " becomes ",", e.g. "CN=a, O=b" gives
		// "CN=a,O=b".
		if(TextUtils.isEmpty(subjectDN)) {
			return null;
		}else {
			return subjectDN.replace(", ", ",");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serialNumber);
		
		dest.writeString(this.issuerDN);
		
		dest.writeLong(this.notBeforeMSec);
		
		dest.writeLong(this.notAfterMSec);
		
		dest.writeString(this.subjectDN);
		
		dest.writeString(this.subjectCN);
		
		// Ordinals depend on the enum's declaration order, so the writer and the reader must use
		// the same enum definition; -1 lets a null survive the round trip.
		dest.writeInt(this.cert == null ? -1 : this.cert.ordinal());

		dest.writeInt(this.usage == null ? -1 : this.usage.ordinal());
		
		// A null array is written as a marker, and createByteArray reads that marker back as null.
		dest.writeByteArray(content);
	}
	
	public static final Parcelable.Creator<CFCACertificateImpl> CREATOR = new Parcelable.Creator<CFCACertificateImpl>() {

		@Override
		public CFCACertificateImpl createFromParcel(Parcel source) {
			return new CFCACertificateImpl(source);
		}

		@Override
		public CFCACertificateImpl[] newArray(int size) {
			return new CFCACertificateImpl[size];
		}
	};

	/**
	 * Reads strictly in writeToParcel's order: serial, issuer, the two times, subject DN, CN, the
	 * two enum ints, then the bytes. Reordering either side shifts every later field.
	 */
	public CFCACertificateImpl(Parcel source) {
		this.serialNumber = source.readString();
		
		this.issuerDN = source.readString();
		
		this.notBeforeMSec = source.readLong();
		
		this.notAfterMSec = source.readLong();
		
		this.subjectDN = source.readString();
		
		this.subjectCN = source.readString();
		
		int result = source.readInt();
		
		// -1 restores null; any other value indexes values(), so an ordinal out of range throws.
		this.cert = result == -1 ? null : CERT_TYPE.values()[result];

		int res = source.readInt();
		
		this.usage = res == -1 ? null : KEY_USAGE.values()[res];
		
		this.content = source.createByteArray();
	}

}
