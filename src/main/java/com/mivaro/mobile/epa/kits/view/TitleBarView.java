/*
 * A title bar that inflates a fixed layout with a back area (text or image), an exit image, a
 * centre title, a right area (text or image) and a bottom divider. The three-argument constructor
 * reads the appearance and the show flags from the KitTitleBar styleable into public fields.
 * initView then applies those fields to the inflated children. Each public setter changes the
 * fields and calls the matching update method, which turns the flags into VISIBLE or GONE on the
 * child views.
 */
package com.mivaro.mobile.epa.kits.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.R;
import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;

public class TitleBarView extends RelativeLayout {
    public View rootLayout;

    public View backLayout;
    public TextView backText;
    public ImageView backImage;

    public ImageView exitImage;

    public TextView contentText;

    public TextView rightText2;
    public ImageView rightImage;

    public View bottomLine;

    public Drawable rightImg;

    public String leftText;
    public int leftTextColor;
    public int centerTextColor;
    public int rightTextColor;

    public String centerText;
    public String rightText;

    public int bgColor;
    public int leftTextSize;
    public int centerTextSize;
    public int rightTextSize;

    public boolean showBack;
    public boolean showRight;
    public boolean showLine;
    public boolean showExit;

    /**
     * 0 means no back style is chosen; TYPE_TEXT shows the back text and TYPE_IMG shows the back
     * image. The constructor resets any other attribute value to 0.
     */
    public int backType = 0;
    /**
     * Same encoding as backType, but it picks which right-side child is shown.
     */
    public int rightType = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMG = 2;

    /**
     * No attributes are read, so every field keeps its Java default. bgColor 0 gives a fully
     * transparent background, leftText and centerText stay null so the title is hidden, and
     * showBack, showRight, showLine and showExit are all false.
     */
    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Delegates with defStyle 0, so only the attributes in attrs and the resource fallbacks apply.
     */
    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Every attribute is read before initView, because initView pushes these fields into the
        // inflated views; the array is recycled only after that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KitTitleBar);
        bgColor = a.getColor(
                R.styleable.KitTitleBar_kit_bg, ResUtil.getColor(context, R.color.kits_title_bar_bg_color));
        leftText = a.getString(R.styleable.KitTitleBar_kit_lContentText);
        // A missing or empty left text falls back to a string resource, while the centre and right
        // texts below fall back to an empty string.
        if(TextUtils.isEmpty(leftText)) {
            leftText = ResUtil.getString(context, R.string.kits_title_bar_left_content);
        }
        leftTextColor = a.getColor(R.styleable.KitTitleBar_kit_lContentTextColor,
                ResUtil.getColor(context, R.color.kits_title_bar_left_content_color));
        leftTextSize = a.getDimensionPixelSize(R.styleable.KitTitleBar_kit_lContentTextSize,
                ResUtil.getDimensionPixelSize(context, R.dimen.kits_title_bar_left_content_size));

        centerText = a.getString(R.styleable.KitTitleBar_kit_mContentText);
        if(TextUtils.isEmpty(centerText)) {
            centerText = "";
        }
        centerTextColor = a.getColor(R.styleable.KitTitleBar_kit_mContentTextColor,
                ResUtil.getColor(context, R.color.kits_title_bar_content_color));
        centerTextSize = a.getDimensionPixelSize(R.styleable.KitTitleBar_kit_mContentTextSize,
                ResUtil.getDimensionPixelSize(context, R.dimen.kits_title_bar_content_size));

        rightText = a.getString(R.styleable.KitTitleBar_kit_rContentText);
        if(TextUtils.isEmpty(rightText)) {
            rightText = "";
        }
        rightTextColor = a.getColor(R.styleable.KitTitleBar_kit_rContentTextColor,
                ResUtil.getColor(context, R.color.kits_title_bar_right_content_color));
        rightTextSize = a.getDimensionPixelSize(R.styleable.KitTitleBar_kit_rContentTextSize,
                ResUtil.getDimensionPixelSize(context, R.dimen.kits_title_bar_right_content_size));

