/*
 * Shows a full-screen popup, anchored at the bottom, in which the user picks one of four task
 * levels numbered 0 to 3 through four rows that behave like radio buttons. The constructor stores
 * the starting level and runs init. init inflates the layout, ticks the box for that level and
 * wires each row to tick its own box, clear the other three and store its number in
 * mSelectedLever, then builds the PopupWindow. Confirm reports mSelectedLever to the listener and
 * cancel reports nothing, and both then dismiss.
 */
package com.mivaro.snmessenger.workcard.actitivy;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

public class WorkTaskSelectLeverPopupWindow {
    private Context mContext;
    private final OnTaskLeverSelectActionListener mListener;
    private View mContentView;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    private PopupWindow mPopupWindow;

    private LinearLayout mNormalLy;
    private IconText mNormalCheckBox;
    private LinearLayout mImportantLy;
    private IconText mImportantCheckBox;
    private LinearLayout mUrgentLy;
    private IconText mUrgentCheckBox;
    private LinearLayout mEmergencyLy;
    private IconText mEmergencyCheckBox;

    /**
     * Holds the current choice: 0 for the normal row, 1 important, 2 urgent and 3 emergency. It
     * starts as the constructor's level and changes only when a row is tapped.
     */
    private int mSelectedLever = 0;

    public interface OnTaskLeverSelectActionListener {
        void onCancel();
        void onConfirm(int level);
    }

    /**
     * A level outside 0 to 3 leaves every box unticked, and confirming without tapping a row
     * passes that same value back unchanged.
     */
    public WorkTaskSelectLeverPopupWindow(Context context, int level, OnTaskLeverSelectActionListener listener) {
        mContext = context;
        mListener = listener;
        mSelectedLever = level;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.work_task_lever_select_dialog, null);
        mCancelTv = mContentView.findViewById(R.id.cancel);
        // For both buttons, the listener is called before the popup is dismissed.
        mCancelTv.setOnClickListener(view -> {
            mListener.onCancel();
            dismiss();
        });
        mConfirmTv = mContentView.findViewById(R.id.confirm);
        mConfirmTv.setOnClickListener(view -> {
            mListener.onConfirm(mSelectedLever);
            dismiss();
        });
        mNormalLy = mContentView.findViewById(R.id.normal_ly);
        mNormalCheckBox = mNormalLy.findViewById(R.id.check_box_normal);
        // The off and on icons are set before the starting selection is applied, and all four rows
        // use the same pair.
        mNormalCheckBox.setNormalIcon(mContext.getString(R.string.ttf_circle_checkbox2_off));
        mNormalCheckBox.setSelectedIcon(mContext.getString(R.string.ttf_circle_checkbox2_on));
        mNormalCheckBox.setSelected(mSelectedLever == 0);
        // Each row handler reads the other check box fields when it is clicked, not when it is
        // created. Those fields are therefore assigned by then, even though the later rows are
        // looked up further down in init.
        mNormalLy.setOnClickListener(view -> {
            mNormalCheckBox.setSelected(true);
            mSelectedLever = 0;
            mImportantCheckBox.setSelected(false);
            mUrgentCheckBox.setSelected(false);
            mEmergencyCheckBox.setSelected(false);
        });
        mImportantLy = mContentView.findViewById(R.id.important_ly);
        mImportantCheckBox = mImportantLy.findViewById(R.id.check_box_important);
        mImportantCheckBox.setNormalIcon(mContext.getString(R.string.ttf_circle_checkbox2_off));
        mImportantCheckBox.setSelectedIcon(mContext.getString(R.string.ttf_circle_checkbox2_on));
        mImportantCheckBox.setSelected(mSelectedLever == 1);
        mImportantLy.setOnClickListener(view -> {
            mImportantCheckBox.setSelected(true);
            mSelectedLever = 1;
            mNormalCheckBox.setSelected(false);
            mUrgentCheckBox.setSelected(false);
            mEmergencyCheckBox.setSelected(false);
        });
        mUrgentLy = mContentView.findViewById(R.id.urgent_ly);
        mUrgentCheckBox = mUrgentLy.findViewById(R.id.check_box_urgent);
        mUrgentCheckBox.setNormalIcon(mContext.getString(R.string.ttf_circle_checkbox2_off));
        mUrgentCheckBox.setSelectedIcon(mContext.getString(R.string.ttf_circle_checkbox2_on));
        mUrgentCheckBox.setSelected(mSelectedLever == 2);
        mUrgentLy.setOnClickListener(view -> {
            mUrgentCheckBox.setSelected(true);
            mSelectedLever = 2;
            mNormalCheckBox.setSelected(false);
            mImportantCheckBox.setSelected(false);
            mEmergencyCheckBox.setSelected(false);
        });
        mEmergencyLy = mContentView.findViewById(R.id.emergency_ly);
        mEmergencyCheckBox = mEmergencyLy.findViewById(R.id.check_box_emergency);
        mEmergencyCheckBox.setNormalIcon(mContext.getString(R.string.ttf_circle_checkbox2_off));
        mEmergencyCheckBox.setSelectedIcon(mContext.getString(R.string.ttf_circle_checkbox2_on));
        mEmergencyCheckBox.setSelected(mSelectedLever == 3);
        mEmergencyLy.setOnClickListener(view -> {
            mEmergencyCheckBox.setSelected(true);
            mSelectedLever = 3;
            mNormalCheckBox.setSelected(false);
            mImportantCheckBox.setSelected(false);
            mUrgentCheckBox.setSelected(false);
        });
        // This runs last because the popup takes mContentView, which must already be inflated and
        // wired.
        initPopupWindow();
    }

    private void initPopupWindow() {
        // The null check means the popup is built only once. init is the only caller and runs from
        // the constructor, so mPopupWindow is never null after construction.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set alongside outside-touchable so that touches outside the
            // window can reach it. The popup is not focusable and never asks for the soft
            // keyboard.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            mPopupWindow.setContentView(mContentView);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * The anchor view only supplies the window to attach to. The popup sits at the bottom with no
     * offset, and its content fades in with the fade_in animation.
     */
    public void showPopupWindow(View v) {
        if (mPopupWindow != null) {
            mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
        }
    }
}
