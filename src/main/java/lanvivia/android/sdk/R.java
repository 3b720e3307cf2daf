package lanvivia.android.sdk;

public final class R {

    public static final class mipmap {
        public static final int default_audio = 2131623951;
        public static final int default_view = 2131623952;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820907;

        private string() {
        }
    }
}
