/*
 * Shows a full-screen bottom popup with three layout choices for the meeting video area:
 * four-square grid, nine-square grid and bottom list. Each choice's icon calls switchView with its
 * mode number. switchView marks that icon and label as selected, clears the other two, notifies
 * the OnViewModelChangeListener and records the mode. The constructor applies the starting mode
 * through the same path, but because mMeetingViewMode is still -1 at that point, it only draws the
 * selection and fires no callback. Choosing a mode leaves the popup open; backdrop and cancel taps
 * close it.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.tools.IconText;

/**
 * 会议视图切换按钮面板
 */
public class MeetingViewSwitchPad {
    private final String TAG = MeetingViewSwitchPad.class.getSimpleName();
    private Context mContext;
    private OnViewModelChangeListener mOnViewModelChangeListener;

    private PopupWindow mPopupWindow;
    private IconText mFourSquareIcon;
    private TextView mFourSquareText;
    private IconText mNineSquareIcon;
    private TextView mNineSquareText;
    private View mNineSquareView;
    private IconText mBottomListIcon;
    private TextView mBottomListText;

    /**
     * -1 means no mode has been applied yet; it suppresses the listener for the constructor's
     * first switchView call.
     */
    private int mMeetingViewMode = -1;

    public MeetingViewSwitchPad(Context context, int initViewMode, OnViewModelChangeListener onViewModelChangeListener) {
        this.mContext = context;
        this.mOnViewModelChangeListener = onViewModelChangeListener;
        initPopUpWindow();
        switchView(initViewMode);
    }

    /**
     * 初始化popUpWindow
     */
    private void initPopUpWindow() {
        //渲染布局
        View mPopupView = LayoutInflater.from(mContext).inflate(R.layout.meeting_switch_view, null);
        mFourSquareIcon = (IconText) mPopupView.findViewById(R.id.four_square_icon);
        mFourSquareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView(0);
            }
        });
        mFourSquareText = (TextView) mPopupView.findViewById(R.id.four_square_text);

        mNineSquareView = mPopupView.findViewById(R.id.nine_square_view);
        mNineSquareIcon = (IconText) mPopupView.findViewById(R.id.nine_square_icon);
        mNineSquareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView(1);
            }
        });
        mNineSquareText = (TextView) mPopupView.findViewById(R.id.nine_square_text);
        // The nine-square option is shown only when MeetingManager's flag allows it; its click
        // handler is attached either way.
        mNineSquareView.setVisibility(MeetingManager.getShowNineSquareFlag() ? View.VISIBLE : View.GONE);

        mBottomListIcon = (IconText) mPopupView.findViewById(R.id.bottom_list_icon);
        mBottomListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView(2);
            }
        });
        mBottomListText = (TextView) mPopupView.findViewById(R.id.bottom_list_text);

        mPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        //取消按钮
        mPopupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        mPopupView.setAnimation(animation);

        //渲染窗口
        mPopupWindow = new PopupWindow(mPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置窗口动画
        mPopupWindow.setAnimationStyle(R.style.BottomAnimationStyle);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    // 视图切换：0 四宫格，1 九宫格，2 底部列表
    private void switchView(int viewModel) {
        // Repeating the current mode does nothing and fires no callback, for example tapping
        // four-square while the mode is already 0.
        if (mMeetingViewMode == viewModel) {
            return;
        }
        // Example: constructed with 1, then tapping the four-square icon calls switchView(0).
        // Four-square becomes selected, nine-square is cleared, the listener receives 0 and
        // mMeetingViewMode becomes 0.
        switch (viewModel) {
            case 0:
                mFourSquareIcon.setSelected(true);
                mFourSquareText.setSelected(true);

                mNineSquareIcon.setSelected(false);
                mNineSquareText.setSelected(false);

                mBottomListIcon.setSelected(false);
                mBottomListText.setSelected(false);
                break;
            case 1:
                mFourSquareIcon.setSelected(false);
                mFourSquareText.setSelected(false);

                mNineSquareIcon.setSelected(true);
                mNineSquareText.setSelected(true);

                mBottomListIcon.setSelected(false);
                mBottomListText.setSelected(false);
                break;
            case 2:
                mFourSquareIcon.setSelected(false);
                mFourSquareText.setSelected(false);

                mNineSquareIcon.setSelected(false);
                mNineSquareText.setSelected(false);

                mBottomListIcon.setSelected(true);
                mBottomListText.setSelected(true);
                break;
            // An unknown value changes no selection but still reaches the listener and is stored
            // as the current mode.
            default:
                break;
        }

        // Notifies before storing the new mode, so during the callback mMeetingViewMode still
        // holds the previous value.
        if (mOnViewModelChangeListener != null && mMeetingViewMode != -1) {
            mOnViewModelChangeListener.onViewModelChangeListener(viewModel);
        }
        mMeetingViewMode = viewModel;
    }

    public void hidePopUpWindow() {
        mPopupWindow.dismiss();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Receives the newly chosen mode number; the icons pass 0, 1 or 2.
     */
    public interface OnViewModelChangeListener {
        void onViewModelChangeListener(int viewModel);
    }

}
