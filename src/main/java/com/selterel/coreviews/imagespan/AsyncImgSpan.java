/*
 * Draws a remote image inline in text, centred on the text's middle, while the bitmap loads in the
 * background. Drawing goes through one ForwardingDrawable whose delegate starts as the cached
 * drawable or the placeholder and is swapped for the downloaded bitmap. attach starts the load
 * through the router and detach cancels it; AsyncImgTextView calls these as it enters and leaves a
 * window. The nested factory keeps a per-URL map so spans made later for the same URL skip the
 * download.
 */
package com.selterel.coreviews.imagespan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import androidx.annotation.Nullable;

import com.mivaro.live.base.tga.core.MdRouter;
import com.mivaro.live.base.tga.core.router.RouterRequest;
import com.mivaro.live.base.tga.core.router.RouterResponse;
import com.selterel.utils.android.ForwardingDrawable;
import com.selterel.utils.android.PluLog;
import com.selterel.utils.android.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载bitmap的imageSpan
 */
public class AsyncImgSpan extends DynamicDrawableSpan {
    public ForwardingDrawable forwardingDrawable; //代理Drawable，绘制及测量bitmap信息
    public BitmapDrawable cachedDrawable; //从缓存中取得的bitmapDrawable
    public Drawable placeholder;  //预备的占位符drawable
    public AsyncImgSpanFactory factory; //AsyncImgSpan的工厂类

    public int width;
    public int height;
    public String imageUrl; //图片url

    public View attachedView;
    public Disposable loadDisposable; //图片下载任务取消订阅保存


    public AsyncImgSpan(String url, int width, int height, Drawable placeholder) {
        this(url, null, width, height, placeholder);
    }

    public AsyncImgSpan(String url, BitmapDrawable cacheDrawable, int width, int height, Drawable placeholder) {
        this.cachedDrawable = cacheDrawable;
        this.placeholder = placeholder;
        this.width = width;
        this.height = height;
        // Bounds are fixed at width x height after sizeOrDefault, whatever drawable is shown, and
        // getSize reports rect.right as the span width. The download request also applies
        // dip2px.
        Drawable drawable = cacheDrawable == null ? placeholder : cacheDrawable;
        forwardingDrawable = new ForwardingDrawable(drawable);
        forwardingDrawable.setBounds(0, 0, sizeOrDefault(width), sizeOrDefault(height));
        this.imageUrl = url;
    }

    @Override
    public Drawable getDrawable() {
        return forwardingDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        Rect rect = getDrawable().getBounds();

        // fmi is null when only the width is needed; otherwise the line metrics are set so the
        // drawable fits in the line.
        if (fmi != null) {
            final Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            final int fontHeight = fmPaint.bottom - fmPaint.top;
            final int drHeight = rect.bottom - rect.top;

            // A quarter of the font height lifts the image above the baseline. Example: drawable
            // 60 high, font top -40 and bottom 10 give fontAscent 12, ascent -42 and descent 18.
            final int fontAscent = fontHeight / 4;
            final int ascent = - (drHeight / 2 + fontAscent);
            int descent = drHeight / 2 - fontAscent;

            fmi.ascent = ascent;
            fmi.descent = descent;
            fmi.bottom = descent;

            fmi.top = ascent;

        }

        // Bounds start at 0, so right is the span's advance width.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable bitmap = getDrawable();

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        //图片中心与文字中线对齐
        int transY = ((y + y + fontMetricsInt.ascent + fontMetricsInt.descent) / 2) - bitmap.getBounds().bottom / 2 ;
        // Example: baseline y 100, ascent -40 and descent 10 put the text middle at 85, so a
        // drawable 60 high is drawn from 55 to 115.
        canvas.save();

        canvas.translate(x, transY);
        bitmap.draw(canvas);
        canvas.restore();

    }

    public void attach(View view) {
        attachedView = view;
        // The view becomes the drawable's callback so redraw requests from it reach the view's
        // invalidateDrawable.
        forwardingDrawable.setCallback(view);
        // Any earlier load is cancelled first, so attaching twice does not run two downloads.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        //有缓存的直接设置
        if (cachedDrawable != null) {
            forwardingDrawable.setCurrentDelegate(cachedDrawable);
            return;
        }

        loadDisposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // A null bitmap becomes an error, which the error consumer only prints, so the
                // placeholder stays.
                Bitmap bitmap = getBitmapFromNet(view.getContext(), imageUrl, width, height);
                if (bitmap != null) {
                    e.onNext(bitmap);
                    e.onComplete();
                } else {
                    e.onError(new Throwable("bitmap dl error!"));
                }
            }
        }).compose(new MainThreadTransformer<Bitmap>())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                        drawable.setBounds(0, 0, width, height);
                        if (factory != null) {
                            // Only spans made by the factory fill its map, so a later span for the
                            // same URL starts from this drawable.
                            factory.bitmapCache.put(imageUrl, drawable);
                        }
                        // Only the delegate changes; the forwarding drawable's bounds, and so the
                        // span width, stay as set in the constructor.
                        forwardingDrawable.setCurrentDelegate(drawable);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * drawable随UI退场时，取消加载及解绑drawable弱引用
     */
    public void detach() {
        attachedView = null;
        forwardingDrawable.setCallback(null);
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    @Nullable
    public Bitmap getBitmapFromNet(final Context context, final String imageUrl, final int width, final int height) {
        // Sizes of 0 or less become 150 before dip2px converts them, so the loader receives pixel
        // sizes.
        int actualWidth = sizeOrDefault(width);
        int actualHeight = sizeOrDefault(height);
        RouterResponse response = MdRouter.instance()
                .route(context,
                        new RouterRequest.Builder()
                                .provider("imageload_provider")
                                .action("bitmap")
                                .data("width", ScreenUtil.dip2px(context, actualWidth) + "")
                                .data("height", ScreenUtil.dip2px(context, actualHeight) + "")
                                .data("url", imageUrl)
                                .build());

        // A null data, a null map or a non-Bitmap value under "bitmap" each yield null.
        RouterResponse.Data data = response.get();
        PluLog.e(response.getMsg() + "=====" + response.getCode());
        Bitmap bitmap = null;
        if (data != null) {
            Map<String, Object> objs = data.getObjs();
            if (objs != null) {
                Object objBitmap = objs.get("bitmap");
                if (objBitmap instanceof Bitmap) {
                    bitmap = (Bitmap) objBitmap;
                }
            }
        }

        return bitmap;
    }

    public final int sizeOrDefault(int size) {
        // Example: 0 or -1 gives 150, while 48 stays 48.
        return size <= 0 ? 150 : size;
    }

    public static class AsyncImgSpanFactory {
        public Map<String, BitmapDrawable> bitmapCache = new HashMap<>();

        public AsyncImgSpan create(String url, int width, int height, Drawable placeholder) {
            AsyncImgSpan imageSpan;
            BitmapDrawable bitmapDrawable = bitmapCache.get(url);
            // A recycled bitmap cannot be drawn, so such an entry counts as a miss and the image
            // is loaded again.
            if (bitmapDrawable == null || bitmapDrawable.getBitmap().isRecycled()) {
                imageSpan = new AsyncImgSpan(url, width, height, placeholder);
            } else {
                imageSpan = new AsyncImgSpan(url, bitmapDrawable, width, height, placeholder);
            }
            imageSpan.factory = this;
            return imageSpan;
        }
    }

}
