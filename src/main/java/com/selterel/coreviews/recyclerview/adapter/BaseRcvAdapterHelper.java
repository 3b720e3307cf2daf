/*
 * RecyclerView holder that caches child-view lookups in a SparseArray so rebinding avoids repeated
 * findViewById walks. Each setter fetches its view through findViewCached, casts it to the widget
 * type it needs, applies one property and returns this so calls chain. Lookups under a different
 * parent go through findChildViewCached, whose keys add the parent's hashCode to the id. viewGroup
 * is only stored and returned.
 */
package com.selterel.coreviews.recyclerview.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * item复用的viewHolder
 */

public  class BaseRcvAdapterHelper extends RecyclerView.ViewHolder {
    /**
     * One map for both key kinds: bare view ids from findViewCached and id plus parent hashCode
     * from findChildViewCached.
     */
    public SparseArray<View> views;
    public ViewGroup viewGroup;

    public BaseRcvAdapterHelper(View itemView) {
        super(itemView);
        this.views = new SparseArray<View>();
    }

    public  <T extends View> T findViewCached(int viewId) {
        View view = views.get(viewId);
        // A missing id makes findViewById return null, which is stored, but get then still returns
        // null, so a missing view is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong T surfaces as ClassCastException at the caller's assignment, not
        // here.
        return (T) view;
    }
    public  <T extends View> T findChildViewCached(int viewId, View parentView) {
        // Key is the parent's hashCode plus the id; e.g. hashCode 1000 and id 5 give key 1005. The
        // int sum may wrap on overflow and still works as a key.
        View view = views.get(parentView.hashCode() + viewId);
        if (view == null) {
            view = parentView.findViewById(viewId);
            // Same sum written in the other order, so store and lookup use the same key.
            views.put(viewId + parentView.hashCode(), view);
        }
        return (T) view;
    }

    public Button getButton(int viewId) {
        return (Button) findViewCached(viewId);
    }

