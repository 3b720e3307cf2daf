/*
 * Builds a sequence of ClingLayout pages from layout resources and steps through them one at a
 * time. The constructor inflates every page and adds it to the parent, hidden. show() starts at
 * the first page. next() then advances mCurrentClingPage and mCurrentCling together and animates
 * the swap. dismiss() dismisses every page. next() throws unless show() has set a current page, so
 * calls must go show() first, then next().
 */
package com.mivaro.snmessenger.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.widget.ClingLayout;
import com.mivaro.snmessenger.widget.ViewUtils;

public class ActivityCling
{

    private Context mContext;

    private ClingLayout[] mClings;

    private ClingLayout mCurrentCling;

    private int mCurrentClingPage;

    /**
     * Each layout is inflated with attachToRoot false and then added through addToParent. All
     * pages exist from the start and differ only in visibility, so layoutResIds must hold at least
     * one id for show() to index page 0.
     */
    public ActivityCling(Context context, int[] layoutResIds, ViewGroup parent)
    {
        mContext = context;

        mClings = new ClingLayout[layoutResIds.length];

        for (int i = 0; i < layoutResIds.length; i++)
        {
            ClingLayout cling = (ClingLayout) LayoutInflater.from(mContext).inflate(layoutResIds[i], parent,
                    false);

            mClings[i] = cling;

            cling.setVisibility(View.GONE);

            cling.addToParent(parent);
        }
    }

    public void dismiss()
    {
        for (int i = 0; i < mClings.length; i++)
        {
            mClings[i].dismiss();
        }
    }

    public boolean isShowing()
    {
        return (mCurrentCling != null) && mCurrentCling.isShowing();
    }

    /**
     * The page counter is incremented before the bounds check. With three pages, a call on page 2
     * raises the counter to 3 and throws "There is no next Cling."
     */
    public void next()
    {
        ClingLayout previousCling = mCurrentCling;

        if (previousCling == null)
        {
            throw new RuntimeException("Can't call next() method if current Cling is null.");
        }

        mCurrentClingPage++;

        if (mCurrentClingPage >= mClings.length)
        {
            throw new RuntimeException("There is no next Cling.");
        }

        mCurrentCling = mClings[mCurrentClingPage];

        mCurrentCling.show();

        int screenWidth = ViewUtils.getScreenWidth(mContext);

        AnimatorSet animatorSet = new AnimatorSet();

        // The outgoing page slides from x 0 to minus the screen width while fading from alpha 1 to
        // 0. The incoming page mirrors this from the right. Both play together with a linear
        // interpolator over a duration read from resources.
        PropertyValuesHolder horizontalMoveOut = PropertyValuesHolder.ofFloat("x", 0, -screenWidth);
        PropertyValuesHolder verticalFadeOut = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0);
        ObjectAnimator animatorOut = ObjectAnimator.ofPropertyValuesHolder(previousCling, horizontalMoveOut,
                verticalFadeOut);

        PropertyValuesHolder horizontalMoveIn = PropertyValuesHolder.ofFloat("x", screenWidth, 0);
        PropertyValuesHolder verticalFadeIn = PropertyValuesHolder.ofFloat("alpha", 0, 1.0f);
        ObjectAnimator animatorIn = ObjectAnimator.ofPropertyValuesHolder(mCurrentCling, horizontalMoveIn,
                verticalFadeIn);

        animatorSet.playTogether(animatorOut, animatorIn);

        animatorSet.setDuration(mContext.getResources().getInteger(R.integer.fade_in_out_anim_duration));
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    /**
     * position indexes the inflated pages in constructor order. A value outside 0..length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setViewOnClickListener(int position, int viewId, View.OnClickListener listener)
    {
        ClingLayout cling = mClings[position];

        cling.setViewOnClickListener(viewId, listener);
    }

    /**
     * isShowing() asks the current page itself, so once that page is dismissed, show() starts over
     * at page 0 instead of returning early.
     */
    public void show()
    {
        if (isShowing())
        {
            return;
        }

        mCurrentClingPage = 0;

        mCurrentCling = mClings[0];

        mCurrentCling.show();
    }

}
