// Stand-in for the platform's animated image view (android.support.rastermill), which no registry
// serves here. It runs an animatable drawable while the view is shown and stops it otherwise.
package android.support.rastermill;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AnimatedImageView extends ImageView {
    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable old = getDrawable();
        if (old instanceof Animatable && old != drawable) {
            ((Animatable) old).stop();
        }
        super.setImageDrawable(drawable);
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        Drawable d = getDrawable();
        if (d instanceof Animatable) {
            ((Animatable) d).stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        Drawable d = getDrawable();
        if (d instanceof Animatable) {
            if (getVisibility() == VISIBLE && isAttachedToWindow()) {
                ((Animatable) d).start();
            } else {
                ((Animatable) d).stop();
            }
        }
    }
}
