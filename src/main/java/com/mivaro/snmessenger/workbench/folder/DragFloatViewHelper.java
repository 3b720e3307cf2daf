package com.mivaro.snmessenger.workbench.folder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The picture of a workbench item that follows the finger while it is dragged: a copy of the
 * item's look, laid over the screen's content (at the given scale) and centred under the touch.
 */
public class DragFloatViewHelper {

    private ImageView mFloatView;
    private ViewGroup mParent;
    private int mWidth;
    private int mHeight;

    /** Lays the item's copy over the screen at the touch point. */
    public void createView(View source, float rawX, float rawY, float scale) {
        removeView();
        Activity activity = findActivity(source.getContext());
        if (activity == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return;
        }
        mParent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (mParent == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        source.draw(new Canvas(bitmap));
        mWidth = (int) (source.getWidth() * scale);
        mHeight = (int) (source.getHeight() * scale);
        mFloatView = new ImageView(activity);
        mFloatView.setImageBitmap(bitmap);
        mFloatView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFloatView.setAlpha(0.8f);
        mParent.addView(mFloatView, new FrameLayout.LayoutParams(mWidth, mHeight));
        updateView((int) rawX, (int) rawY);
    }

    /** Moves the copy so that its centre is under the finger (screen coordinates). */
    public void updateView(int rawX, int rawY) {
        if (mFloatView == null || mParent == null) {
            return;
        }
        int[] origin = new int[2];
        mParent.getLocationOnScreen(origin);
        mFloatView.setX(rawX - origin[0] - mWidth / 2f);
        mFloatView.setY(rawY - origin[1] - mHeight / 2f);
    }

    public void removeView() {
        if (mFloatView != null && mParent != null) {
            mParent.removeView(mFloatView);
        }
        mFloatView = null;
        mParent = null;
    }

    public View getFloatView() {
        return mFloatView;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
