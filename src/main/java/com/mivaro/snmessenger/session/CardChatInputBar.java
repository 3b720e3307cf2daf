/*
 * Lays out the buttons of a card-style chat input bar in a grid of up to two pages, each with two
 * rows of four, and routes meeting-button taps to the hosting context. changeLayout records the
 * session type and rebuilds the button list. When eight or fewer buttons fit on the first page it
 * drops the second page. It then refills all four rows and pads the last used row with invisible
 * buttons. Click handlers cast mContext to InputBarCallBack, so the context must implement that
 * interface.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.snmessenger.widget.BaseCardChatInputBar;
import com.mivaro.snmessenger.widget.InputBarButton;

import java.util.ArrayList;

public class CardChatInputBar extends BaseCardChatInputBar {
    private static final String TAG = CardChatInputBar.class.getSimpleName();
    private int mSessionType;

    public CardChatInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left empty, so switching burn-after-reading mode changes nothing here.
     */
    public void changeBarMode(boolean burnAfterReading) {
    }

    private void changeBarButtons(int sessionType, boolean isBurnAfterReading) {
        // Only session types 0 and 1 reset the list to the audio and video meeting buttons; other
        // types keep whatever mButtons already holds, and the burn flag is never read.
        if (0 == sessionType
                || 1 == sessionType) {
            mButtons.clear();
            mButtons.add(mAudioMeeting);
            mButtons.add(mVideoMeeting);
        }
    }

    public void changeLayout(int sessionType, boolean isAgentCommentOpen, boolean isBurnAfterReading) {
        mSessionType = sessionType;
        changeBarButtons(sessionType, isBurnAfterReading);

        ArrayList<InputBarButton> buttonList = new ArrayList<InputBarButton>(mButtons);
        int size = buttonList.size();
        // The pager refresh and the rebuilt page indicators keep the display in step with mList
        // after the second page is removed.
        if (size <= 8) {
            // Only one page is needed, so remove the second page
            mList.remove(mSecondView);
            mAdapter.notifyDataSetChanged();
            initPointViews();
        }
        mPage1Row1.removeAllViews();
        mPage1Row2.removeAllViews();
        mPage2Row1.removeAllViews();
        mPage2Row2.removeAllViews();
        LinearLayout layout = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Indexes 0-3 go to page 1 row 1, 4-7 to page 1 row 2, 8-11 to page 2 row 1, and the rest
        // to page 2 row 2.
        for (int i = 0; i < size; i++) {
            InputBarButton button = buttonList.get(i);
            button.setLayoutParams(params);
            if (i < 4) {
                layout = mPage1Row1;
            } else if (i < 8) {
                layout = mPage1Row2;
            } else if (i < 12) {
                layout = mPage2Row1;
            } else {
                layout = mPage2Row2;
            }
            layout.addView(button);
        }

        // Invisible fillers keep the weighted widths equal. With 6 buttons the remainder is 2, so
        // 4 - 2 = 2 fillers join the row holding buttons 4 and 5. With no buttons the remainder is
        // 0, so the still-null layout is never used.
        int remainder = size % 4;
        if (remainder > 0) {
            remainder = 4 - remainder;
            for (int i = 0; i < remainder; i++) {
                InputBarButton buttonPlaceholder = new InputBarButton(mContext);
                buttonPlaceholder.setLayoutParams(params);
                buttonPlaceholder.setVisibility(View.INVISIBLE);
                layout.addView(buttonPlaceholder);
            }
        }

    }

    /**
     * Throws ClassCastException if the context does not implement InputBarCallBack.
     */
    @Override
    public void onVideoMeetingClick() {
        ((InputBarCallBack) mContext).videoMeetingCall();
    }

    @Override
    public void onAudioMeetingClick() {
        ((InputBarCallBack) mContext).audioMeetingCall();
    }

    public interface InputBarCallBack {
        void videoMeetingCall();

        void audioMeetingCall();

        void showAsrDialog();

        void createSchedule();

        void changeBurnMode();

        boolean isAgentCommentAllowed();

        void commentAgent();

        void p2pCall();

        void toVoiceMeeting();

        void networkMeetingCall();

        void getPic(int type);

        void toCaptureVideoActivity();

        boolean isBurnAfterReadingMode();

        void sendMail();
    }
}
