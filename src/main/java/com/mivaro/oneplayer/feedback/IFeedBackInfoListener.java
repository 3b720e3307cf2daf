package com.mivaro.oneplayer.feedback;

/** Host-supplied facts and addresses for a feedback report. */
public interface IFeedBackInfoListener {
    /** Address that creates the feedback record and returns its id. */
    String feedBackURL();

    /** Address the zipped logs are uploaded to. */
    String feedBackUploadURL();

    String getBackUrl();

    String getChannel();

    String getDiskID();

    String getErrorCode();

    String getExtra1();

    String getExtra2();

    String getIdentifyCode();

    /** Directory whose files are zipped and uploaded. */
    String getLogPath();

    String getPhone();

    String getPlayer();
}
