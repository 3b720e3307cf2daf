/*
 * A horizontal progress bar with an optional percentage label. Setters only store values in
 * fields, and refresh pushes them onto the inflated ProgressBar and TextView: progress value,
 * label, bar height and an optional coloured drawable. When active is true, refresh also animates
 * the bar. lastPercent carries state from one refresh to the next, and "forwards" mode uses it as
 * its starting point. The single-Context constructor inflates the layout that refresh works on.
 */
package com.mivaro.mobile.mp.snview.sprogress.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.mp.R;

public class SProgress extends LinearLayout {

    public SProgress(Context context) {
        super(context);
        init(context);
    }

    public ProgressBar mProgressBarPB;

    public TextView mPercentTV;

    //百分比值
    public float percent;

    //是否显示数值
    public boolean showInfo = false;

    //进度条粗细
    public int strokeWidth = 6;

    public boolean active = false;

    public String activeMode = "backwards";

    public Integer backgroundColor;

    public Integer activeColor;

    /**
     * End value of the previous animated refresh, used as the start in "forwards" mode. It changes
     * only when active is true.
     */
    public int lastPercent;

    public void init(Context context){
        // attachToRoot is true, so the inflated children are added to this layout and findViewById
        // searches them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress, this, true);
        mProgressBarPB = (ProgressBar)view.findViewById(R.id.pb_progressbar);
        mPercentTV = (TextView) view.findViewById(R.id.tv_persend);
    }


    public void refresh(){
        if(!showInfo){
            this.mPercentTV.setVisibility(View.GONE);
        }else{
            this.mPercentTV.setVisibility(View.VISIBLE);
            // Float concatenation shows a decimal, e.g. 50 gives "50.0%" and 45.5 gives "45.5%".
            this.mPercentTV.setText(percent+"%");
        }
        // The cast truncates, e.g. 45.9 becomes progress 45. The label still shows 45.9%.
        this.mProgressBarPB.setProgress((int)percent);
        ViewGroup.LayoutParams params = this.mProgressBarPB.getLayoutParams();
        // strokeWidth is used as raw pixels, with no dp conversion. The default is 6 px.
        params.height = this.strokeWidth;
        this.mProgressBarPB.setLayoutParams(params);
        // The drawable is replaced only when at least one colour is set. Otherwise the layout's
        // own progress drawable stays in place.
        if(activeColor!=null||backgroundColor!=null) {
            setProgressBarDrawable();
        }
        if(this.active){
            ValueAnimator animator = null;
            // Every refresh replays from 0, e.g. percent 60 animates 0→60 over 350 ms.
            if("backwards".equals(this.activeMode)){
                animator = ValueAnimator.ofInt(0, (int)percent).setDuration(350);
            }else if("forwards".equals(this.activeMode)){
                // Continues from the last value, e.g. 30 then 60 animates 30→60. Any other mode
                // leaves animator null, so the bar keeps the value set directly above.
                animator = ValueAnimator.ofInt(lastPercent, (int)percent).setDuration(350);
            }
            if(animator != null) {
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mProgressBarPB.setProgress(((Integer)animation.getAnimatedValue()).intValue());
                    }
                });
                animator.start();
            }
            // Recorded whenever active is true, even if the mode started no animation.
            lastPercent = (int)percent;
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setActiveColor(Integer activeColor) {
        this.activeColor = activeColor;
    }

    public void setActiveMode(String activeMode) {
        this.activeMode = activeMode;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * 设置百分比
     * @param percent
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Builds a two-layer drawable: a full rounded-rect background and a rounded-rect foreground
     * wrapped in a ClipDrawable. The ClipDrawable is cut horizontally from the left, so only the
     * filled share shows. The corner radius is 10 px. Each colour falls back to its fixed default
     * when its field is null.
     */
    public void setProgressBarDrawable(){

        float radius = 10;
        float[] outerR = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        RoundRectShape rr1 = new RoundRectShape(outerR, null, null);
        ShapeDrawable progress = new ShapeDrawable();
        progress.setShape(rr1);
        progress.getPaint().setStyle(Paint.Style.FILL);
        if(activeColor==null) {
            progress.getPaint().setColor(Color.parseColor("#ffd300"));
        }
        else {
            progress.getPaint().setColor(activeColor);
        }
        // ProgressBar sets this ClipDrawable's level from the current progress, which controls how
        // much of the fill is drawn.
        Drawable clipDrawable=new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        //cornerRadius

        float[] outerR1 = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        RoundRectShape rr2 = new RoundRectShape(outerR1, null, null);

        ShapeDrawable backgroud = new ShapeDrawable();
        backgroud.setShape(rr2);
        backgroud.getPaint().setStyle(Paint.Style.FILL);
        if(backgroundColor==null) {
            backgroud.getPaint().setColor(Color.parseColor("#000000"));
        }
        else {
            backgroud.getPaint().setColor(backgroundColor);
        }
        LayerDrawable layerDrawable= new LayerDrawable(new Drawable[]{backgroud,clipDrawable});
        // These ids let ProgressBar find the track layer and the layer it clips by progress.
        // Without them, the fill would not follow setProgress.
        layerDrawable.setId(0,android.R.id.background);
        layerDrawable.setId(1,android.R.id.progress);

        this.mProgressBarPB.setProgressDrawable(layerDrawable);
    }
    /**
     * 设置是否显示文本
     * @param showInfo
     */
    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    /**
     * 设置进度条粗细
     * @param strokeWidth
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }


    public SProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