        // If reading the drawable throws, the exception is logged and rightImg stays null, so the
        // right image view is later given no drawable.
        try {
            rightImg = a.getDrawable(R.styleable.KitTitleBar_kit_rImg);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

        showBack = a.getBoolean(R.styleable.KitTitleBar_kit_showBack, false);

        // The backType attribute overrides kit_showBack read above. For example, backType 2 sets
        // showBack to true even when kit_showBack is false, and backType 5 is reset to 0 with
        // showBack false.
        backType = a.getInt(R.styleable.KitTitleBar_kit_backType, 0);
        if (backType == TYPE_TEXT || backType == TYPE_IMG) {
            showBack = true;
        } else {
            backType = 0;
            showBack = false;
        }

        showExit = a.getBoolean(R.styleable.KitTitleBar_kit_showExit, false);

        showRight = a.getBoolean(R.styleable.KitTitleBar_kit_showRight, false);
        // Same rule as for the back type: showRight ends up true only for rightType 1 or 2,
        // whatever kit_showRight says.
        rightType = a.getInt(R.styleable.KitTitleBar_kit_rightType, 0);
        if (rightType == TYPE_TEXT || rightType == TYPE_IMG) {
            showRight = true;
        } else {
            rightType = 0;
            showRight = false;
        }

        // Defaults to true when the attribute is absent, unlike the other show flags.
        showLine = a.getBoolean(R.styleable.KitTitleBar_kit_showLine, true);

        initView(context);
        a.recycle();
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, then added with match-parent width and a fixed
        // height of 50dp converted to pixels.
        View view = inflater.inflate(R.layout.kits_title_bar_view_layout, null);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                FunctionUtil.dip2px(getContext(), 50));

        rootLayout = view.findViewById(R.id.rl_kit_title_bar);
        rootLayout.setBackgroundColor(bgColor);

        backLayout = view.findViewById(R.id.rl_kit_title_bar_back);
        backText = (TextView) view.findViewById(R.id.tv_kit_title_bar_back);
        backText.setText(leftText);
        backText.setTextColor(leftTextColor);
        // The size was read as pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);

        backImage = (ImageView) view.findViewById(R.id.iv_kit_title_bar_back);

        // This must run before updateExitVisibility, which reads the back layout's visibility.
        updateBackVisibility();

        exitImage = (ImageView) view.findViewById(R.id.iv_kit_title_bar_exit);

        updateExitVisibility();

        contentText =  (TextView) view.findViewById(R.id.tv_kit_title_bar_content);

        // The title colour and size are applied only when centerText is non-empty; otherwise the
        // title view is hidden.
        updateTitle();

