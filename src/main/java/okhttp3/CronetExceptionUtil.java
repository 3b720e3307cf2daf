package okhttp3;

import com.mivaro.maa.MAAGlobal;

import org.chromium.net.CronetException;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads Cronet failures: the net error code in the message ("net::ERR_... (-105)"), whether it is
 * a certificate error, and whether it is one of the codes that start another attempt.
 */
public final class CronetExceptionUtil {

    private static final Pattern CODE = Pattern.compile("(-\\d+)");

    /**
     * Connection failures that a request to another address may avoid: failed, timed out,
     * closed, reset, refused, name not resolved, address unreachable, connection timed out.
     */
    private static final int[] DEFAULT_TRIGGER_CODES = {-2, -7, -100, -101, -102, -105, -109, -118};

    public static void initTriggerErrCodes() {
        synchronized (MAAGlobal.mrTriggerCodeSet) {
            if (MAAGlobal.mrTriggerCodeSet.isEmpty()) {
                for (int code : DEFAULT_TRIGGER_CODES) {
                    MAAGlobal.mrTriggerCodeSet.add(code);
                }
            }
        }
    }

    public static int getErrorCode(Exception e) {
        if (e == null || e.getMessage() == null) {
            return 0;
        }
        Matcher m = CODE.matcher(e.getMessage());
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    public static String getNetError(Exception e) {
        if (e == null) {
            return "";
        }
        int code = getErrorCode(e);
        return code != 0 ? String.valueOf(code) : String.valueOf(e.getMessage());
    }

    public static boolean isCronetCertErr(Exception e) {
        return e != null && e.getMessage() != null && e.getMessage().toUpperCase().contains("CERT");
    }

    public static boolean triggerErr(Exception e) {
        int code = getErrorCode(e);
        synchronized (MAAGlobal.mrTriggerCodeSet) {
            return code != 0 && MAAGlobal.mrTriggerCodeSet.contains(code);
        }
    }

    public static IOException toException(CronetException e) {
        return e;
    }

    private CronetExceptionUtil() {
    }
}
