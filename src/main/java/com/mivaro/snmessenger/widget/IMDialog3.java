/*
 * Builds a three-button dialog, a cancel plus two confirm choices, as a full-screen popup window
 * centred over the given context's views; the class is marked deprecated. The constructor inflates
 * the layout, hides the title and content until they are set, and wires each button to close the
 * dialog and then call the matching listener method. show creates the window on first use and
 * displays it. Unlike the other dialogs here, it has no dismiss listener, so closing by a
 * background tap or Back is not reported to callers.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.lang.ref.WeakReference;

@Deprecated
public final class IMDialog3 {

    /**
     * One method per button; a background tap or Back calls none of them.
     */
    public interface IMDialogOnClickListener {
        void onBtnCancleClick();

        void onBtn1Click();

        void onBtn2Click();
    }

    /**
     * Empty bodies for all three buttons, so a subclass overrides only the buttons it handles.
     */
    public static class BaseIMDialogOnClickListener implements IMDialogOnClickListener {
        @Override
        public void onBtnCancleClick() {
        }

        @Override
        public void onBtn1Click() {

        }

        @Override
        public void onBtn2Click() {

        }
    }

    /**
     * When true, a tap on the full-screen content view outside the buttons closes the dialog with
     * no listener call.
     */
    private boolean mIsClickToDismiss = true;
    /**
     * Read only when show first builds the window, so it must be set before the first show to take
     * effect.
     */
    private boolean mCanResponseKeyBack = true;
    private final WeakReference<Context> mContext;

    private View mContentView;
    private PopupWindow mPopupWindow;

    private TextView title;
    private TextView content;
    private Button mBtnCancle;
    /**
     * Bound to the okMenu view and labelled by setBtnConfirmText; mBtnConfirm2 is bound to ok2Menu
     * and labelled by setBtnConfirm2Text.
     */
    private Button mBtnConfirm1;
    private Button mBtnConfirm2;

    private IMDialogOnClickListener mClickListener;

    public IMDialog3(Context c) {
        mContext = new WeakReference<Context>(c);
        initView();
    }

    public void setContent(int resId) {
        content.setVisibility(View.VISIBLE);
        content.setText(resId);
    }

    public void setContent(CharSequence text) {
        content.setVisibility(View.VISIBLE);
        content.setText(text);
    }

    public void setTitle(int resId) {
        title.setVisibility(View.VISIBLE);
        title.setText(resId);
    }

    public void setTitle(CharSequence text) {
        title.setVisibility(View.VISIBLE);
        title.setText(text);
    }

    public void setBtnCancleText(int resId) {
        mBtnCancle.setText(resId);
    }

    public void setBtnCancleText(CharSequence text) {
        mBtnCancle.setText(text);
    }

    /**
     * Labels the first confirm button, whose clicks go to onBtn1Click.
     */
    public void setBtnConfirmText(int resId) {
        mBtnConfirm1.setText(resId);
    }

    public void setBtnConfirmText(CharSequence text) {
        mBtnConfirm1.setText(text);
    }

    /**
     * Labels the second confirm button, whose clicks go to onBtn2Click.
     */
    public void setBtnConfirm2Text(int resId) {
        mBtnConfirm2.setText(resId);
    }

    public void setBtnConfirm2Text(CharSequence text) {
        mBtnConfirm2.setText(text);
    }

    public void setOnClickListener(IMDialogOnClickListener l) {
        mClickListener = l;
    }

    public void setClickToDismiss(boolean b) {
        mIsClickToDismiss = b;
    }

    public void setResponseKeyBack(boolean b) {
        mCanResponseKeyBack = b;
    }

    /**
     * Repeat calls reuse the window built on the first call and show the same content view again.
     */
    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext.get());
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-null background lets the popup close itself on outside touches and the Back
            // key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            if (mCanResponseKeyBack) {
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
        }

        mPopupWindow.setContentView(mContentView);
        mPopupWindow.update();
        if (mContentView != null) {
            mPopupWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Short-circuits to false before the first show, when no window exists yet.
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void initView() {
        mContentView = View.inflate(mContext.get(), R.layout.im_dialog3, null);

        title = (TextView) mContentView.findViewById(R.id.menutitle);
        content = (TextView) mContentView.findViewById(R.id.content);

        // Hidden until a setter fills them, so unused title or content rows take no space.
        title.setVisibility(View.GONE);
        content.setVisibility(View.GONE);

        mBtnCancle = (Button) mContentView.findViewById(R.id.cancleMenu);
        mBtnConfirm1 = (Button) mContentView.findViewById(R.id.okMenu);
        mBtnConfirm2 = (Button) mContentView.findViewById(R.id.ok2Menu);

        mBtnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three buttons close the dialog before their callback, so each listener
                // method runs with the dialog already gone.
                mPopupWindow.dismiss();
                if (mClickListener != null) {
                    mClickListener.onBtnCancleClick();
                }
            }
        });

        mBtnConfirm1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (mClickListener != null) {
                    mClickListener.onBtn1Click();
                }
            }
        });

        mBtnConfirm2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                if (mClickListener != null) {
                    mClickListener.onBtn2Click();
                }
            }
        });

        // The window fills the screen, so this catches taps that land outside the inner views with
        // their own click handling.
        mContentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsClickToDismiss) {
                    mPopupWindow.dismiss();
                }
            }
        });

        Animation animation = AnimationUtils.loadAnimation(mContext.get(), R.anim.fade_in);
        mContentView.setAnimation(animation);
    }

}
