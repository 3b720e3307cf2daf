package tech.veldetor.meeting.media;

public final class R {
  public static final class drawable {
    public static final int toast_bg_normal=tech.veldetor.meeting.somosdk.R.drawable.toast_bg_normal;
    public static final int toast_bg_warn=tech.veldetor.meeting.somosdk.R.drawable.toast_bg_warn;
  }
}
