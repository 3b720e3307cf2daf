/*
 * Draws a folder tile as a 2x2 preview of up to four of the folder's children, painted over the
 * FrameLayout's own content. setFolderBean stores the folder, and dispatchDraw reads its children,
 * fetches each icon from a bitmap memory cache by a resized-thumbnail key made by getUri, falls
 * back to a built-in image, clips the icon to a rounded square and draws it in its cell.
 */
package com.mivaro.snmessenger.workbench;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lidroid.snim.xutils.BitmapUtils;
import com.lidroid.snim.xutils.bitmap.core.BitmapCache;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class FolderIcon extends FrameLayout {

    private Context mContext;
    private WorkbenchAppFolderBean mFolderBean;

    private static final int COLLUM_NUM = 2;
    /**
     * With two columns this allows at most two rows; children after the fourth are not drawn.
     */
    private static final int MAX_SHOWING_ICONS_NUM = 4;

    /**
     * Passed straight to drawRoundRect, so they are pixel radii and are not scaled by screen
     * density.
     */
    private static final int ICON_X_RADIUS = 6;
    private static final int ICON_Y_RADIUS = 6;

    private int mIconMargin;
    private int mIconPadding;
    /**
     * Cache of a BitmapUtils set up with the thumbnail download path; dispatchDraw reads only its
     * memory layer and never starts a download.
     */
    public BitmapCache mBitmapCache;

    public FolderIcon(@NonNull Context context) {
        this(context, null);
    }

    public FolderIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderIcon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mIconMargin = mContext.getResources().getDimensionPixelSize(R.dimen.snim_folder_icon_margin);
        mIconPadding = mContext.getResources().getDimensionPixelSize(R.dimen.snim_folder_icon_padding);
        mBitmapCache = new BitmapUtils(SnApp.getAppContext(), DownloaderConstant.PICTURE_THUMBNAIL_DOWNLOAD_PATH)
                .getBitmapGlobalConfig().getBitmapCache();
    }

    /**
     * 重新拼接缩放图标
     * example：test.png ————> test.png.120x120.png
     */
    private String getUri(String uri) {
        // A null uri gives an empty key, which fails the cache lookup and so leads to the default
        // image.
        if (uri == null) {
            return "";
        }
        // The suffix is cut at the last dot; e.g. "a/b.png" gives "a/b.png.120x120.png", and
        // "icon" first becomes "icon.png" with index 4, giving "icon.png.120x120.png".
        int index = uri.lastIndexOf(".");
        if (index == -1) {
            index = uri.length();
            uri += ".png";
        }
        return new StringBuilder(uri)
                .append(".120x120")
                .append(uri.substring(index))
                .toString();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the preview icons end up on top of them.
        super.dispatchDraw(canvas);
        if (mFolderBean != null && mFolderBean.getChildren() != null && !mFolderBean.getChildren().isEmpty()) {
            // Both sides come from the width, so each cell is square; e.g. width 100, margin 10
            // and padding 4 give (100 - 20 - 4) / 2 = 38.
            int units = (getWidth() - mIconMargin * 2 - mIconPadding * (COLLUM_NUM - 1)) / COLLUM_NUM;
            int unith = (getWidth() - mIconMargin * 2 - mIconPadding * (COLLUM_NUM - 1)) / COLLUM_NUM;
            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.portrait_server);

            int bitmapNumber = mFolderBean.getChildren().size();
            for (int index = 0; index < Math.min(bitmapNumber, MAX_SHOWING_ICONS_NUM); index++) {
                // X offset of the cell's left edge; with the numbers above, index 3 lands at x =
                // 10 + 1 * (38 + 4) = 52 and y = 52.
                int right = mIconMargin + (index % COLLUM_NUM) * (units + mIconPadding);
                int top = mIconMargin + (index / COLLUM_NUM) * (unith + mIconPadding);
                WorkbenchAppBaseBean bean = (WorkbenchAppBaseBean) mFolderBean.getChildren().get(index);
                Bitmap currentIcon = null;
                // A child that is neither an app nor a group, or whose icon is not in memory, is
                // drawn with the default bitmap.
                if (bean instanceof WorkbenchAppBean) {
                    currentIcon = mBitmapCache.getBitmapFromMemCache(getUri(((WorkbenchAppBean) bean).getIcon()), null);
                } else if (bean instanceof WorkbenchAppGroupBean) {
                    currentIcon = mBitmapCache.getBitmapFromMemCache(getUri(((WorkbenchAppGroupBean) bean).getIcon()), null);
                }
                if (currentIcon == null) {
                    currentIcon = defaultBitmap;
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Bitmap outputBitmap = Bitmap.createBitmap(units, unith, Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(outputBitmap);
                RectF rect = new RectF(0, 0, units,unith);
                // The rounded rectangle is drawn first as a mask; with SRC_IN set next, only the
                // icon pixels inside it are kept.
                cv.drawRoundRect(rect, ICON_X_RADIUS, ICON_Y_RADIUS, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                Matrix matrix = new Matrix();
                // 保证图片不变形.
                // 等比缩放宽高
                float scale = Math.min(((float) units) / currentIcon.getWidth(),
                        ((float) unith) / currentIcon.getHeight());
                matrix.setScale(scale, scale);
                cv.drawBitmap(currentIcon, matrix, paint);
                canvas.drawBitmap(outputBitmap, right, top, null);
            }
            canvas.save();
        }
    }

    public WorkbenchAppFolderBean getFolderBean() {
        return mFolderBean;
    }

    /**
     * Does not call invalidate; the new folder appears on the next draw.
     */
    public void setFolderBean(WorkbenchAppFolderBean bean) {
        mFolderBean = bean;
    }

}