        rightText2 = (TextView) view.findViewById(R.id.tv_kit_title_bar_right);
        rightText2.setText(rightText);
        rightText2.setTextColor(rightTextColor);
        rightText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);

        rightImage = (ImageView) view.findViewById(R.id.iv_kit_title_bar_right);
        // With a null rightImg this clears any drawable the layout set on the view.
        rightImage.setImageDrawable(rightImg);

        updateRightVisibility();

        bottomLine = view.findViewById(R.id.kit_title_bar_line);

        updateBottomLineVisibility();
    }

    public final void updateExitVisibility() {
        // The exit image is shown only when showExit is set and the back layout is VISIBLE at this
        // moment. Because it reads the view state, it is re-evaluated only when this method runs;
        // showBackWidget, for instance, does not call it.
        if (showExit && backLayout.getVisibility() == VISIBLE) {
            exitImage.setVisibility(VISIBLE);
        } else {
            exitImage.setVisibility(View.GONE);
        }
    }

    public final void updateBackVisibility() {
        // When showBack is true but backType is 0, only the container is shown, and the text and
        // image keep whatever visibility they already have.
        if (showBack) {
            backLayout.setVisibility(View.VISIBLE);
            if (backType == TYPE_TEXT) {
                backText.setVisibility(VISIBLE);
                backImage.setVisibility(View.GONE);
            } else if (backType == TYPE_IMG) {
                backText.setVisibility(GONE);
                backImage.setVisibility(VISIBLE);
            }
        } else {
            backLayout.setVisibility(View.GONE);
        }
    }

    public final void updateBottomLineVisibility() {
        if (showLine) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }

    public final void updateRightVisibility() {
        if (showRight) {
            // Any rightType other than 1 or 2 hides both right-side children even while showRight
            // is true.
            if (rightType == TYPE_TEXT) {
                rightText2.setVisibility(VISIBLE);
                rightImage.setVisibility(GONE);
            } else if (rightType == TYPE_IMG) {
                rightText2.setVisibility(GONE);
                rightImage.setVisibility(VISIBLE);
            } else {
                rightText2.setVisibility(GONE);
                rightImage.setVisibility(GONE);
            }
        } else {
            rightText2.setVisibility(GONE);
            rightImage.setVisibility(GONE);
        }
    }

    public final void updateTitle() {
        if (contentText != null) {
            if (!TextUtils.isEmpty(centerText)) {
                contentText.setVisibility(VISIBLE);
                contentText.setText(centerText);
                contentText.setTextColor(centerTextColor);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTextSize);
            } else {
                contentText.setVisibility(GONE);
            }
        }
    }

    /**
     * Only the displayed text changes, not centerText, so a later updateTitle, for example through
     * setTitleSource, restores centerText. A null or empty text is ignored and does not hide the
     * title; colour and size are not reapplied.
     */
    public void setTitle(String text) {
        if (contentText != null) {
            if (!TextUtils.isEmpty(text)) {
                contentText.setText(text);
                contentText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置标题
     * @param centerStrRes 标题的字符串id，此项必须设置
     */
    public void setTitleSource(int centerStrRes) {
        // Passing -1 for colour and size keeps the current values.
        setTitleSource(centerStrRes, -1, -1);
    }

    /**
     *
     * @param centerStrRes 标题的字符串id，此项必须设置
     * @param centerColorRes 标题颜色的id，-1为不设置，仍采用原值。
     * @param centerSizeRes 标题字号的id，-1为不设置，仍采用原值。
     */
    public void setTitleSource(int centerStrRes, int centerColorRes, int centerSizeRes) {
        setTitleSource(centerStrRes, centerColorRes, centerSizeRes, null);
    }

    /**
     * 设置标题
     * @param centerStrRes 标题的字符串id，此项必须设置
     * @param centerColorRes 标题颜色的id，-1为不设置，仍采用原值。
     * @param centerSizeRes 标题字号的id，-1为不设置，仍采用原值。
     * @param clickListener 标题点击监听
     */
    public void setTitleSource(int centerStrRes, int centerColorRes,
                               int centerSizeRes, OnClickListener clickListener) {
        if (contentText != null) {
            // Any id of 0 or below counts as not set, so both -1 and 0 keep the current value. The
            // same check applies to colour and size below.
            if (centerStrRes > 0) {
                centerText = ResUtil.getString(getContext(), centerStrRes);
                if (!TextUtils.isEmpty(centerText)) {
                    // The listener is attached only when the resolved string is non-empty. A null
                    // listener leaves any listener attached earlier in place.
                    if (clickListener != null) {
                        contentText.setClickable(true);
                        contentText.setOnClickListener(clickListener);
                    }
                }
            }

            if (centerColorRes > 0) {
                centerTextColor = ResUtil.getColor(getContext(), centerColorRes);
            }

            if (centerSizeRes > 0) {
                centerTextSize = ResUtil.getDimensionPixelSize(getContext(), centerSizeRes);
            }

            // Applies the updated fields; if centerText is still empty, the title is hidden.
            updateTitle();
        }
    }

    /**
     * 设置返回按钮的图片
     * @param resId 要设置的图片的id
     */
    public void setImgBack(int resId, OnClickListener onClickListener) {
        // A null listener makes the whole call do nothing: the image, the visibility and backType
        // all stay as they were.
        if (onClickListener == null) {
            return;
        }
        showBack = true;
        backType = TYPE_IMG;

        updateBackVisibility();

        // A resId of 0 or below keeps the image the back view already has.
        if (resId > 0) {
            backImage.setImageResource(resId);
        }
        backImage.setClickable(true);
        backImage.setOnClickListener(onClickListener);
    }

    public void setImgBack(OnClickListener onClickListener) {
        setImgBack(-1, onClickListener);
    }


    /**
     * 设置退出按钮的图片
     * @param resId 要设置的图片的id
     */
    public void setImgExit(int resId, OnClickListener onClickListener) {
        // Only the image and the listener are set; showExit is unchanged. The exit image stays
        // hidden until showExitWidget runs while the back layout is visible.
        if (onClickListener == null) {
            return;
        }
        if (resId > 0) {
            exitImage.setImageResource(resId);
        }
        exitImage.setClickable(true);
        exitImage.setOnClickListener(onClickListener);
    }

    public void setImgExit(OnClickListener onClickListener) {
        setImgExit(-1, onClickListener);
    }

    /**
     * 设置右侧图片
     * @param resId 要设置的图片的id
     */
    public void setRightImgView(int resId, OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }
        showRight = true;
        rightType = TYPE_IMG;

        updateRightVisibility();

        if (resId > 0) {
            rightImage.setImageResource(resId);
        }
        rightImage.setClickable(true);
        rightImage.setOnClickListener(onClickListener);
    }

    public void setRightImgView(OnClickListener onClickListener) {
        setRightImgView(-1, onClickListener);
    }

    public void setRightTextView(OnClickListener onClickListener) {
        setRightTextView(null, onClickListener);
    }

    public void setRightTextView(String text, OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }
        showRight = true;
        rightType = TYPE_TEXT;

        updateRightVisibility();

        // A null or empty text reuses the stored rightText. Colour and size are not reapplied by
        // this overload.
        if (!TextUtils.isEmpty(text)) {
           rightText = text;
        }
        rightText2.setText(rightText);
        rightText2.setClickable(true);
        rightText2.setOnClickListener(onClickListener);
    }

    public void setRightTextView(String text, int colorRes,
                                 int sizeRes, OnClickListener onClickListener) {
        setRightTextView(text, colorRes, sizeRes, -1, onClickListener);
    }

    public void setRightTextView(String text, int colorRes,
                                 int sizeRes, int drawableRes,
                                 OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }
        showRight = true;
        rightType = TYPE_TEXT;

        updateRightVisibility();

        if (!TextUtils.isEmpty(text)) {
            rightText = text;
        }
        // Ids of 0 or below keep the current colour and size fields, which are reapplied to the
        // view further down in either case.
        if (colorRes > 0)  {
            rightTextColor= ResUtil.getColor(getContext(), colorRes);
        }
        if (sizeRes > 0)  {
            rightTextSize= ResUtil.getDimensionPixelSize(getContext(), sizeRes);
        }
        rightText2.setText(rightText);
        // The drawable goes to the right of the text, with padding from a dimension resource.
        // Without drawableRes, the existing compound drawables are left as they are.
        if (drawableRes>0){
            rightText2.setCompoundDrawablePadding(ResUtil.getDimensionPixelSize(getContext(),
                    R.dimen.kits_title_bar_right_padding));

            Drawable drawableRight;
            // On API 21 and later the two-argument getDrawable is used with a null theme; older
            // releases use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                drawableRight = getContext().getResources().
                        getDrawable(drawableRes, null);
            else
                drawableRight = getContext().getResources().getDrawable(drawableRes);
            rightText2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        }
        rightText2.setTextColor(rightTextColor);
        rightText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        rightText2.setClickable(true);
        rightText2.setOnClickListener(onClickListener);
    }

    public void setTextBack( OnClickListener onClickListener) {
        setTextBack(null, onClickListener);
    }

    public void setTextBack(String text, OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }
        showBack = true;
        backType = TYPE_TEXT;

        updateBackVisibility();

        // As on the right side, a null or empty text keeps the stored leftText.
        if (!TextUtils.isEmpty(text)) {
            leftText = text;
        }
        backText.setText(leftText);
        backText.setClickable(true);
        backText.setOnClickListener(onClickListener);
    }

    public void setTextBack(String text, int colorRes,
                            int sizeRes, OnClickListener onClickListener) {
        setTextBack(text, colorRes, sizeRes, -1, onClickListener);
    }


    public void setTextBack(String text, int colorRes, int sizeRes,
                            int drawableRes, OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }
        showBack = true;
        backType = TYPE_TEXT;

        updateBackVisibility();

        if (!TextUtils.isEmpty(text)) {
            leftText = text;
        }
        backText.setText(leftText);

        if (colorRes > 0) {
            leftTextColor = ResUtil.getColor(getContext(), colorRes);
        }
        if (sizeRes > 0) {
            leftTextSize = ResUtil.getDimensionPixelSize(getContext(), sizeRes);
        }

        // Here the drawable is placed at the left (start) of the back text, even though the local
        // variable is called drawableRight.
        if (drawableRes>0){
            backText.setCompoundDrawablePadding(ResUtil.getDimensionPixelSize(getContext(),
                    R.dimen.kits_title_bar_left_padding));

            Drawable drawableRight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                drawableRight = getContext().getResources().
                        getDrawable(drawableRes, null);
            else
                drawableRight = getContext().getResources().getDrawable(drawableRes);
            backText.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
        }
        // Colour and size are set after the optional updates above, so the view always shows the
        // current field values.
        backText.setTextColor(leftTextColor);

        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        backText.setClickable(true);
        backText.setOnClickListener(onClickListener);
    }

    /**
     * showExit is not touched, so the exit image keeps its state until updateExitVisibility runs;
     * hideLeftWidget hides both.
     */
    public void hideBackWidget() {
        showBack = false;

        updateBackVisibility();
    }

    /**
     * With backType 0, only the container becomes visible (see updateBackVisibility).
     */
    public void showBackWidget() {
        showBack = true;

        updateBackVisibility();
    }

    public void hideButtomLine() {
        showLine = false;

        updateBottomLineVisibility();
    }

    public void showButtomLine() {
        showLine = true;

        updateBottomLineVisibility();
    }

    /**
     * The back widget is hidden first; hideExitWidget then clears showExit, so the exit image is
     * hidden either way.
     */
    public void hideLeftWidget() {
        hideBackWidget();
        hideExitWidget();
    }

    public void hideExitWidget() {
        showExit = false;

        updateExitVisibility();
    }

    public void showExitWidget() {
        showExit = true;

        updateExitVisibility();
    }

    public void hideRightWidget() {
        showRight = false;

        updateRightVisibility();
    }

    public void showRightWidget() {
        showRight = true;

        updateRightVisibility();
    }

    /**
     * The background is replaced with the given resource, but bgColor is not updated. Ids of 0 or
     * below are ignored.
     */
    public void setTitleBarBgColorResource(int resId) {
        if (rootLayout != null) {
            if (resId > 0) {
                rootLayout.setBackgroundResource(resId);
            }
        }
    }

}
