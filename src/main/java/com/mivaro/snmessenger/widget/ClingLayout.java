/*
 * Overlay container that places each child next to, or centered over, an anchor view looked up by
 * id in the parent view it was added to. Each child's placement rules live in its LayoutParams,
 * read from XML attributes. onLayout first lets FrameLayout lay the children out, then moves each
 * visible child whose anchor is found. addToParent must run before the first layout pass, because
 * layoutChildren searches mParentView. show and dismiss track the showing flag, and dismiss also
 * detaches the container.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.snmessenger.R;

/**
 * instructions ：用于能够依附其它View的布局
 * 不能够设置padding和margin
 * 注意在约束其它位置的依附的时候，要按照自己的坐标系
 * */
public class ClingLayout extends FrameLayout {
    /**
     * Set by show and cleared by dismiss; addToParent does not touch it, so being attached alone
     * does not count as showing.
     */
    private boolean mShowing;
    /**
     * Parent used both to attach or detach this layout and as the search root for every child's
     * anchor id.
     */
    private ViewGroup mParentView;

    public ClingLayout(Context context) {
        this(context, null);
    }

    public ClingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout, and their placement fields all start at
        // zero.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // 这个方法用于解析xml文件，生成ViewGroup.LayoutParam
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Only the base width and height carry over here; the placement fields start at zero, which
     * means center-cover with no anchor id.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // 将其它类型的LayoutParams转换为本布局的LayoutParams
        return new LayoutParams(layoutParams);
    }

    public void addToParent(ViewGroup parentView) {
        // Re-adds when the target differs, or when this layout is no longer its child, such as
        // after dismiss removed it. Calling it again with the same attached parent does nothing.
        if (mParentView != parentView || getParent() != parentView) {
            if (mParentView != null) {
                // Detaching from the old parent first matters because addView throws if the view
                // still has a parent.
                mParentView.removeView(this);
            }
            mParentView = parentView;
            parentView.addView(this);
        }
    }

    public void dismiss() {
        // Only removes while flagged as showing, so a repeated dismiss does nothing.
        if (mShowing) {
            mParentView.removeView(this);
            mShowing = false;
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout's pass runs first; layoutChildren then moves only children whose anchor is
        // found, and the rest keep FrameLayout's placement.
        super.onLayout(changed, left, top, right, bottom);
        layoutChildren();
    }

    private void layoutChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Precondition: mParentView must already be set through addToParent. A child whose
            // anchor id does not resolve under mParentView is skipped.
            View relativeView = mParentView.findViewById(lp.mAnchorView);
            if (relativeView == null) {
                continue;
            }

            // 相对锚点的引用位置
            int anchorLeft = relativeView.getLeft();
            int anchorTop = relativeView.getTop();
            // The size arrays are read as width at index 0 and height at index 1.
            int[] anchorSize = ViewUtils.getMeasureSize(relativeView);
            int[] childSize = ViewUtils.getMeasureSize(child);
            // 根据不同的布局位移计算
            int left, top;
            switch (lp.mLayoutType) {
                case LayoutParams.LAYOUT_TYPE_CENTER_COVER:
                    // Centers the child over the anchor. Anchor left 100 and width 40 with child
                    // width 60 gives 100 - (60-40)/2 = 90, so the 20 extra pixels split evenly on
                    // both sides; the same holds vertically.
                    left = (int) (anchorLeft - (childSize[0] - anchorSize[0]) / 2f);
                    top = (int) (anchorTop - (childSize[1] - anchorSize[1]) / 2f);
                    break;
                case LayoutParams.LAYOUT_TYPE_POINT_ORIENTED:
                    switch (lp.mRelativePoint) {
                        case LayoutParams.POINT_LEFT_TOP:
                            // Puts the child's bottom-right corner on the anchor's top-left
                            // corner, then shifts it by the deltas. Anchor at (100, 200), child
                            // 60x30 and zero deltas gives left 40, top 170.
                            left = anchorLeft + lp.mDeltaX - childSize[0];
                            top = anchorTop + lp.mDeltaY - childSize[1];
                            break;
                        case LayoutParams.POINT_RIGHT_TOP:
                            // The other corners follow the same pattern: adding the anchor's size
                            // moves past its right or bottom edge, and subtracting the child's
                            // size ends the child before the left or top edge.
                            left = anchorLeft + lp.mDeltaX + anchorSize[0];
                            top = anchorTop + lp.mDeltaY - childSize[1];
                            break;
                        case LayoutParams.POINT_BOTTOM_LEFT:
                            left = anchorLeft + lp.mDeltaX - childSize[0];
                            top = anchorTop + lp.mDeltaY + anchorSize[1];
                            break;
                        case LayoutParams.POINT_BOTTOM_RIGHT:
                            left = anchorLeft + lp.mDeltaX + anchorSize[0];
                            top = anchorTop + lp.mDeltaY + anchorSize[1];
                            break;
                        default:
                            // 未知定点时与锚点左上角对齐
                            left = anchorLeft;
                            top = anchorTop;
                            break;
                    }
                    break;
                case LayoutParams.LAYOUT_TYPE_SIDE_ORIENTED:
                    switch (lp.mRelativeSide) {
                        case LayoutParams.SIDE_LEFT:
                            left = anchorLeft + lp.mDeltaX - childSize[0];
                            // Side placement applies the delta only along the chosen side's axis
                            // and centers on the other axis, with integer division truncating the
                            // half-difference.
                            top = anchorTop - (childSize[1] - anchorSize[1]) / 2;
                            break;
                        case LayoutParams.SIDE_RIGHT:
                            left = anchorLeft + lp.mDeltaX + anchorSize[0];
                            top = anchorTop - (childSize[1] - anchorSize[1]) / 2;
                            break;
                        case LayoutParams.SIDE_TOP:
                            left = anchorLeft - (childSize[0] - anchorSize[0]) / 2;
                            top = anchorTop + lp.mDeltaY - childSize[1];
                            break;
                        case LayoutParams.SIDE_BOTTOM:
                            left = anchorLeft - (childSize[0] - anchorSize[0]) / 2;
                            top = anchorTop + lp.mDeltaY + anchorSize[1];
                            break;
                        default:
                            // 未知定边时与锚点左上角对齐
                            left = anchorLeft;
                            top = anchorTop;
                            break;
                    }
                    break;
                default:
                    // A layout type outside 0 to 2 stops layout with an exception, while unknown
                    // points and sides fall back to top-left alignment.
                    throw new RuntimeException("Unknown layout type,tpye=" + lp.mLayoutType);
            }
            // The child keeps its measured size, so only its position changes here.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public void setViewOnClickListener(int id, OnClickListener l) {
        // Searches only this layout's own subtree; the id must exist under it, or the call fails
        // on the missing view.
        findViewById(id).setOnClickListener(l);
    }

    public void show() {
        // Visibility is set only when the layout is not already visible. show does not attach the
        // layout, so addToParent is still needed to put it on screen.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        mShowing = true;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /**
         * Layout type values compared against mLayoutType; 0 is also the value left when no type
         * is given, which gives center-cover.
         */
        public static final int LAYOUT_TYPE_CENTER_COVER = 0;

        public static final int LAYOUT_TYPE_POINT_ORIENTED = 1;
        /**
         * Point and side constants are read only under their own layout type, so the same numbers
         * can repeat across the two groups.
         */
        public static final int POINT_LEFT_TOP = 0;
        public static final int POINT_RIGHT_TOP = 1;
        public static final int POINT_BOTTOM_RIGHT = 2;
        public static final int POINT_BOTTOM_LEFT = 3;

        public static final int LAYOUT_TYPE_SIDE_ORIENTED = 2;
        public static final int SIDE_LEFT = 0;
        public static final int SIDE_TOP = 1;
        public static final int SIDE_RIGHT = 2;
        public static final int SIDE_BOTTOM = 3;

        public int mLayoutType;
        public int mAnchorView;//偏移的锚点View
        /**
         * Pixel offsets applied in the corner or side direction; center-cover ignores them.
         */
        public int mDeltaX;
        public int mDeltaY;
        public int mRelativePoint;//定点参数
        public int mRelativeSide;//定边参数

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Only attributes present in the XML are visited, through getIndexCount and getIndex,
            // so absent ones keep their field default of zero.
            final TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.ClingViewGroup);
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                // 按ClingViewGroup属性在数组中的下标解析
                switch (attr) {
                    case R.styleable.ClingViewGroup_cling_anchorView:
                        // A missing id reference falls back to View.NO_ID.
                        mAnchorView = a.getResourceId(attr, View.NO_ID);
                        break;
                    case R.styleable.ClingViewGroup_cling_layoutType:
                        mLayoutType = a.getInt(attr, 0);
                        break;
                    case R.styleable.ClingViewGroup_cling_deltaX:
                        mDeltaX = a.getDimensionPixelSize(attr, 0);
                        break;
                    case R.styleable.ClingViewGroup_cling_deltaY:
                        mDeltaY = a.getDimensionPixelSize(attr, 0);
                        break;
                    case R.styleable.ClingViewGroup_cling_relativePoint:
                        mRelativePoint = a.getInt(attr, 0);
                        break;
                    case R.styleable.ClingViewGroup_cling_relativeSide:
                        mRelativeSide = a.getInt(attr, 0);
                        break;
                }
            }
            //如果给了资源集合数组，一定要recycle()释放，否则无法在回收
            a.recycle();
        }
    }
}
