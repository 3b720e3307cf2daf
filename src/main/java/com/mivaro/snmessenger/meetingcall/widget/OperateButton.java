/*
 * A LinearLayout that inflates an icon-and-label button layout and binds its two child views in
 * initView. refresh draws mData into them: the icon id as IconText text, the name id as the label,
 * and a text color chosen by state, one for STATE_SELECTED and another for any other state. When
 * mData is null, refresh leaves the views untouched.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

/**
 * 单个操作按钮
 */
public class OperateButton extends LinearLayout {
    private OperateButtonData mData;
    // view
    private IconText mIconText;
    private TextView mNameView;

    public OperateButton(Context context) {
        this(context, null);
    }

    public OperateButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaches the inflated layout as children of this view, so the findViewById calls in
        // initView find the icon and name inside it.
        LayoutInflater.from(context).inflate(R.layout.meeting_operate_button, this, true);
        initView();
    }

    private void initView() {
        mIconText = findViewById(R.id.icon);
        mNameView = findViewById(R.id.name);
    }

    private void refresh() {
        if (mData != null) {
            mIconText.setText(mData.getIcon());
            mNameView.setText(mData.getNameId());
            if (mData.getState() == OperateButtonData.STATE_SELECTED) {
                mNameView.setTextColor(getResources().getColor(R.color.snim_one_level_text_color_dark));
            } else {
                mNameView.setTextColor(getResources().getColor(R.color.snim_theme_text_color_dark));
            }
        }
    }
}
