/*
 * A full-width popup with one confirm button. It is shown at the bottom of a root view, raised by
 * a given height, and passes clicks to one optional listener.
 */
package com.mivaro.mobile.mp.snview.textarea;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivaro.mobile.mp.R;

public class ConfirmPopupWindow extends PopupWindow{
    private ConfirmBarClickListener observer;

    public interface ConfirmBarClickListener{
        void onClick();
    }

    public ConfirmPopupWindow(Context context){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomView = inflater.inflate(R.layout.view_keyboard_top_confirm, null, false);
        setContentView(bottomView);
        bottomView.findViewById(R.id.tv_keyborad_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any listener is set is ignored.
                if(observer != null){
                    observer.onClick();
                }
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touchable but not focusable and needing no input method, so the bar takes taps without
        // taking focus from the view the keyboard serves.
        this.setTouchable(true);
        setOutsideTouchable(false);
        setFocusable(false);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    public void setConfirmBarClickListener(ConfirmBarClickListener observer){
        this.observer = observer;
    }

    public void show(View rootView, int keyHeight) {
        // The popup is shown only if it is not already showing and the root view is attached; a
        // null window token means there is no window to anchor to.
        if(!isShowing() && rootView.getWindowToken() != null){
            setBackgroundDrawable(new ColorDrawable(0));
            // keyHeight is the y offset from the bottom edge, so the bar sits that many pixels
            // above the bottom of the window.
            showAtLocation(rootView, Gravity.BOTTOM,0, keyHeight);
        }
    }

    public void close() {
        dismiss();
    }

}
