package com.example.slidingdraglayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Slide-to-verify bar: the user drags the button to the right end. Each move is kept as a touch
 * sample; when the button reaches the end, the listener gets the slide record (the encoded
 * device info and the samples). A drag that stops short springs back.
 */
public class SlidingButtonLayout extends FrameLayout {

    public interface OnFinshDragListener {
        void onFinshDragDone(String number);
    }

    public View parentGroup;
    public View progressBar;
    public TextView contentTextView;
    public ImageView dragButton;

    public String appCode;
    public boolean dragFlag = true;
    public boolean finished;
    public float downX;
    public int buttonLeft;
    public final ArrayList<TouchSample> samples = new ArrayList<TouchSample>();
    public OnFinshDragListener listener;

    public String text;
    public String finishText;
    public int textColor;
    public int finishTextColor;
    public Drawable buttonBackground;
    public Drawable buttonFinishBackground;

    public SlidingButtonLayout(Context context) {
        this(context, null);
    }

    public SlidingButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.sliding_layout, this, true);
        parentGroup = findViewById(R.id.parent_group);
        progressBar = findViewById(R.id.progressbar);
        contentTextView = findViewById(R.id.content_textview);
        dragButton = findViewById(R.id.drag_button);

        text = contentTextView.getText().toString();
        textColor = contentTextView.getCurrentTextColor();
        finishText = context.getString(com.mivaro.snmessenger.R.string.sliding_layout_finish_text);
        finishTextColor = textColor;
        buttonBackground = dragButton.getBackground();

        TypedArray a = context.obtainStyledAttributes(attrs, com.mivaro.snmessenger.R.styleable.slidingButtonLayout);
        try {
            appCode = a.getString(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_appCode);
            dragFlag = a.getBoolean(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_drag_flag, true);
            if (a.hasValue(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_text)) {
                text = a.getString(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_text);
            }
            if (a.hasValue(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_dragfinish_text)) {
                finishText = a.getString(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_dragfinish_text);
            }
            textColor = a.getColor(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_textcolor, textColor);
            finishTextColor = a.getColor(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_dragfinish_textcolor, textColor);
            if (a.hasValue(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_text_size)) {
                contentTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_text_size, contentTextView.getTextSize()));
            }
            if (a.hasValue(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_backgroundDrawable)) {
                parentGroup.setBackground(a.getDrawable(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_backgroundDrawable));
            } else if (a.hasValue(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_backgroundColor)) {
                parentGroup.setBackgroundColor(a.getColor(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_textview_backgroundColor, 0));
            }
            if (a.hasValue(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_progessbar_drawable)) {
                progressBar.setBackground(a.getDrawable(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_progessbar_drawable));
            }
            if (a.hasValue(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_imageview_background)) {
                dragButton.setImageDrawable(a.getDrawable(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_imageview_background));
            }
            if (a.hasValue(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_imageview_backgroundColor)) {
                dragButton.setBackgroundColor(a.getColor(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_imageview_backgroundColor, 0));
                buttonBackground = dragButton.getBackground();
            }
            if (a.hasValue(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_imageview_dragfinish_background)) {
                buttonFinishBackground = a.getDrawable(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_imageview_dragfinish_background);
            }
            if (a.hasValue(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_imageview_width)) {
                ViewGroup.LayoutParams lp = dragButton.getLayoutParams();
                lp.width = a.getDimensionPixelSize(com.mivaro.snmessenger.R.styleable.slidingButtonLayout_imageview_width, lp.width);
                dragButton.setLayoutParams(lp);
            }
        } finally {
            a.recycle();
        }
        refreshToInitStatus();
    }

    public void setOnFinshDragListener(OnFinshDragListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the button may be dragged now.
     */
    public void setDragFlag(boolean dragFlag) {
        this.dragFlag = dragFlag;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * Puts the button back at the start and shows the initial text.
     */
    public void refreshToInitStatus() {
        finished = false;
        samples.clear();
        moveButtonTo(0);
        contentTextView.setText(text);
        contentTextView.setTextColor(textColor);
        if (buttonBackground != null) {
            dragButton.setBackground(buttonBackground);
        }
    }

    private int maxLeft() {
        return Math.max(0, getWidth() - dragButton.getWidth());
    }

    private void moveButtonTo(int left) {
        buttonLeft = left;
        dragButton.setTranslationX(left);
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        lp.width = left + dragButton.getWidth() / 2;
        progressBar.setLayoutParams(lp);
    }

    private void addSample(MotionEvent event) {
        TouchSample sample = new TouchSample(System.currentTimeMillis());
        sample.setPosX(event.getX());
        sample.setPosY(event.getY());
        sample.setPressure(event.getPressure());
        samples.add(sample);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragFlag || finished) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < buttonLeft || event.getX() > buttonLeft + dragButton.getWidth()) {
                    return false;
                }
                samples.clear();
                downX = event.getX() - buttonLeft;
                addSample(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                addSample(event);
                moveButtonTo((int) Math.max(0, Math.min(maxLeft(), event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                addSample(event);
                if (buttonLeft >= maxLeft() && maxLeft() > 0) {
                    finishDrag();
                } else {
                    refreshToInitStatus();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void finishDrag() {
        finished = true;
        contentTextView.setText(finishText);
        contentTextView.setTextColor(finishTextColor);
        if (buttonFinishBackground != null) {
            dragButton.setBackground(buttonFinishBackground);
        }
        if (listener != null) {
            listener.onFinshDragDone(buildSlideRecord());
        }
    }

    /**
     * The encoded device info, then the touch samples in order.
     */
    public String buildSlideRecord() {
        StringBuilder track = new StringBuilder();
        for (TouchSample sample : samples) {
            track.append(sample.toString());
        }
        return new DeviceInfo2(appCode, getContext()).buildEncodedInfo() + "_" + track;
    }
}
