package com.mivaro.snmessenger.picture.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

public class BottomBar extends LinearLayout implements Model.DataChangedCallBack {

    private CheckBox mOriginalCheckBox;
    private LinearLayout mOriginalLayout;
    private TextView mOriginalTextView;
    private Button mPreviewBtn;
    private Button mSendBtn;
    private boolean isSend;
    /** How many pictures may still be picked. */
    private int mMaxPictureCount;

    private OnOriginalClickListener mListener;

    public BottomBar(Context context) {
        super(context);
        init();
    }

    public BottomBar(Context context, AttributeSet atts) {
        super(context, atts);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here, so the layout is inflated once and the send button starts
     * unclickable with the send label.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.bottom_bar, this, true);

        mPreviewBtn = (Button) findViewById(R.id.preview);

        mSendBtn = (Button) findViewById(R.id.send);
        mSendBtn.setText(R.string.send);
        mSendBtn.setClickable(false);

        mOriginalLayout = (LinearLayout) findViewById(R.id.original_layout);
        mOriginalLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box toggles only when a listener is set; without one, taps on the layout
                // change nothing. The check box is looked up after this listener is attached,
                // which works because clicks only arrive after init returns.
                if (mListener != null) {
                    mOriginalCheckBox.setChecked(!mOriginalCheckBox.isChecked());
                    mListener.onOriginalClick(mOriginalCheckBox);
                }
            }
        });
        mOriginalCheckBox = (CheckBox) this.findViewById(R.id.original_checkBox);

        mOriginalTextView = (TextView) this.findViewById(R.id.original_text);
    }

    public Button getPreviewBtn() {
        return mPreviewBtn;
    }

    public TextView getSendBtn() {
        return mSendBtn;
    }

    public boolean isSend() {
        return isSend;
    }

    /**
     * set OnOriginalClickListener
     */
    public void setOnOriginalClickListener(OnOriginalClickListener listener) {
        mListener = listener;
    }

    /**
     * set up checkbox display status
     */
    public void setOriginalCheckBoxStatus(boolean checkBoxStatus) {
        if (mOriginalCheckBox != null) {
            mOriginalCheckBox.setChecked(checkBoxStatus);
        }
    }

    /**
     * setup text view text
     */
    public void setOriginalTextViewText(String value) {
        if (mOriginalTextView != null) {
            mOriginalTextView.setText(value);
        }
    }

    /**
     * setup text view text
     */
    public void setOriginalTextViewText(int resId) {
        if (mOriginalTextView != null) {
            mOriginalTextView.setText(resId);
        }
    }


    /**
     * The flag chooses the label set: send labels when true, ok/confirm labels when false. Calling
     * this after a count was shown replaces it with the plain label.
     */
    public void setSend(boolean send) {
        isSend = send;
        if(isSend) {
            mSendBtn.setText(R.string.send);
        } else {
            mSendBtn.setText(R.string.ok);
        }
    }

    /**
     * setup send button's text and clickable status
     */
    public void setSendBtnTextAndStatus(int sendBtnCount){
        // A positive count is shown in the label and makes the button clickable; zero or a
        // negative count restores the plain label and makes it unclickable. Selected state always
        // follows clickable.
        if (sendBtnCount > 0) {
            if(isSend) {
                mSendBtn.setText(getResources().getString(
                        R.string.send_and_count, sendBtnCount));
            } else {
                mSendBtn.setText(getResources().getString(
                        R.string.confirm_format, sendBtnCount));
            }

            mSendBtn.setClickable(true);
            mSendBtn.setSelected(true);
        } else {
            if(isSend) {
                mSendBtn.setText(R.string.send);
            } else {
                mSendBtn.setText(R.string.ok);
            }

            mSendBtn.setClickable(false);
            mSendBtn.setSelected(false);
        }
    }

    public interface OnOriginalClickListener {
        void onOriginalClick(CheckBox checkBox);
    }

    /**
     * The grid's selection changed: the send button shows the new count.
     */
    @Override
    public void onDataChanged(int selectedNum) {
        setSendBtnTextAndStatus(selectedNum);
    }

    /**
     * How many pictures may still be picked in this selection.
     */
    public void setMaxPictureCount(int maxPictureCount) {
        mMaxPictureCount = maxPictureCount;
    }
}
