/*
 * Keeps one static bitmap cache shared by the loading animation views. It fills the cache on a
 * worker thread by asking the router's image provider to decode each frame. The loading flag stops
 * a second load from starting while one runs. Views read the array directly and retry drawing
 * until slots are filled.
 */
package com.selterel.coreviews.ptrlayout;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivaro.live.base.tga.core.MdRouter;
import com.mivaro.live.base.tga.core.router.RouterRequest;
import com.mivaro.live.base.tga.core.router.RouterResponse;
import com.tga.coreviews.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 加载动画使用的静态图片加载工具
 */

public class LoadViewUtil {
    public static int[] frameResIds = new int[]{
            R.drawable.loading_black_01_, R.drawable.loading_black_02_,
            R.drawable.loading_black_03_, R.drawable.loading_black_04_,
            R.drawable.loading_black_05_, R.drawable.loading_black_06_,
            R.drawable.loading_black_07_, R.drawable.loading_black_08_
    };
    public static AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Has four slots, so only the first four ids in frameResIds are ever requested.
     */
    public static Bitmap[] bitmaps = new Bitmap[4];

    public static int[] getFrameResIds() {
        return frameResIds;
    }

    public static AtomicBoolean isLoading() {
        return loading;
    }

    /**
     * Both getters return the same array, so writes seen through one show up in the other.
     */
    public static Bitmap[] getBitmaps() {
        return bitmaps;
    }
    public static Bitmap[] getBitmapCache() {
        return bitmaps;
    }

    public static Thread loadThread;
    public static void initBitmap(final Context context) {

        // A load is already running, and its thread will fill the shared array.
        if (loading.get()) {
            return;
        }

        loading.set(true);

        // true while every cached bitmap is present and usable
        boolean isNull = true;
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] == null || bitmaps[i].isRecycled()) {
                isNull = false;
                break;
            }
        }

        // Every slot is usable, so no thread is started and the flag is cleared right away.
        if (isNull){
            loading.set(false);
            return;
        }

        // The target size is 90 by 135 dp, converted to pixels on the calling thread and captured
        // for the worker.
        final int height = BitmapUtil.dip2px(context, 135);
        final int width = BitmapUtil.dip2px(context, 90);
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only null or recycled slots are requested, so a repeat call reloads just the
                    // missing frames.
                    for (int i = 0; i < LoadViewUtil.getBitmapCache().length; i++) {
                        if (LoadViewUtil.getBitmapCache()[i] == null || LoadViewUtil.getBitmapCache()[i].isRecycled()) {
                            RouterRequest mRequest = new RouterRequest.Builder().provider("imageload_provider").action("bitmap")
                                    .data("height", String.valueOf(height))
                                    .data("width", String.valueOf(width))
                                    .data("res", String.valueOf(LoadViewUtil.getFrameResIds()[i]))
                                    .build();
                            // The result is read from the returned value's get(), one request per
                            // missing frame, in order.
                            RouterResponse.Data tgaData = MdRouter.instance().route(mRequest).get();

                            if (tgaData != null && tgaData.getObjs() != null) {
                                Object object = tgaData.getObjs().get("bitmap");
                                // Anything other than a Bitmap under "bitmap" leaves the slot
                                // empty until a later initBitmap call.
                                if (object instanceof Bitmap) {
                                    LoadViewUtil.getBitmapCache()[i] = (Bitmap) object;
                                }
                            }
                        }
                    }
                    LoadViewUtil.isLoading().set(false);
                }catch (Exception e){
                    // Clearing the flag on failure lets a later initBitmap call start a fresh
                    // load.
                    LoadViewUtil.isLoading().set(false);
                    e.printStackTrace();
                }
            }
        });
        loadThread.start();
    }
}
