/*
 * Shows a full-screen prompt layout with one button in a PopupWindow. The window is built once in
 * the constructor and shown by show(anchor). It can be closed by the button, by a touch outside or
 * by the back key. Every way of dismissing it goes through the window's own dismiss listener,
 * which forwards to an optional PromptOnDismissListener.
 */
package com.mivaro.snmessenger.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public final class PromptPopupWindow {

    private Activity mActivity;
    private PopupWindow mPopupWindow ;
    private PromptOnDismissListener mDismissListener;
    
    public PromptPopupWindow(Activity activity){
        mActivity = activity;
        initPopUpWindow();
    }   
   
    private void initPopUpWindow(){
        // The layout is inflated with the application context, while the animation and the
        // PopupWindow use the activity.
        View contentView = LayoutInflater.from(SnApp.getAppContext()).inflate(R.layout.prompt_of_first_burn, null);
        Button okBtn = (Button) contentView.findViewById(R.id.prompt_button);
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
        contentView.startAnimation(anim);
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(contentView);
        okBtn.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // The listener field is read only when the popup is dismissed, so setOnDismissListener
        // works whether it is called before or after show.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null){
                    mDismissListener.onDismiss();
                }
            }
        });
    }
    public void setOnDismissListener(PromptOnDismissListener listener){
        mDismissListener = listener;
    }
    public void show(View v){ 
        if (null != v){
            // NO_GRAVITY with offsets 0,0 puts the popup at the window's top-left corner; the
            // anchor only supplies the window. A null anchor shows nothing.
            mPopupWindow.showAtLocation(v,Gravity.NO_GRAVITY,0,0);
        }
    } 
    
    public static interface PromptOnDismissListener{
        public void onDismiss();
    }
}
