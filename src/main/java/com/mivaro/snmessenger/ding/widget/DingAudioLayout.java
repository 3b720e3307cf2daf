package com.mivaro.snmessenger.ding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.ding.AudioDingMessageJex;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

/**
 * The voice bar of a ding message: a speaker icon and the recording's length in whole seconds
 * (e.g. 12 s); the host sets the click listener that plays it.
 */
public class DingAudioLayout extends LinearLayout {

    private IconText mIcon;
    private TextView mDuration;

    public DingAudioLayout(Context context) {
        this(context, null);
    }

    public DingAudioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingAudioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIcon = new IconText(context);
        mIcon.setText(R.string.ding_audio_icon);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mDuration = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(mDuration, lp);
    }

    /** Shows the recording's length; an empty bar for no recording. */
    public void setContent(AudioDingMessageJex audio) {
        mDuration.setText(audio == null ? "" : getContext().getString(R.string.ding_audio_duration,
                String.valueOf(audio.getDuration())));
    }
}
