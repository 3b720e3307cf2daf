/*
 * Full-screen bottom popup that offers up to three option rows and a cancel button over a dimmed
 * background. The constructor inflates the layout and looks up every row, icon and label, then
 * calls the subclass's showStyle to customize them before listeners and window settings are
 * applied. All rows and the cancel button report to the caller's single click listener, which must
 * tell them apart by view id. A release outside the popLayout panel dismisses the window.
 */
package com.mivaro.epa.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ui.R;

public abstract class SelectPopupWindow extends PopupWindow {
    public View contentView;
    public Button cancelBtn;
    public LinearLayout thirdBtnLayout;
    public ImageView thirdBtnImg;
    public TextView thirdBtnText;
    public LinearLayout secondBtnLayout;
    public ImageView secondBtnImg;
    public TextView secondBtnText;
    public LinearLayout firstBtnLayout;
    public ImageView firstBtnImg;
    public TextView firstBtnText;
    public LinearLayout linearLayout;
    public LinearLayout popLayout;

    @SuppressWarnings("deprecation")
    public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载弹出框的布局
        contentView = inflater.inflate(R.layout.customui_popup_window_select, null);

        //初始化控件
        firstBtnLayout = (LinearLayout) contentView.findViewById(R.id.pop_btn_first);
        firstBtnImg = (ImageView) contentView.findViewById(R.id.pop_btn_first_img);
        firstBtnText = (TextView) contentView.findViewById(R.id.pop_btn_first_txt);
        secondBtnLayout = (LinearLayout) contentView.findViewById(R.id.pop_btn_second);
        secondBtnImg = (ImageView) contentView.findViewById(R.id.pop_btn_second_img);
        secondBtnText = (TextView) contentView.findViewById(R.id.pop_btn_second_txt);
        thirdBtnLayout = (LinearLayout) contentView.findViewById(R.id.pop_btn_third);
        thirdBtnImg = (ImageView) contentView.findViewById(R.id.pop_btn_third_img);
        thirdBtnText = (TextView) contentView.findViewById(R.id.pop_btn_third_txt);
        cancelBtn = (Button) contentView.findViewById(R.id.pop_btn_cancel);
        linearLayout = (LinearLayout) contentView.findViewById(R.id.pop_linear_layout);
        popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
        // showStyle runs inside this constructor, so subclass fields that are set by initializers
        // or by the subclass constructor are still unset here. It may rely only on the views found
        // above.
        showStyle();
        //取消按钮
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        firstBtnLayout.setOnClickListener(itemsOnClick);
        secondBtnLayout.setOnClickListener(itemsOnClick);
        thirdBtnLayout.setOnClickListener(itemsOnClick);
        // A view holds one click listener, so this replaces the dismiss listener set above. The
        // cancel button then runs only itemsOnClick, which has to dismiss the window itself if
        // that is wanted.
        cancelBtn.setOnClickListener(itemsOnClick);
        //设置SelectPopupWindow的View
        this.setContentView(contentView);
        //设置SelectPopupWindow弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        //设置SelectPopupWindow弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        //设置SelectPopupWindow弹出窗体可获取焦点
        this.setFocusable(true);
        //设置SelectPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // On release, a y above popLayout's top or below its bottom counts as outside and
                // dismisses. For example, with the panel spanning 900 to 1400, a release at y 500
                // dismisses and one at 1000 does not.
                int height = popLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > popLayout.getBottom()) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on contentView, down and move included, so
                // the release is always delivered here.
                return true;
            }
        });

    }

    /**
     * Called once from the constructor, before the listeners are set and before the window is
     * shown.
     */
    public abstract void showStyle();

}
