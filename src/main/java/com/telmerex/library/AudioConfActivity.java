package com.telmerex.library;

/**
 * The audio conference screen: the conference screen run without video (its isVideo extra
 * false). running(), makeConferenceCall() and receiveConferenceCall() are those of
 * VideoConfActivity.
 */
public class AudioConfActivity extends VideoConfActivity {
}
