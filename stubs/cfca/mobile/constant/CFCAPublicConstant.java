// Stand-in for the CFCA SCAP SDK's public constants (cfca.mobile.constant), which no registry serves.
package cfca.mobile.constant;

public final class CFCAPublicConstant {

    public enum CERT_TYPE {
        CERT_RSA1024(1), CERT_RSA2048(2), CERT_SM2(3);

        private final int code;

        CERT_TYPE(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    public enum KEY_USAGE {
        USAGE_NONE(0), USAGE_SIGN(1), USAGE_ENCRYPT(2), USAGE_SIGN_AND_ENCRYPT(3);

        private final int code;

        KEY_USAGE(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    public enum CERT_SYS {
        SINGLE_CERT(1), DUAL_CERT(2);

        private final int code;

        CERT_SYS(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    public enum HASH_TYPE {
        HASH_SHA1(1), HASH_SHA256(2), HASH_SM3(3);

        private final int code;

        HASH_TYPE(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    public enum SIGN_FORMAT {
        SIGN_PKCS1(1), SIGN_PKCS7_ATTACH(2), SIGN_PKCS7_DETACH(3);

        private final int code;

        SIGN_FORMAT(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    private CFCAPublicConstant() {
    }
}
