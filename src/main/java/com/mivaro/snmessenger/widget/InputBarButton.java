/*
 * A compound button for the input bar. The constructor inflates a layout holding an icon, a label,
 * an image and a badge, and init looks up each part once. The setters then change those parts
 * directly. The bar mode flag starts true and is only stored and returned here.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

public class InputBarButton extends LinearLayout {

    private ImageView iv;
    private IconText mIcon;
    private RelativeLayout mIconLayout;
    private boolean mBarMode;
    private TextView mText;
    private TextView mTag;

    public InputBarButton(Context context) {
        // Delegates so both constructors inflate the layout and run init.
        this(context, null);
    }

    public InputBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so its children exist before init looks them up;
        // this call must therefore come first.
        LayoutInflater.from(context).inflate(R.layout.input_bar_button, this, true);
        init();
    }

    private void init() {
        mIcon = (IconText) findViewById(R.id.icon);
        mText = (TextView) findViewById(R.id.text);
        iv = (ImageView) findViewById(R.id.iv);
        mBarMode = true;
        mIconLayout = (RelativeLayout) findViewById(R.id.icon_layout);
        mTag = (TextView) findViewById(R.id.tv_tag);
    }

    public boolean isBarMode() {
        return mBarMode;
    }

    public void setBarMode(boolean set) {
        mBarMode = set;
    }

    public void setIcon(int res) {
        mIcon.setText(res);
    }

    public void setIconBackground(int res) {
        mIcon.setBackgroundResource(res);
    }

    public void setIconColor(@ColorInt int color) {
        mIcon.setTextColor(color);
    }

    public void setIconLayoutColor(@ColorInt int color) {
        mIconLayout.setBackgroundColor(color);
    }

    /**
     * Makes the image visible as well as setting its background, and nothing here hides it again.
     */
    public void setImageBackground(int res) {
        iv.setBackgroundResource(res);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty number clears the badge text and hides it. "3" shows the badge with 3.
     */
    public void setTagShow(String number) {
        if (!TextUtils.isEmpty(number)) {
            mTag.setText(number);
            mTag.setVisibility(View.VISIBLE);
        } else {
            mTag.setText("");
            mTag.setVisibility(View.GONE);
        }
    }

    public void setText(int res) {
        mText.setText(res);
    }

    public void setTextColor(@ColorInt int color) {
        mText.setTextColor(color);
    }

    /**
     * Does the same as setTextColor: both color the label.
     */
    public void setTitleColor(@ColorInt int color) {
        mText.setTextColor(color);
    }

}
