/*
 * Builds a full-screen popup over a dimmed backdrop, holding four icon-and-text rows and a cancel
 * button, all from one inflated layout. The constructor looks up every view into public fields,
 * then calls the subclass's initViews so it can fill in icons, texts or visibility before
 * listeners and window settings are applied. All four rows and the cancel button report clicks to
 * the same caller listener. A touch released above or below popLayout closes the popup.
 */
package com.mivaro.mobile.epa.primaryrealname.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.epa.primaryrealname.R;

/**
 * 自定义四按钮弹框
 */
public abstract class SelectPopupWindow2 extends PopupWindow {

    public LinearLayout firstButton;
    public ImageView firstIcon;
    public TextView firstText;
    public LinearLayout secondButton;
    public ImageView secondIcon;
    public TextView secondText;
    public LinearLayout thirdButton;
    public ImageView thirdIcon;
    public TextView thirdText;
    public LinearLayout fourthButton;
    public ImageView fourthIcon;
    public TextView fourthText;

    public Button cancelButton;
    public View contentView;

    public LinearLayout popLinearLayout;
    public LinearLayout popLayout;

    public SelectPopupWindow2(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.prn_sdk_popup_window_select, null);
        firstButton = (LinearLayout) contentView.findViewById(R.id.pop_btn_first);
        firstIcon = (ImageView) contentView.findViewById(R.id.img_pop_btn_first);
        firstText = (TextView) contentView.findViewById(R.id.tv_pop_btn_first);
        secondButton = (LinearLayout) contentView.findViewById(R.id.pop_btn_second);
        secondIcon = (ImageView) contentView.findViewById(R.id.img_pop_btn_second);
        secondText = (TextView) contentView.findViewById(R.id.tv_pop_btn_second);
        thirdButton = (LinearLayout) contentView.findViewById(R.id.pop_btn_third);
        thirdIcon = (ImageView) contentView.findViewById(R.id.img_pop_btn_third);
        thirdText = (TextView) contentView.findViewById(R.id.pop_btn_third_txt);
        fourthButton = (LinearLayout) contentView.findViewById(R.id.pop_btn_forth);
        fourthIcon = (ImageView) contentView.findViewById(R.id.pop_btn_forth_img);
        fourthText = (TextView) contentView.findViewById(R.id.pop_btn_forth_txt);
        cancelButton = (Button) contentView.findViewById(R.id.pop_btn_cancel);

        popLinearLayout = (LinearLayout) contentView.findViewById(R.id.pop_linear_layout);
        popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);

        // initViews runs inside the superclass constructor, before the subclass's field
        // initializers. It can use the fields found above, but the subclass's own fields still
        // hold their defaults.
        initViews();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置按钮监听
        firstButton.setOnClickListener(itemsOnClick);
        secondButton.setOnClickListener(itemsOnClick);
        thirdButton.setOnClickListener(itemsOnClick);
        fourthButton.setOnClickListener(itemsOnClick);
        // A View keeps one OnClickListener, so this replaces the dismiss listener set above. A
        // cancel tap then goes only to itemsOnClick, which has to dismiss the popup itself if that
        // is wanted.
        cancelButton.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的宽和高
        this.setContentView(contentView);
        // MATCH_PARENT in both directions makes the popup cover the window, so the backdrop and
        // the outside-tap check span all of it.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setAnimationStyle(R.style.prn_sdk_anim_bottom);
        // The colour is ARGB: black at alpha 0xb0 (176 of 255), which dims whatever lies behind
        // the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the release point with popLayout's top and bottom. For example, with
                // top 900 and bottom 1500, y 400 dismisses and y 1000 keeps it open. Returning
                // true consumes every touch on the content view.
                int height = popLayout.getTop();
                int bottom = popLayout.getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 初始化各个button
     */
    public abstract void initViews();
}
