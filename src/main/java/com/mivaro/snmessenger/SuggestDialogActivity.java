/*
 * Shows a post-call feedback dialog and records the user's rating as one AvLogInfo passed to
 * AvLogSuggestManager.submitLog. onCreate reads a log type and extension string from the launching
 * Intent. initView then binds the views, shows only the item group that matches the type, and
 * starts a one-minute timer on mHandler. The dialog ends on whichever comes first: the close icon
 * (no rating), a problem item (negative rating with that item's text), the submit button (positive
 * rating) or the timer. Each of these paths submits a record and then calls finish().
 */
package com.mivaro.snmessenger;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.tools.AvLogSuggestManager;
import com.mivaro.snmessenger.tools.IconText;

public class SuggestDialogActivity extends BaseActivity  implements View.OnClickListener{
    /**
     * Timeout in milliseconds: 60 * 1000 = 60,000 ms, one minute after initView posts the timer
     * message.
     */
    private static final int CANCEL_DELAY_TIME = 60 * 1000;
    /**
     * Rating codes held in mEvaluate and sent in each AvLogInfo: 0 when closed or timed out
     * without a rating, 1 from the submit button, 2 when a problem item is tapped.
     */
    private static final int EVALUATE_NO = 0;
    private static final int EVALUATE_POSITIVE = 1;
    private static final int EVALUATE_NEGATIVE = 2;
    private IconText mCloseIcon;
    private LinearLayout mVideoItemsLayout;
    private LinearLayout mAudioItemsLayout;
    private LinearLayout mScreenItemsLayout;
    private TextView mVideoSoundCarton;
    private TextView mVideoCarton;
    private TextView mVideoBlur;
    private TextView mVideoNoSound;
    private TextView mVideoNoPicture;
    private TextView mVideoNoise;
    private TextView mVideoUnableShare;
    private TextView mVideoUnexpectedEnd;
    private TextView mAudioSoundCarton;
    private TextView mAudioNoSound;
    private TextView mAudioNoise;
    private TextView mAudioUnexpectedEnd;
    private TextView mSameScreenCarton;
    private TextView mSameScreenBlurry;
    private TextView mSameScreenNoPic;
    private TextView mCannotShareScreen;
    private TextView mScreenUnexpectedEnd;
    private Button mSubmit;

    /**
     * Both come from the launching Intent in onCreate. mLocalLogType is -1 when the extra is
     * absent, and -1 matches no case in initView's switch.
     */
    private String mExtensionInfo;
    private int mLocalLogType;
    //记录是否做了评定
    private int mEvaluate = EVALUATE_NO;

    /**
     * Text of the tapped problem item. It is null until an item is tapped, and the close icon sets
     * it to an empty string.
     */
    private String mSuggestReason;

    private TextView mCurrentSelectItem;

