/*
 * Java front for a native crypto library. The static block loads three shared libraries before any
 * native method can bind. The constructor first sets up native logging in the app's files
 * directory, then calls native init with the context and the SDK level. Certificate import,
 * listing, parsing and deletion, password change, signing, P10 requests, timestamps and envelope
 * encryption are all native. Methods that produce data return it wrapped in JniResult, and the
 * rest return an int.
 */
package cfca.mobile.scap;

import android.content.Context;
import android.os.Build;

import com.cfca.mobile.log.MLog;

import java.io.File;
import java.util.List;

public final class NativeCrypto {
	private final static String logFileName = File.separator + "cfcascap.log";
	/**
	 * 100 * 1024 = 102400, passed to MLog.init as its second argument along with the log path.
	 */
	private final static int maxLogFile = 100 * 1024;

	static {
		// Runs once, when the class is first initialized; if any library is missing, that step
		// throws UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("cfcaMLog");
		System.loadLibrary("smkernel_110f");
		System.loadLibrary("SCAP");
	}

	public NativeCrypto(Context context) {
		super();
		final String logPath = context.getFilesDir().getAbsolutePath()
				+ logFileName;
		MLog.init(logPath, maxLogFile);
		this.init(context, Build.VERSION.SDK_INT);
	}

	public native void init(Context context, int build);

	public native int importDoubleCert(byte[] signDERCert, byte[] encDerCert,
			String password);

	public native int importCert(byte[] derCert);

	public native int changePwd(String oldCertPass, String newCertPass,
			String certSerial);

	public native JniResult<List<CFCACertificate>> getAllCert();

	public native JniResult<CFCACertificate> parseCertificate(byte[] certdata);

	public native JniResult<byte[]> signMsg(String inCert, byte[] inData,
			int signAlg, int format, String password);

	public native JniResult<byte[]> createP10Request(String containerName,
			String subject, int alg, int splitFlag);

	public native int deleteAllCert();

	public native int deleteCert(String containerName);

	
    public native JniResult<byte[]> signHashData(String inCert, byte[]  inData, int signAlg, int format,  String password);
    
    public native JniResult<byte[]> generateTimestampReq(int hashAlgo, byte[] data);

    public native JniResult<byte[]> updateTimestamp(byte[] requestBytes,byte[] responseBytes);

    public native JniResult<byte[]> encodeP7WithTimestamp(byte[] data, byte[] signedData,
                                                   byte[] signerCert, byte[] timeStampP7,
                                                   boolean detached,int hashAlgo);

    public native JniResult<byte[]> envelopeDecryption(String certId, byte[] envelopeData,
                                                String password);

    public native JniResult<byte[]> envelopeEncryption(byte[] data,int symAlgId,byte[] certArr);
}
