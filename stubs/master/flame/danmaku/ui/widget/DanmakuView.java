/*
 * Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku; no registry serves it). A view that keeps the comments added to it, with a clock that runs from start(), and tells its callback each one it shows. It draws them as plain text lines, newest last.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

    private final Danmakus danmakus = new Danmakus();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private long startedAt = -1;
    private boolean shown = true;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Takes the parser's comments and tells the callback the view is ready.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        IDanmakus preloaded = parser.getDanmakus();
        if (preloaded instanceof Danmakus) {
            for (BaseDanmaku d : ((Danmakus) preloaded).getItems()) {
                danmakus.addItem(d);
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.prepared();
                    }
                }
            });
        }
    }

    public void start() {
        startedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentTime() {
        return startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.addItem(danmaku);
        if (callback != null) {
            callback.danmakuShown(danmaku);
        }
        invalidate();
    }

    @Override
    public boolean isShown() {
        return shown && super.isShown();
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        shown = false;
        setVisibility(INVISIBLE);
    }

    public void release() {
        callback = null;
        startedAt = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = 0;
        for (BaseDanmaku d : danmakus.getItems()) {
            paint.setColor(d.textColor);
            paint.setTextSize(d.textSize > 0 ? d.textSize : 30);
            y += paint.getTextSize() + d.padding;
            canvas.drawText(String.valueOf(d.text), d.padding, y, paint);
        }
        if (callback != null) {
            callback.drawingFinished();
        }
    }
}
