/*
 * A compound view that inflates an icon-and-label layout into itself and draws one
 * VideoMeetingOperateButtonData. The icon and label come from the data's current state. The label
 * is dark when the state is normal and gray otherwise. State lives in the data object, so it can
 * only change after setDataAndRefresh has supplied one. Without data, getState reports normal and
 * setStateAndRefresh does nothing.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.snmessenger.R;

public class VideoMeetingOperateButton extends LinearLayout {
    private ImageView mIconView;
    private TextView mNameView;
    private VideoMeetingOperateButtonData mData;

    public VideoMeetingOperateButton(Context context) {
        this(context, null);
    }

    public VideoMeetingOperateButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMeetingOperateButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this with true makes the inflated children descendants of this view, which
        // is why initView can find icon and name right after.
        LayoutInflater.from(context).inflate(R.layout.video_meeting_operate_button, this, true);
        initView();
    }

    private void initView() {
        mIconView = this.findViewById(R.id.icon);
        mNameView = this.findViewById(R.id.name);
    }

    /**
     * Reads icon, name and state from mData again on every call; with no data the views keep
     * whatever they last showed.
     */
    private void refresh() {
        if (mData == null) {
            return;
        }
        mIconView.setImageResource(mData.getIconResId());
        mNameView.setText(mData.getName());
        // Any state other than normal, reverse included, gets the gray label color.
        if (mData.getState() == VideoMeetingOperateButtonData.STATE_NORMAL) {
            mNameView.setTextColor(this.getResources().getColor(R.color.snim_one_level_text_color_dark));
        } else {
            mNameView.setTextColor(this.getResources().getColor(R.color.snim_dark_gray));
        }
    }

    public void setDataAndRefresh(VideoMeetingOperateButtonData data) {
        mData = data;
        refresh();
    }

    public int getState() {
        if (mData != null) {
            return mData.getState();
        }
        return VideoMeetingOperateButtonData.STATE_NORMAL;
    }

    /**
     * The data drops values other than normal and reverse before this redraws, and because the
     * state is stored in the shared data object, a later rebind from the same object shows it too.
     */
    public void setStateAndRefresh(int state) {
        if (mData != null) {
            mData.setState(state);
            refresh();
        }
    }
}
