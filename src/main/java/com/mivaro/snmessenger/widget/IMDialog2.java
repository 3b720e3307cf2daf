/*
 * Builds a two-button dialog, cancel and confirm, as a full-screen popup window centred over the
 * given context's views. The constructor inflates the layout, hides the title and content until a
 * setter fills them, and wires the buttons. show creates the window on first use and displays it.
 * Each button reports to the single click listener and then closes the dialog, and dismissals
 * after show are passed to the dismiss listener. BaseIMDialogOnClickListener gives empty bodies
 * for both buttons, so a caller overrides only the one it needs, as ExitMenu does for confirm.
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
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.lang.ref.WeakReference;

public final class IMDialog2 {

    public interface IMDialogOnClickListener {
        void onBtnCancleClick();

        void onBtnConfirmClick();
    }

    public interface IMDialogOnDismissListener {
        void onDismiss();
    }

    public static class BaseIMDialogOnClickListener implements IMDialogOnClickListener {
        @Override
        public void onBtnCancleClick() {
        }

        @Override
        public void onBtnConfirmClick() {
        }
    }

    /**
     * When true, a tap on the full-screen content view outside the buttons closes the dialog
     * without calling either button callback.
     */
    private boolean mIsClickToDismiss = true;
    /**
     * Read only when show first creates the window; after the first show, changing it has no
     * effect.
     */
    private boolean mCanResponseKeyBack = true;
    
    private final WeakReference<Context> mContext;

    private View mContentView;
    private PopupWindow mPopupWindow;

    private TextView title;
    private TextView content;
    private Button mBtnCancle;
    private Button mBtnConfirm;

    private IMDialogOnClickListener mClickListener;
    private IMDialogOnDismissListener mDismissListener;

    public IMDialog2(Context c) {
        mContext = new WeakReference<Context>(c);
        initView();
    }

    /**
     * Making the text visible is needed because initView hides it; without a call, the content
     * area stays gone.
     */
    public void setContent(int resId) {
        content.setVisibility(View.VISIBLE);
        content.setText(resId);
    }

    public void setContent(CharSequence text) {
        content.setVisibility(View.VISIBLE);
        content.setText(text);
    }

    /**
     * Takes Gravity constants, which may be combined, e.g. Gravity.LEFT | Gravity.CENTER_VERTICAL
     * to left-align and centre vertically.
     */
    public void setContentGravity(int g) {
        content.setGravity(g);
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

    public void setBtnConfirmText(int resId) {
        mBtnConfirm.setText(resId);
    }

    public void setBtnConfirmText(CharSequence text) {
        mBtnConfirm.setText(text);
    }

    public void setOnClickListener(IMDialogOnClickListener l) {
        mClickListener = l;
    }

    public void setOnDismissListener(IMDialogOnDismissListener l) {
        mDismissListener = l;
    }

    public void setClickToDismiss(boolean b) {
        mIsClickToDismiss = b;
    }

    public void setResponseKeyBack(boolean b) {
        mCanResponseKeyBack = b;
    }

    /**
     * May be called again after dismiss: the window is built once and then reused with the same
     * content view.
     */
    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext.get());
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-null background lets the popup close itself on outside touches and on Back.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Only a focusable popup receives the Back key; with the flag false, Back goes to the
            // activity beneath.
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

        // Set after each show; the callback reads mDismissListener when it fires, so a listener
        // assigned later is still used.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void initView() {
        mContentView = View.inflate(mContext.get(), R.layout.im_dialog2, null);

        title = (TextView) mContentView.findViewById(R.id.menutitle);
        content = (TextView) mContentView.findViewById(R.id.content);

        // Hidden until setTitle or setContent is called, so a dialog with only content shows no
        // empty title row.
        title.setVisibility(View.GONE);
        content.setVisibility(View.GONE);

        mBtnCancle = (Button) mContentView.findViewById(R.id.cancleMenu);
        mBtnConfirm = (Button) mContentView.findViewById(R.id.okMenu);

        mBtnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, the reverse of IMDialog1 and IMDialog3. The
                // dismiss listener therefore fires only after the button callback has returned.
                if (mClickListener != null) {
                    mClickListener.onBtnCancleClick();
                }
                mPopupWindow.dismiss();
            }
        });

        mBtnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onBtnConfirmClick();
                }
                mPopupWindow.dismiss();
            }
        });
        // Taps outside the buttons close the dialog without calling either button method, so
        // cancel and confirm are not the only ways out; the dismiss listener still fires.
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
