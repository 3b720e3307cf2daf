/*
 * Shows a block of text cut to a set number of lines, with a toggle view that switches between
 * that limit and the full text. The layout must hold two TextView children with the ids
 * expanded_text and control_view, looked up after inflation. Each change of text, limit or toggle
 * state sets a relayout flag and requests layout. The next onMeasure then measures the text
 * unclipped and hides the toggle if the text fits in the limit; otherwise it clips the text while
 * collapsed and shows the toggle.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.snmessenger.R;

/**
  * A textview that can be expanded or collapsed.
  */
 public class ExpandableTextView extends LinearLayout {
   private TextView mContentTextView;
   private TextView mControlExpandView;
 
 
   /**
    * Line limit for the collapsed state, read from the maxCollapsedLines attribute; the default
    * Integer.MAX_VALUE means no text exceeds it, so the toggle stays hidden.
    */
   private int mMaxCollapsedLines;
 
 
   private CharSequence mContent;
 
 
   private boolean mCollapsed = true;
 
 
   /**
    * Limit applied to the content while collapsed: equal to mMaxCollapsedLines when collapsed,
    * Integer.MAX_VALUE when expanded.
    */
   private int mMaxLines;
 
 
   /**
    * Set whenever the line count must be rechecked; onMeasure clears it, so measure passes with no
    * change skip the extra work.
    */
   private boolean mRelayout = false;
 
 
   public ExpandableTextView(Context context) {
     this(context, null);
   }
 
 
   public ColorStateList getLinkTextColors() {
     return mContentTextView.getLinkTextColors();
   }
 
 
   public int getMaxCollapsedLines() {
     return mMaxCollapsedLines;
   }
 
 
   public CharSequence getText() {
     return mContent;
   }
 
 
   @Override
   public void invalidateDrawable(Drawable drawable) {
     mContentTextView.invalidateDrawable(drawable);
   }
 
 
   @Override
   public void onFinishInflate() {
     super.onFinishInflate();
     // Copied here because the constructor has already read mMaxCollapsedLines and the view starts
     // collapsed.
     mMaxLines = mMaxCollapsedLines;
     mContentTextView = (TextView) findViewById(R.id.expanded_text);
     if (mContentTextView == null) {
       throw new RuntimeException("Your ExpandableTextView must have a TextView"
               + " whose id attribute is 'R.id.expanded_text'");
     }
     mControlExpandView = (TextView) findViewById(R.id.control_view);
     if (mControlExpandView == null) {
       throw new RuntimeException("Your ExpandableTextView must have a TextView"
               + " whose id attribute is 'R.id.control_view'");
     }
     mControlExpandView.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
         mCollapsed = !mCollapsed;
         if (mCollapsed) {
           mMaxLines = mMaxCollapsedLines;
           mControlExpandView.setText(R.string.view_full_text);
         } else {
           mMaxLines = Integer.MAX_VALUE;
           mControlExpandView.setText(R.string.fold);
         }
         mRelayout = true;
         requestLayout();
       }
     });
     mControlExpandView.setText(R.string.view_full_text);
   }
 
 
   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
     if (!mRelayout) {
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       return;
     }
     mRelayout = false;
     mControlExpandView.setVisibility(View.GONE);
 
 
     // 初始化时,将最大行数设为无限,测算出真实行数,和最大折叠行数进行比较后再处理.
     // 如果把这里的 mContentTextView 换成 this,高度测算不准确,因为截断处会有省略号.
     mContentTextView.setMaxLines(Integer.MAX_VALUE);
     super.onMeasure(widthMeasureSpec, heightMeasureSpec);
     // Example: with a limit of 3, text that wraps to 2 lines returns here with the toggle hidden,
     // while text of 5 lines goes on, is clipped to 3 if collapsed, and is measured again with the
     // toggle shown.
     if (mContentTextView.getLineCount() <= mMaxCollapsedLines) {
       return;
     }
 
 
     if (this.mCollapsed) {
       mContentTextView.setMaxLines(mMaxLines);
     }
     mControlExpandView.setVisibility(View.VISIBLE);
     // A second pass is needed because both the content's line limit and the toggle's visibility
     // changed after the first measurement.
     super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
 
 
   @Override
   public void scheduleDrawable(Drawable drawable, Runnable runnable, long time) {
     mContentTextView.scheduleDrawable(drawable, runnable, time);
   }
 
 
   public void setMaxCollapsedLines(int mMaxCollapsedLines) {
     // An unchanged value returns without a relayout; while expanded only the stored limit changes
     // and the full text stays shown.
     if (this.mMaxCollapsedLines == mMaxCollapsedLines) {
       return;
     }
     mRelayout = true;
     this.mMaxCollapsedLines = mMaxCollapsedLines;
     if (mCollapsed) {
       mMaxLines = mMaxCollapsedLines;
     }
     requestLayout();
   }
 
 
   public void setText(CharSequence content) {
     mContent = content;
     mRelayout = true;
     mContentTextView.setText(content);
     requestLayout();
   }
 
 
   @Override
   public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
     mContentTextView.unscheduleDrawable(drawable, runnable);
   }
 
   public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
     this(context, attrs, 0);
   }
 
   public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
     super(context, attrs, defStyleAttr);
     if (getOrientation() == HORIZONTAL) {
       throw new RuntimeException("Only support VERTICAL orientation layout.");
     }
     TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
     mMaxCollapsedLines = a.getInteger(R.styleable.ExpandableTextView_maxCollapsedLines, Integer.MAX_VALUE);
     a.recycle();
     if (getOrientation() == HORIZONTAL) {
       throw new RuntimeException("Only VERTICAL orientation is supported.");
     }
   }
 }
