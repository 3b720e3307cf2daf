/*
 * Lazily builds a popup from the session-photos layout that holds an image view and a text view,
 * and records the layout's measured height. The Context is held weakly: if it has been collected
 * before the first build, no popup is made and getPopupInstance returns null, and later calls try
 * again. The height getter returns 0 and the view getters return null until a build succeeds.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.lang.ref.WeakReference;

/**
 * 会话图片弹出窗口
 * 
 */
public class SessionPhotosPoupWin {

    private final WeakReference<Context> context;
    private PopupWindow mPopupWindow;
    private int popupWinHeight;
    private ImageView imageView;
    private TextView sessionPhotoView;

    public SessionPhotosPoupWin(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * 获取PopupWindow 单实例
     * 
     * @return PopupWindow
     */
    public PopupWindow getPopupInstance() {
        // When initPopupWindow returns false the field stays null, so this returns null and the
        // next call retries.
        if (null == mPopupWindow) {
            this.initPopupWindow();
        }
        return mPopupWindow;
    }

    /**
     * 初始化PopupWindow
     * 
     */
    public boolean initPopupWindow() {
        final Context c = context.get();
        if (c == null) {
            return false;
        }
        View menuLayout = LayoutInflater.from(c)
                .inflate(R.layout.session_photos_poup, null);
        // Despite its name the helper returns only the measured height, taken with no size bound.
        popupWinHeight = getWidthAndHeight(menuLayout);

        imageView = (ImageView) menuLayout
                .findViewById(R.id.later_session_photo);
        sessionPhotoView = (TextView) menuLayout
                .findViewById(R.id.session_photos_textview);

        // create popupWindow
        mPopupWindow = new PopupWindow(c);
        mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        final BitmapDrawable drawable = new BitmapDrawable();
        // A non-null background with focusable and outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(drawable);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(menuLayout);
        mPopupWindow.update();

        return true;
    }

    /**
     * 测量View并返回其高度
     * 
     * @param view
     */
    public int getWidthAndHeight(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * 获取View高度
     * 
     * @param view
     */
    public int getHeight(View view) {
        // Same measurement as the helper above, so the view is measured again on each call.
        return getWidthAndHeight(view);
    }

    /**
     * 获取PopupWindow高度
     * 
     * @return poupWindow's height
     */
    public int getPoupWindowHeight() {
        return popupWinHeight;
    }

    /**
     * @return the imageView
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * @return the sessionPhotoView
     */
    public TextView getTextView() {
        return sessionPhotoView;
    }

}
