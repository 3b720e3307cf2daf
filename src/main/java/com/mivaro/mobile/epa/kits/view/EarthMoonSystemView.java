/*
 * Draws a segmented ring, an orbit arc around it and a filled moon dot that marks progress along
 * the orbit. The constructor reads XML attributes, then initView builds the three paints and
 * derives the arc angles through setMaxAngle and setMaxSplitNumber. The first onMeasure records
 * the view size and calls updateRects to fit the radii and bounding rects that onDraw uses.
 * Progress is kept on a 0 to 100 scale in currentProgress. The setters clamp it to maxProgress,
 * while starAnim steps it from a background thread, and the animating flag blocks every setter
 * until that thread finishes.
 */
package com.mivaro.mobile.epa.kits.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.epa.kits.R;

/**
 * The fields are public and read directly by onDraw and the animation thread, so assigning them
 * skips the setters' clamping and angle recalculation.
 */
public class EarthMoonSystemView extends View {

    public Paint splitPaint, orbitPaint, moonPaint;// 星表,月轨,月亮

    /**
     * Derived in setMaxSplitNumber: 360 degrees, 100 segments and a 0.3 gap give (360 - 99 * 0.3)
     * / 100 = 3.303 degrees.
     */
    public float splitAngle;//每个进度所占位置度数

    public float maxProgress;// 最大进度

    /**
     * Kept on a 0 to 100 scale; onDraw divides it by 100 to find how many segments to color.
     */
    public float currentProgress = 0;//当前进度
    public float startAngle, endAngle;// 进度圆弧的起始角度和结束角度
    public int viewWidth, viewHeight;// view需要绘制的区域尺寸
    public float earthRadius;// 地球图标半径
    public float orbitRadius;// 月球轨道半径
    public float moonRadius;// 月亮图标半径
    public float earthSurfaceThickness;// 星表的厚度
    public float orbitThickness;// 月球轨道的厚度，月球图标只会在月球轨道上运动
    public int splitBgColor;
    public int splitProgressColor;
    public int orbitBgColor;
    public int orbitProgressColor;
    public int moonColor;
    public int maxAngle;//最大进度时星表占的弧度
    public int maxSplitNumber;// 最大分割数
    public float splitLineAngle;// 每个每片之间的角度
    public float centerX;
    public float centerY;

    public RectF splitRect;
    public RectF orbitRect;
    public boolean animating;//动画不能重复执行，即上一次动画未执行完不能又去接着执行动画
    /**
     * Serves as the threshold in starAnim, and animRunnable overwrites it with its per-step sleep
     * in milliseconds.
     */
    public int partAnimTime;//每次动画增长的间隔时间,默认200毫秒

    /**
     * Read by animRunnable, where the total run time comes out close to this many milliseconds.
     */
    public int targetProgress;//动画最终显示的值
    /**
     * Computed by setMaxProgress from the segment count at that moment; setMaxSplitNumber does not
     * update it.
     */
    public int maxSplitProgress;//最大进度对应的分割数

    public EarthMoonSystemView.OnProgressScore progressScoreListener;

    public EarthMoonSystemView(Context context) {
        this(context, null);
    }