    /**
     * Handles a tap on any problem item. It cancels the timeout first so the timer cannot submit a
     * second record, then highlights the item, takes its visible text as the reason and sets a
     * negative rating. It then submits, thanks the user and closes. Because it finishes at once,
     * the highlight is never reset and a later tap cannot change the choice.
     */
    private void changeItemSelectedStatus(TextView selectedItem) {
        removeDelayMessage();
        mCurrentSelectItem = selectedItem;
        mCurrentSelectItem.setSelected(true);
        mSuggestReason = mCurrentSelectItem.getText().toString();
        mCurrentSelectItem.setTextColor(getResources().getColor(R.color.snim_white));
        mCurrentSelectItem.setBackgroundColor(getResources().getColor(R.color.snim_suggest_negative_selected_color));
        mEvaluate = EVALUATE_NEGATIVE;
        AvLogSuggestManager.submitLog(new AvLogInfo(mLocalLogType, mExtensionInfo, mEvaluate, mSuggestReason));
        Toast.makeText(this, R.string.thanks_for_feedback, Toast.LENGTH_SHORT).show();
        finish();
    }
    // 超时未评价时自动提交并关闭
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The submit button finishes without removing the pending message. This check stops a
            // timeout that fires after finish() from submitting a second record.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 811 is the only message code in use. sendDelayMessage posts it and
                // removeDelayMessage removes it, so all three places must use the same value.
                case 811:
                    // Submits the state as it stands at timeout. mEvaluate is still EVALUATE_NO
                    // and mSuggestReason is still null, because every path that changes them also
                    // finishes the activity.
                    AvLogSuggestManager.submitLog(new AvLogInfo(mLocalLogType, mExtensionInfo, mEvaluate, mSuggestReason));
                    finish();
                    break;
            }
        }
    };

    private void removeDelayMessage() {
        // Removes every pending 811 message, and does nothing when none is queued.
        mHandler.removeMessages(811);
    }

    /**
     * Posts a single 811 message that fires after CANCEL_DELAY_TIME. It is called only once, at
     * the end of initView.
     */
    private void sendDelayMessage() {
        Message msg = mHandler.obtainMessage();
        msg.what = 811;
        mHandler.sendMessageDelayed(msg, CANCEL_DELAY_TIME);
    }
    /**
     * Must run after setContentView, because every findViewById here looks up views in the dialog
     * layout. All the item views and the buttons share this activity as their click listener, and
     * onClick tells them apart by view id.
     */
    public void initView() {
        mCloseIcon = findViewById(R.id.dialog_close);
        mVideoItemsLayout = findViewById(R.id.video_items_layout);
        mAudioItemsLayout = findViewById(R.id.audio_items_layout);
        mScreenItemsLayout = findViewById(R.id.screen_items_layout);

        mVideoSoundCarton = findViewById(R.id.video_sound_carton);
        mVideoCarton = findViewById(R.id.video_carton);
        mVideoBlur = findViewById(R.id.video_video_blur);
        mVideoNoSound = findViewById(R.id.video_no_sound);
        mVideoNoPicture = findViewById(R.id.video_no_picture);
        mVideoNoise = findViewById(R.id.video_echo_and_noise);
        mVideoUnableShare = findViewById(R.id.video_unable_to_share);
        mVideoUnexpectedEnd = findViewById(R.id.video_unexpected_end);

        mAudioSoundCarton = findViewById(R.id.audio_sound_carton);
        mAudioNoSound = findViewById(R.id.audio_no_sound);
        mAudioNoise = findViewById(R.id.audio_echo_and_noise);
        mAudioUnexpectedEnd = findViewById(R.id.audio_unexpected_end);


        mSameScreenCarton = findViewById(R.id.same_screen_carton);
        mSameScreenBlurry = findViewById(R.id.same_screen_blurry);
        mSameScreenNoPic = findViewById(R.id.screen_no_picture);
        mCannotShareScreen = findViewById(R.id.can_not_share_screen);
        mScreenUnexpectedEnd = findViewById(R.id.screen_unexpected_end);

        mSubmit = findViewById(R.id.submit);

        mCloseIcon.setOnClickListener(this);
        mVideoSoundCarton.setOnClickListener(this);
        mVideoCarton.setOnClickListener(this);
        mVideoBlur.setOnClickListener(this);
        mVideoNoSound.setOnClickListener(this);
        mVideoNoPicture.setOnClickListener(this);
        mVideoNoise.setOnClickListener(this);
        mVideoUnableShare.setOnClickListener(this);
        mVideoUnexpectedEnd.setOnClickListener(this);

        mAudioSoundCarton.setOnClickListener(this);
        mAudioNoSound.setOnClickListener(this);
        mAudioNoise.setOnClickListener(this);
        mAudioUnexpectedEnd.setOnClickListener(this);

        mSameScreenCarton.setOnClickListener(this);
        mSameScreenBlurry.setOnClickListener(this);
        mSameScreenNoPic.setOnClickListener(this);
        mCannotShareScreen.setOnClickListener(this);
        mScreenUnexpectedEnd.setOnClickListener(this);

        mSubmit.setOnClickListener(this);

        //需要根据类型来控制不同的线路字段的展示
        switch (mLocalLogType) {
            case 7:
            case 9:
                //视频类的评价项
                mVideoItemsLayout.setVisibility(View.VISIBLE);
                mAudioItemsLayout.setVisibility(View.GONE);
                mScreenItemsLayout.setVisibility(View.GONE);
                break;
            case 6:
            case 8:
            case 10:
                //音频类的评价项
                mVideoItemsLayout.setVisibility(View.GONE);
                mAudioItemsLayout.setVisibility(View.VISIBLE);
                mScreenItemsLayout.setVisibility(View.GONE);
                break;
            case 11:
                //屏幕共享类的评价选项
                mVideoItemsLayout.setVisibility(View.GONE);
                mAudioItemsLayout.setVisibility(View.GONE);
                mScreenItemsLayout.setVisibility(View.VISIBLE);

        }
        // The timer starts only after the views are bound and a group is chosen, so the minute is
        // counted from the end of setup.
        sendDelayMessage();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing counts as no rating. The timer is cancelled so it cannot also submit, and
            // the record carries EVALUATE_NO with an empty reason.
            case R.id.dialog_close:
                removeDelayMessage();
                mEvaluate = EVALUATE_NO;
                mSuggestReason = "";
                AvLogSuggestManager.submitLog(new AvLogInfo(mLocalLogType, mExtensionInfo, mEvaluate, ""));
                finish();
                break;
            case R.id.video_sound_carton:
                changeItemSelectedStatus(mVideoSoundCarton);
                break;
            case R.id.video_carton:
                changeItemSelectedStatus(mVideoCarton);
                break;
            case R.id.video_video_blur:
                changeItemSelectedStatus(mVideoBlur);
                break;
            case R.id.video_no_sound:
                changeItemSelectedStatus(mVideoNoSound);
                break;
            case R.id.video_no_picture:
                changeItemSelectedStatus(mVideoNoPicture);
                break;
            case R.id.video_echo_and_noise:
                changeItemSelectedStatus(mVideoNoise);
                break;
            case R.id.video_unable_to_share:
                changeItemSelectedStatus(mVideoUnableShare);
                break;
            case R.id.video_unexpected_end:
                changeItemSelectedStatus(mVideoUnexpectedEnd);
                break;
            case R.id.audio_sound_carton:
                changeItemSelectedStatus(mAudioSoundCarton);
                break;
            case R.id.audio_no_sound:
                changeItemSelectedStatus(mAudioNoSound);
                break;
            case R.id.audio_echo_and_noise:
                changeItemSelectedStatus(mAudioNoise);
                break;
            case R.id.audio_unexpected_end:
                changeItemSelectedStatus(mAudioUnexpectedEnd);
                break;
            case R.id.same_screen_carton:
                changeItemSelectedStatus(mSameScreenCarton);
                break;
            case R.id.same_screen_blurry:
                changeItemSelectedStatus(mSameScreenBlurry);
                break;
            case R.id.screen_no_picture:
                changeItemSelectedStatus(mSameScreenNoPic);
                break;
            case R.id.can_not_share_screen:
                changeItemSelectedStatus(mCannotShareScreen);
                break;
            case R.id.screen_unexpected_end:
                changeItemSelectedStatus(mScreenUnexpectedEnd);
                break;
            // Positive rating. Unlike the close and item paths, this leaves the timeout queued and
            // relies on the isFinishing check in handleMessage. It calls the two-argument
            // submitLog with null as the second argument. mSuggestReason is still null here, since
            // an item tap would already have closed the dialog.
            case R.id.submit:
                mSubmit.setSelected(true);
                mEvaluate = EVALUATE_POSITIVE;
                AvLogSuggestManager.submitLog(new AvLogInfo(mLocalLogType, mExtensionInfo, mEvaluate, mSuggestReason), null);
                Toast.makeText(this, R.string.thanks_for_feedback, Toast.LENGTH_SHORT).show();
                finish();
                break;

        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_conference_suggest_dialog);
        // -1 is the fallback when the extra is missing. initView reads mLocalLogType, so both
        // extras must be read before it is called.
        mLocalLogType = getIntent().getIntExtra(EventUtils.EXTRA_SUGGEST_LOCAL_LOG_TYPE, -1);
        mExtensionInfo = getIntent().getStringExtra(EventUtils.EXTRA_SUGGEST_EXTENSION_INFO);
        initView();
    }
}