    public View getConvertView() {
        return itemView;
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) findViewCached(viewId);
    }

    public TextView getTextView(int viewId) {
        return (TextView) findViewCached(viewId);
    }

    /**
     * 实现通用的getView方法
     */
    public <T extends View> T getView(int viewId) {
        return findViewCached(viewId);
    }
    /**
     * Null until setViewGroup is called.
     */
    public ViewGroup getViewGroup() {
        return viewGroup;
    }


    public BaseRcvAdapterHelper linkify(int viewId) {
        TextView view = findViewCached(viewId);
        // Linkify.ALL turns every pattern kind Linkify knows in the current text into links; the
        // view must be a TextView or the cast fails.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }
    public BaseRcvAdapterHelper setAdapter(int viewId, Adapter adapter) {
        AdapterView view = findViewCached(viewId);
        view.setAdapter(adapter);
        return this;
    }
    /**
     * 设置Alpha值
     */
    public BaseRcvAdapterHelper setAlpha(int viewId, float alpha) {
        // View.setAlpha exists only from API 11, so older devices get a zero-length AlphaAnimation
        // whose fillAfter keeps the chosen alpha after it ends.
        if (Build.VERSION.SDK_INT < 11) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            findViewCached(viewId).startAnimation(alphaAnimation);
        } else {
            findViewCached(viewId).setAlpha(alpha);
        }
        return this;
    }
    public BaseRcvAdapterHelper setBackgroundColor(int viewId, int color) {
        View view = findViewCached(viewId);
        view.setBackgroundColor(color);
        return this;
    }
    /**
     * 设置背景资源
     */
    public BaseRcvAdapterHelper setBackgroundRes(int viewId, int backGroundId) {
        findViewCached(viewId).setBackgroundResource(backGroundId);
        return this;
    }
    public BaseRcvAdapterHelper setChecked(int viewId, boolean state) {
        // The view must implement Checkable, e.g. CheckBox or Switch, or the cast throws.
        Checkable view = (Checkable) findViewCached(viewId);
        view.setChecked(state);
        return this;
    }

    public BaseRcvAdapterHelper setHeightRatio(int viewId, float ratio, float designViewHeight) {
        View view = findViewCached(viewId);
        // Height is ratio times designViewHeight, truncated; e.g. 0.5 and 375 give 187. Only
        // FrameLayout, LinearLayout or RelativeLayout parents, or their subclasses, are handled;
        // any other parent leaves the view unchanged.
        if(view.getParent() instanceof FrameLayout){
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
            p.height = (int) (ratio * designViewHeight);
            // Setting the params back is what triggers the relayout; changing height alone would
            // not.
            view.setLayoutParams(p);
        }else if(view.getParent() instanceof LinearLayout){
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            p.height = (int) (ratio * designViewHeight);
            view.setLayoutParams(p);
        }else if(view.getParent() instanceof RelativeLayout){
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
            p.height = (int) (ratio * designViewHeight);
            view.setLayoutParams(p);
        }

        return this;
    }
    public BaseRcvAdapterHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findViewCached(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }
    public BaseRcvAdapterHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findViewCached(viewId);
        view.setImageDrawable(drawable);
        return this;
    }
    public BaseRcvAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = findViewCached(viewId);
        view.setImageResource(imageResId);
        return this;
    }
    public BaseRcvAdapterHelper setMax(int viewId, int max) {
        ProgressBar view = findViewCached(viewId);
        view.setMax(max);
        return this;
    }
    public BaseRcvAdapterHelper setOnClickListener(
            int viewId, View.OnClickListener listener) {
        View view = findViewCached(viewId);
        view.setOnClickListener(listener);
        return this;
    }
    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }
    public BaseRcvAdapterHelper setOnLongClickListener(
            int viewId, View.OnLongClickListener longClickListener) {
        View view = findViewCached(viewId);
        view.setOnLongClickListener(longClickListener);
        return this;
    }

    public BaseRcvAdapterHelper setTag(int viewId, int key, Object tag) {
        View view = findViewCached(viewId);
        // View.setTag(int, Object) requires key to be an application resource id and throws
        // IllegalArgumentException otherwise.
        view.setTag(key, tag);
        return this;
    }

    public BaseRcvAdapterHelper setOnTouchListener(int viewId,
                                                             View.OnTouchListener touchListener) {
        View view = findViewCached(viewId);
        view.setOnTouchListener(touchListener);
        return this;
    }

    public BaseRcvAdapterHelper setProgress(int viewId, int progress) {
        ProgressBar view = findViewCached(viewId);
        view.setProgress(progress);
        return this;
    }

    public BaseRcvAdapterHelper setProgress(int viewId, int progress, int max) {
        ProgressBar view = findViewCached(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max; the
        // reverse order could cut the new value down to the old max.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public BaseRcvAdapterHelper setRating(int viewId, float rating) {
        RatingBar view = findViewCached(viewId);
        view.setRating(rating);
        return this;
    }

    public BaseRcvAdapterHelper setRating(int viewId, float rating, int max) {
        RatingBar view = findViewCached(viewId);
        // Max goes first, as in setProgress, so the rating is applied against the new max rather
        // than the old one.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public  <T extends View> T getView(int viewId, View parentView) {
        return findChildViewCached(viewId,parentView);
    }

    public BaseRcvAdapterHelper setTag(int viewId, Object tag) {
        View view = findViewCached(viewId);
        view.setTag(tag);
        return this;
    }

    public BaseRcvAdapterHelper setText(int viewId, String value) {
        TextView view = findViewCached(viewId);
        view.setText(value);
        return this;
    }
    public BaseRcvAdapterHelper setText(int viewId, Spanned value) {
        TextView view = findViewCached(viewId);
        view.setText(value);
        return this;
    }
    public BaseRcvAdapterHelper setText(int viewId, View parentView, String value) {
        // Looks the TextView up under parentView rather than itemView, cached under the id plus
        // parent hashCode key.
        TextView view = findChildViewCached(viewId, parentView);
        view.setText(value);
        return this;
    }
    public BaseRcvAdapterHelper setText(int viewId, View parentView, Spanned value) {
        TextView view = findChildViewCached(viewId, parentView);
        view.setText(value);
        return this;
    }

    public BaseRcvAdapterHelper setTextColor(int viewId, int textColor) {
        TextView view = findViewCached(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseRcvAdapterHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = findViewCached(viewId);
        // Resources.getColor(int) turns the color resource id into an ARGB int, resolved without
        // any theme.
        view.setTextColor(view.getResources().getColor(textColorRes));
        return this;
    }

    public BaseRcvAdapterHelper setTypeface(Typeface typeface, int... viewIds) {
        // An empty id list makes this a no-op.
        for (int viewId : viewIds) {
            TextView view = findViewCached(viewId);
            view.setTypeface(typeface);
            // ORs the subpixel flag into the existing paint flags, so flags already set stay on.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }
    public BaseRcvAdapterHelper setTypeface(int viewId, Typeface typeface) {
        TextView view = findViewCached(viewId);
        view.setTypeface(typeface);
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    public BaseRcvAdapterHelper setVisible(int viewId, boolean visible) {
        View view = findViewCached(viewId);
        // false maps to GONE, not INVISIBLE, so the hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

}