    public EarthMoonSystemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: colors, thicknesses and splitLineAngle must be read before initView,
     * which builds paints from them and computes splitAngle from splitLineAngle. A zero earth or
     * orbit diameter makes updateRects later choose the largest radius that fits.
     */
    public EarthMoonSystemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EpaKitEarthMoonSystem);
        earthRadius = typedArray.getDimensionPixelOffset(R.styleable.EpaKitEarthMoonSystem_epakit_earthDiameter, 0) / 2f;//地球直径
        orbitRadius = typedArray.getDimensionPixelOffset(R.styleable.EpaKitEarthMoonSystem_epakit_orbitDiameter, 0) / 2f;//月球轨道直径
        moonRadius = typedArray.getDimensionPixelOffset(R.styleable.EpaKitEarthMoonSystem_epakit_moonDiameter, dipToPx(6)) / 2f;//月亮直径
        earthSurfaceThickness = typedArray.getDimensionPixelOffset(R.styleable.EpaKitEarthMoonSystem_epakit_earthSurfaceThickness, dipToPx(20));//星表厚度
        orbitThickness = typedArray.getDimensionPixelOffset(R.styleable.EpaKitEarthMoonSystem_epakit_orbitThickness, 2);//月球轨道厚度
        splitBgColor = typedArray.getColor(R.styleable.EpaKitEarthMoonSystem_epakit_earthSurfaceBgColor, 0xff5dcbf0);//星表底色
        splitProgressColor = typedArray.getColor(R.styleable.EpaKitEarthMoonSystem_epakit_earthSurfaceProgressBgColor, 0xfffed066);//星表颜色
        orbitBgColor = typedArray.getColor(R.styleable.EpaKitEarthMoonSystem_epakit_orbitBgColor, 0xff5dcbf0);//月球轨道底色
        orbitProgressColor = typedArray.getColor(R.styleable.EpaKitEarthMoonSystem_epakit_orbitProgressBgColor, 0xfffed066);//月球轨道颜色
        moonColor = typedArray.getColor(R.styleable.EpaKitEarthMoonSystem_epakit_moonBgColor, 0xfffed066);//月球颜色
        maxAngle = typedArray.getInteger(R.styleable.EpaKitEarthMoonSystem_epakit_maxAngle, 360);//最大进度时星表占的弧度
        maxSplitNumber = typedArray.getInteger(R.styleable.EpaKitEarthMoonSystem_epakit_maxSplitNumber, 100);//最大分割数
        splitLineAngle = typedArray.getFloat(R.styleable.EpaKitEarthMoonSystem_epakit_splitLineAngle, 0.3f);// 每个每片之间的角度
        initView();
        // Returns the TypedArray to the framework, so it must not be read after this point.
        typedArray.recycle();
    }

    /**
     * 初始化
     */
    public void initView() {
        // The paints are shared across draws, and onDraw changes the split and orbit paint colors
        // per arc, so these colors are only starting values.
        splitPaint = new Paint();
        splitPaint.setColor(splitBgColor);
        splitPaint.setStyle(Paint.Style.STROKE);
        splitPaint.setStrokeWidth(earthSurfaceThickness);
        splitPaint.setAntiAlias(true);
        orbitPaint = new Paint();
        orbitPaint.setColor(orbitBgColor);
        orbitPaint.setStyle(Paint.Style.STROKE);
        orbitPaint.setStrokeWidth(orbitThickness);
        orbitPaint.setAntiAlias(true);
        moonPaint = new Paint();
        moonPaint.setColor(moonColor);
        moonPaint.setStyle(Paint.Style.FILL);
        moonPaint.setStrokeWidth(1);
        moonPaint.setAntiAlias(true);
        // setMaxAngle validates the angle and already recomputes splitAngle, so the next call
        // repeats the same result.
        setMaxAngle(maxAngle);
        setMaxSplitNumber(maxSplitNumber);

        // Default threshold for starAnim until the animation thread overwrites it.
        partAnimTime = 200;
    }

    /**
     * 重新调整各部件位置大小
     */
    public final void updateRects() {
        // Radii are only ever shrunk, and a radius that already fits is kept. Example: a 400x300
        // view with moonRadius 9 gives mmin 150, so an unset orbit becomes 141, and with a 60 px
        // surface an unset earth becomes 141 - 9 - 60 = 72.
        centerX = viewWidth / 2.0f;
        centerY = viewHeight / 2.0f;
        float mmin = centerX > centerY ? centerY : centerX;//先确定取宽或高小的
        // Subtracting moonRadius keeps the dot, which is centered on the orbit line, inside the
        // view.
        if (orbitRadius <= 0 || orbitRadius > mmin - moonRadius) {//月球轨道半径<=0或者月球轨道半径大于外部圆半径减去月球半径，月球轨道就以满圆为半径
            orbitRadius = mmin - moonRadius;//符合条件的月球轨道半径肯定是小与地球半径的
        }
        orbitRect = new RectF(centerX - orbitRadius, centerY - orbitRadius, centerX + orbitRadius, centerY + orbitRadius);
        if (earthRadius <= 0 || earthRadius > orbitRadius - moonRadius - earthSurfaceThickness) {//地球半径<=0或者地球半径大于月球轨道半径减去月球半径和星表厚度，地球就取剩余的最大半径
            earthRadius = orbitRadius - moonRadius - earthSurfaceThickness;//符合条件的地球半径肯定是小与月球轨道半径的
        }
        splitRect = new RectF(centerX - earthRadius, centerY - earthRadius, centerX + earthRadius, centerY + earthRadius);
    }

    /**
     * 重载view的测量高度函数
     */
    public final int measureHeight(int heightMeasureSpec) {
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
        int result = specSizeH;
        if (specModeH != MeasureSpec.EXACTLY) {
            //如果外框架没有指定高度，我们会将其大小设置为该控件自有背景大小
            result = (int) (orbitRadius + moonRadius) * 2 + 1;
            // In UNSPECIFIED mode the computed size is kept without a cap.
            if (specModeH == MeasureSpec.AT_MOST) {
                //同时取背景大小与框架大小的最小值
                result = Math.min(result, specSizeH);
            }
        }
        return result;
    }

    /**
     * 重载View的测量宽度函数
     */
    public final int measureWidth(int widthMeasureSpec) {
        // Applies the same rule as measureHeight to the width spec.
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
        int backGroundSize = specSizeW;
        if (specModeW != MeasureSpec.EXACTLY) {
            //如果外框架没有指定宽度，我们会将其大小设置为该控件自有背景大小
            backGroundSize = (int) (orbitRadius + moonRadius) * 2 + 1;;
            if (specModeW == MeasureSpec.AT_MOST) {
                //同时取背景大小与框架大小的最小值
                backGroundSize = Math.min(backGroundSize, specSizeW);
            }
        }
        return backGroundSize;
    }

    /**
     * dip转换为与之匹配的像素数
     */
    public final int dipToPx(int value) {
        // The cast drops the fraction, so 6 dip at density 2.75 gives 16 px, not 16.5.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
        return px;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: currentProgress 37.5 with 50 segments gives 18.75, which rounds to 19 colored
        // segments.
        int progress = Math.round(currentProgress / 100 * maxSplitNumber);  // 当前进度对应的分割数
        float currentAngle = startAngle;//当前星表角度
        for (int i = 0; i < maxSplitNumber; i++) {
            // The color is reset on each pass because the paint is shared; segment i is colored
            // while i < progress.
            splitPaint.setColor(splitBgColor);
            if (i < progress) {
                splitPaint.setColor(splitProgressColor);
            }
            canvas.drawArc(splitRect, currentAngle, splitAngle, false, splitPaint);
            // The next segment starts after one gap.
            currentAngle += splitAngle + splitLineAngle;
        }
        float sweepAngle = 0;
        // At zero progress the whole orbit is drawn in the background color, and at full progress
        // it is drawn in the progress color. Otherwise the orbit splits where the last colored
        // segment ends.
        if (progress <= 0) {
            orbitPaint.setColor(orbitBgColor);
            sweepAngle = 0;
            canvas.drawArc(orbitRect, startAngle, maxAngle, false, orbitPaint);
        } else if (progress >= maxSplitNumber) {
            orbitPaint.setColor(orbitProgressColor);
            sweepAngle = maxAngle;
            canvas.drawArc(orbitRect, startAngle, maxAngle, false, orbitPaint);
        } else {
            // The trailing gap is removed so the sweep stops at the end of the last colored
            // segment: 38 segments of 3.303 degrees with 0.3 gaps give 38 * 3.603 - 0.3 = 136.614
            // degrees.
            sweepAngle = splitAngle * progress + splitLineAngle * progress - splitLineAngle;
            orbitPaint.setColor(orbitProgressColor);
            canvas.drawArc(orbitRect, startAngle, sweepAngle, false, orbitPaint);
            orbitPaint.setColor(orbitBgColor);
            canvas.drawArc(orbitRect, startAngle + sweepAngle, maxAngle - sweepAngle, false, orbitPaint);
        }
        float moonX = 0, moonY = 0;
        // The moon sits at the end of the sweep. Each branch reduces to centerX + cos(a) * r and
        // centerY + sin(a) * r, with y growing downward to match drawArc's clockwise degrees; the
        // branches only pick a reference angle per quadrant.
        float currentOrbitAngle = startAngle + sweepAngle;
        if (currentOrbitAngle <= 0 && currentOrbitAngle > -90) {
            moonX = (float) (centerX + Math.cos(currentOrbitAngle * -1 / 180 * Math.PI) * orbitRadius);
            moonY = (float) (centerY - Math.sin(currentOrbitAngle * -1 / 180 * Math.PI) * orbitRadius);
        } else if (currentOrbitAngle <= -90 && currentOrbitAngle > -180) {
            moonX = (float) (centerX - Math.cos((currentOrbitAngle + 180) / 180 * Math.PI) * orbitRadius);
            moonY = (float) (centerY - Math.sin((currentOrbitAngle + 180) / 180 * Math.PI) * orbitRadius);
        } else if (currentOrbitAngle <= -180 && currentOrbitAngle > -270) {
            moonX = (float) (centerX - Math.cos((-180 - currentOrbitAngle) / 180 * Math.PI) * orbitRadius);
            moonY = (float) (centerY + Math.sin((-180 - currentOrbitAngle) / 180 * Math.PI) * orbitRadius);
        } else {
            // This branch covers angles above 0 and at or below -270, and the latter are shifted
            // by 360. So a -270 start (maxAngle 360, no progress) becomes 90 degrees and puts the
            // moon at bottom center.
            double flaote = 0;
            if(currentOrbitAngle > 0){
                flaote = (currentOrbitAngle / 180) * Math.PI;
            }else{
                flaote = ((360 + currentOrbitAngle) / 180) * Math.PI;
            }
            moonX = (float) (centerX + Math.cos(flaote) * orbitRadius);
            moonY = (float) (centerY + Math.sin(flaote) * orbitRadius);
        }
        canvas.drawCircle(moonX, moonY, moonRadius, moonPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // The size is captured only while a side is still 0, so later layout changes keep the
        // first rects.
        if (viewWidth == 0 || viewHeight == 0) {
            // A fixed pixel size from the layout is used as is. MATCH_PARENT and WRAP_CONTENT are
            // negative constants, so they are replaced by the measured size.
            viewWidth = this.getLayoutParams().width;
            viewHeight = this.getLayoutParams().height;

            if (viewWidth == ViewGroup.LayoutParams.MATCH_PARENT || viewWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                viewWidth = getMeasuredWidth();
            }
            if (viewHeight == ViewGroup.LayoutParams.MATCH_PARENT || viewHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                viewHeight = getMeasuredHeight();
            }

            updateRects();
        }
    }


    /**
     * 设置最大进度
     */
    public void setMaxProgress(float max) {
        this.maxProgress = max;
        // Example: max 80 with 100 segments gives 80. Until this is called maxProgress stays 0,
        // and the setters clamp every positive value to 0.
        maxSplitProgress = Math.round(max / 100 * maxSplitNumber);  // 对应最大进度的分割数
    }

    /**
     * 动画开始
     */
    public synchronized void starAnim(int curProgress) {
        if (this.animating) {
            return;
        }
        this.targetProgress = curProgress;
        // Below the current partAnimTime the value jumps straight to maxProgress without starting
        // a thread.
        if (curProgress < partAnimTime) {
            setCurrentProgress(maxProgress);
        } else if (animRunnable != null) {
            try {
                // The flag is set before start so that another call returns early, and it is
                // cleared again if the thread cannot be started.
                this.animating = true;
                new Thread(animRunnable).start();
            } catch (Exception e) {
                this.animating = false;
            }
        }

    }


    /**
     * 设置当前进度,动画执行中不更新
     */
    public synchronized void setCurrentProgress(float value) {
        if (this.animating) {
            return;
        }
        if (value > this.maxProgress) {
            this.currentProgress = this.maxProgress;
        } else {
            this.currentProgress = value;
        }
        postInvalidate();

    }

    /**
     * 动态赋值进度动画实现
     */
    public Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            animating = true;
            try {
                //从0开始增长
                currentProgress = 0;
                //每一步增长的进度
                float step = (float) maxSplitProgress / maxSplitNumber;
                //每一步的间隔时间
                partAnimTime = Math.round(targetProgress * step / maxProgress);
                // Example: maxProgress 80 with 100 segments gives a step of 0.8, and a target of
                // 500 gives a 5 ms sleep. That makes about 100 steps, close to 500 ms in total.
                // Each step redraws before it advances.
                while (currentProgress < maxProgress) {
                    postInvalidate();
                    Thread.sleep(partAnimTime);
                    currentProgress += step;
                }
            } catch (Exception e) {
            }

            // 为了状态恢复，重置为false
            animating = false;

            // animating is cleared first because setCurrentProgress ignores calls while it is set.
            // This call snaps to maxProgress and clamps any float overshoot from the loop.
            setCurrentProgress(maxProgress);
        }
    };

    /**
     * 设置进度
     */
    public synchronized void setProgress(float value, EarthMoonSystemView.OnProgressScore listener) {
        // Clamps like setCurrentProgress and also stores the listener; a call made during
        // animation changes neither.
        if (this.animating) {
            return;
        }

        this.progressScoreListener = listener;
        if (value > this.maxProgress) {
            this.currentProgress = this.maxProgress;
        } else {
            this.currentProgress = value;
        }

        postInvalidate();

    }

    /**
     * The callback type held in progressScoreListener, which receives a score value.
     */
    public interface OnProgressScore {
        public void setProgressScore(float scoreValue);//设置动画动态显示值
    }

    /**
     * 最大角度  0~360度
     */
    public void setMaxAngle(int angle) {
        // Out-of-range angles fall back to 360. Example: 270 gives startAngle -225 and endAngle
        // 45, centered on -90, the top of the canvas.
        if (angle >= 0 && angle <= 360) {
            this.maxAngle = angle;
        } else {
            this.maxAngle = 360;
        }
        this.startAngle = -90 - this.maxAngle / 2.0f;//圆弧起始角度
        this.endAngle = -90 + this.maxAngle / 2.0f;//圆弧结束角度
        // splitAngle depends on maxAngle, so it is recomputed here; no redraw is requested.
        setMaxSplitNumber(maxSplitNumber);
    }

    /**
     * 最大分割数 没有上限
     */
    public void setMaxSplitNumber(int number) {
        this.maxSplitNumber = number;
        // number segments share number - 1 gaps. Call this before setMaxProgress, since
        // maxSplitProgress is derived from the segment count.
        this.splitAngle = (maxAngle - (number - 1) * splitLineAngle) / (float) number;
    }

    public void setPartAnimTime(int partTime) {
        // This only changes the starAnim threshold until animRunnable replaces it with its own
        // sleep time.
        this.partAnimTime = partTime;
    }

}
