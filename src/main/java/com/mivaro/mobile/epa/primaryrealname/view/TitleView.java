/*
 * Builds a 50 dp title bar from an inflated layout that holds a back button, a title, a left text,
 * and a right image and text. Callers configure it through setters, each of which checks the child
 * view it touches for null, so a layout without that view just skips that step. The left and right
 * slots each show either an image or a text, and choosing one hides the other.
 */
package com.mivaro.mobile.epa.primaryrealname.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.primaryrealname.R;

/**************************************************
 * Desc:实名认证，标题View
 *************************************************/
public class TitleView extends RelativeLayout {

    public TextView titleText;//标题文字
    public ImageView backButton;//返回按钮
    public TextView rightText;//右边文字
    public ImageView rightImage;
    public TextView leftText;

    public TitleView(Context context) {
        super(context);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(R.layout.prn_sdk_title_view_layout, null);
        // The bar's height is fixed at 50 dp converted to pixels, whatever height this view itself
        // is given.
        addView(container, ViewGroup.LayoutParams.MATCH_PARENT, FunctionUtil.dip2px(getContext(), 50));
        backButton = (ImageView) container.findViewById(R.id.btn_back);
        titleText = (TextView) container.findViewById(R.id.title);
        rightImage = (ImageView) container.findViewById(R.id.head_right_image);
        rightText = (TextView) container.findViewById(R.id.btn_right_text);
        leftText = (TextView) container.findViewById(R.id.btn_left_text);
    }

    public void setTitle(String title) {
        // A null or empty title keeps the current text.
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

    }

    public void setTitle(int titleResId) {
        // Ids of zero or below are ignored, so passing 0 changes nothing.
        if (titleText != null && titleResId > 0) {
            titleText.setText(titleResId);

        }

    }


    /**
     * txtResId is a drawable id when bImg is true and a string id otherwise; a non-positive id
     * changes nothing.
     */
    public void setRightButton(boolean bImg, int txtResId, OnClickListener listener) {
        if (txtResId > 0) {
            if (bImg) {
                // If the image view is missing, nothing changes, not even the text view's
                // visibility.
                if (rightImage != null) {
                    rightImage.setImageResource(txtResId);
                    rightImage.setVisibility(View.VISIBLE);
                    rightImage.setClickable(true);
                    rightImage.setOnClickListener(listener);
                    if (rightText != null) {
                        rightText.setVisibility(View.GONE);
                    }
                }
            } else {
                if (rightText != null) {
                    rightText.setText(txtResId);
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setClickable(true);
                    rightText.setOnClickListener(listener);
                    if (rightImage != null) {
                        rightImage.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void setBackVisible(boolean visible) {
        if (backButton != null) {
            // Hiding uses GONE, so the button gives up its space in the layout.
            int visibility = visible ? View.VISIBLE : View.GONE;
            backButton.setVisibility(visibility);
        }
    }

    public void setBackBtnListener(OnClickListener listener) {
        // A null listener leaves the current one in place.
        if (backButton != null && listener != null) {
            backButton.setClickable(true);
            backButton.setOnClickListener(listener);
        }
    }

    public void hideRightViews() {
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }

        if (rightImage != null) {
            rightImage.setVisibility(View.GONE);
        }
    }

    /**
     * The plain title bar: back button shown, right-side views hidden.
     */
    public void init() {
        setBackVisible(true);
        hideRightViews();
    }

    /**
     * Puts an image (bImg) or a text in the back button's place, with its own listener. A
     * non-positive id changes nothing.
     */
    public void setLeftButton(boolean bImg, int resId, OnClickListener listener) {
        if (resId <= 0) {
            return;
        }
        if (bImg) {
            // Unlike in setRightButton, the other view is hidden even when the chosen one is
            // missing.
            if (backButton != null) {
                backButton.setImageResource(resId);
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(listener);
            }
            if (leftText != null) {
                leftText.setVisibility(View.GONE);
            }
        } else {
            if (leftText != null) {
                leftText.setText(resId);
                leftText.setVisibility(View.VISIBLE);
                leftText.setOnClickListener(listener);
            }
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
        }
    }
}
