/*
 * Loads bank icons from the app's assets by bank code, wraps bitmaps as drawables using the
 * application's resources, and converts and rescales between Bitmap and Drawable. getInstance or
 * the constructor sets the static assetManager, and both icon loaders read it, so an instance must
 * exist before loadDefaultIcon or bankIconDrawable runs. bankIconDrawable builds an asset path
 * from the code and decodes it, falling back to the default icon asset when opening fails or
 * decoding yields nothing. The zoom helpers scale with a Matrix into new bitmaps.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.CashierApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * 负责不同银行显示不同的图标
 */

public class BanksIconManager {

    /**
     * Static, yet assigned only in the constructor; each new instance overwrites it with the same
     * application's AssetManager.
     */
    public static AssetManager assetManager;

    public static BanksIconManager instance;

    /**
     * Synchronized so concurrent first calls create just one instance; later calls return the
     * cached one.
     */
    public static synchronized BanksIconManager getInstance() {
        if (null == instance) {
            instance = new BanksIconManager();
        }
        return instance;
    }

    public BanksIconManager() {
        assetManager = CashierApplication.getInstance().getAssets();
    }

    /**
     * Reads the fixed default asset; returns null if opening throws IOException, which is logged,
     * or if the stream does not decode.
     */
    public static Bitmap loadDefaultIcon() {
        Bitmap icon = null;
        try {
            try (InputStream in = assetManager.open("bankicon/BANK_01.png")) {
                icon = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * 对传进来的银行编码获取相应图标并返回
     *
     * @param id the bank code
     * @return drawable
     */
    public Drawable bankIconDrawable(String id) {
        Bitmap icon = null;
        try {
            // The code is appended after a literal 0, so id "3" opens bankicon/BANK_03.png; a
            // missing asset throws IOException, caught below, leaving icon null.
            try (InputStream in = assetManager.open("bankicon/BANK_0" + id + ".png")) {
                icon = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
        // Both failure paths, an exception or a null decode, end in the default icon.
        if (icon != null) {
            return bitmap2Drawable(icon);
        } else {
            return bitmap2Drawable(loadDefaultIcon());
        }
    }

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(CashierApplication.getInstance().getResources(), bitmap);
        return drawable;
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones use RGB_565, which needs
        // half the bytes per pixel. createBitmap throws if the intrinsic width or height is not
        // positive.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set so draw fills the whole bitmap at intrinsic size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The x and y factors are independent, so aspect ratio is not kept: 200x100 scaled to
        // 50x50 gives 0.25 and 0.5.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        // Filtering is on for smoother scaled output; the source bitmap is left as it is.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /**
     * Renders the drawable into a bitmap at intrinsic size, scales it the same way zoomBitmap
     * does, then wraps the result using the application's resources.
     */
    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawable2Bitmap(drawable);
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return bitmap2Drawable(newbmp);
    }
}
