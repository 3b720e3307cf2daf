/*
 * A FrameLayout that forwards touch events to a SlideView child and tracks its slide state. It
 * shows an optional hideView while a slide is open and hides it when the slide closes. The
 * SlideView is found on the first forwarded event and then cached, and one shared listener keeps
 * mStatus and hideView in step.
 */
package com.mivaro.mobile.epa.kits.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.mobile.epa.kits.view.SlideView.OnSlideListener.SLIDE_STATUS;

public class WrapView extends FrameLayout {

    public SlideView slideView;
    public SlideView.OnSlideListener slideListener;
    public SlideView.OnSlideListener.SLIDE_STATUS mStatus;
    public View hideView;

    public WrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSlideListener();
    }

    @SuppressWarnings("unused")
    public WrapView(Context context) {
        super(context);
        createSlideListener();
    }

    /**
     * SLIDE_STATUS_OFF hides hideView and every other status shows it. mStatus keeps the last
     * reported status for resetSlide.
     */
    public final void createSlideListener(){
        slideListener = new SlideView.OnSlideListener() {
            @Override
            public void onSlide(View view, SLIDE_STATUS status) {
                 mStatus = status;
                if(status== SLIDE_STATUS.SLIDE_STATUS_OFF){
                    if(hideView!=null){
                        hideView.setVisibility(GONE);
                    }
                }else{
                    if(hideView!=null){
                        hideView.setVisibility(VISIBLE);
                    }
                }
            }
        };

    }


    /**
     * Once slideView is cached, later events go only to it and children are no longer searched.
     */
    public void onRequireTouchEvent(MotionEvent event){
        if(slideView!=null){
            slideView.onRequireTouchEvent(event);
        }else{
            // every SlideView child gets the event; the last one found is kept
            for(int i =0;i<getChildCount();i++){
                View view = this.getChildAt(i);
                if(view instanceof SlideView){
                    SlideView tmp = (SlideView) view;
                    tmp.setOnSlideListener(slideListener);
                    tmp.onRequireTouchEvent(event);
                    slideView = tmp;
                }
            }
        }
    }

    public View getHideView() {
        return hideView;
    }

    public void setHideView(View hideView) {
        this.hideView = hideView;
    }
    /**
     * This does nothing until onRequireTouchEvent has cached a SlideView, so it only takes effect
     * after the first forwarded touch event.
     */
    public void setSlideClickListener(SlideView.SlideClickListener listener){
        if(slideView!=null){
            slideView.setSlideClickListener(listener);
        }
    }

    public void resetSlide(){
        // Acts only when the last reported status is ON: it scrolls back through reScroll, records
        // OFF itself and hides hideView directly rather than waiting for the listener.
        if(mStatus== SLIDE_STATUS.SLIDE_STATUS_ON){
            slideView.reScroll();
            mStatus= SLIDE_STATUS.SLIDE_STATUS_OFF;
            if(mStatus== SLIDE_STATUS.SLIDE_STATUS_OFF){
                if(hideView!=null){
                    hideView.setVisibility(GONE);
                }
            }
        }
    }
}
