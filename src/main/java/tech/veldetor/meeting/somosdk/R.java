package tech.veldetor.meeting.somosdk;

/**
 * R value for SomoSDK
 */
public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int toast_bg_normal = 2131233286;

    public static final int toast_bg_warn = 2131233287;

    private drawable() {
    }
  }
}
