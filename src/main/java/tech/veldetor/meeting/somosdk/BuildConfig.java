package tech.veldetor.meeting.somosdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.veldetor.meeting.somosdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "toOutput";
  public static final int VERSION_CODE = 202003231;
  public static final String VERSION_NAME = "1.4.2";
}
