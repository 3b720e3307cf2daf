/*
 * Draws a vertical index strip of letters, and a touch or drag on it jumps an attached ListView to
 * the matching section. The strip is split into equal slots, one per letter plus one spare, and
 * the same slot height maps both drawing positions and touch positions. On touch, the chosen
 * letter is shown in a separate TextView. The list's adapter, unwrapped from any
 * WrapperListAdapter, is used as a SectionIndexer to find the row. setTextView must be called
 * before the first touch, and setListView connects the list.
 */
package com.mivaro.calendar.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.mivaro.calendar.library.R;
import com.mivaro.snmessenger.util.DisplayUtils;

@SuppressLint({"ClickableViewAccessibility", "DrawAllocation"})
public class CalendarSideBar extends View {

    // Drawn as the first entry. Selecting it scrolls the list to the top instead of querying the
    // indexer.
    public final static char UP_ARROW = 0x2191;

    /**
     * 当前 SectionIndexer
     */
    private SectionIndexer mSectionIndexer = null;

    /**
     * 字符统计结果列表
     */
    private char[] mLetters;

    /**
     * 当前关联的 ListView
     */
    private ListView mList;

    /**
     * TextView 提示框
     */
    private TextView mDialogText;


    public CalendarSideBar(Context context) {
        super(context);
        init();
    }

    public CalendarSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 获取每个字符所占的高度
     *
     * @return 每个字母高度值
     */
    private int getItemHeight() {
        // Dividing by length + 1 leaves one spare slot after the last letter. Example: 28 letters
        // and a measured height of 580 px give 580 / 29 = 20 px per slot, by integer division.
        return this.getMeasuredHeight() / (mLetters.length + 1);
    }

    /**
     * 初始化 统计字集合
     */
    private void init() {
        mLetters = new char[]{UP_ARROW, 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                'U', 'V', 'W', 'X', 'Y', 'Z', '#'};
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_mid_gray));
        paint.setFakeBoldText(true);// 设置字体为粗体
        paint.setTextSize(DisplayUtils.dp2px(10.0F));// 设置字体大小
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.CENTER);// 对齐方式
        float widthCenter = getMeasuredWidth() / 2f;

        if (mLetters.length > 0) {
            float itemHeight = getItemHeight();
            // Baselines sit at itemHeight × (i + 1). With 20 px slots, the first entry is drawn at
            // y = 20 and '#' at y = 560.
            for (int i = 0; i < mLetters.length; i++) {
                canvas.drawText(String.valueOf(mLetters[i]), widthCenter,
                        itemHeight * (i + 1), paint);
            }
        }
        invalidate();
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // The float Y is cast to int before the division. With 20 px slots, a touch at y = 45.7
        // gives 45 / 20 = 2, which is 'B'.
        int index = (int) event.getY() / getItemHeight();
        // Touches below the last letter, including the spare slot, clamp to '#'; touches above the
        // top clamp to the first entry.
        if (index >= mLetters.length) {
            index = mLetters.length - 1;
        } else if (index < 0) {
            index = 0;
        }

        // Down and move events update the bubble and the list continuously; up, cancel and any
        // other action hide the bubble.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            // 显示被按下字符
            mDialogText.setVisibility(View.VISIBLE);
            mDialogText.setText(String.valueOf(mLetters[index]));
            mDialogText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2px(12.0F));

            // Without a list, the bubble still shows the letter but nothing scrolls.
            if (mList == null) {
                return true;
            }

            // The indexer lookup runs again here in case the adapter was set after setListView.
            if (mSectionIndexer == null) {
                ListAdapter adapter = mList.getAdapter();
                // Peels off every wrapper layer, so the SectionIndexer check applies to the
                // innermost adapter.
                while (adapter instanceof WrapperListAdapter) {
                    adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
                }
                if (adapter instanceof SectionIndexer) {
                    mSectionIndexer = (SectionIndexer) adapter;
                }
            }

            if (mSectionIndexer == null) {
                return true;
            }

            // 实现 选中光标 位置进行变化
            if (index > 0) {
                // The letter's char value is passed as the section argument to the indexer.
                int position = mSectionIndexer.getPositionForSection(mLetters[index]);
                // A negative result leaves the list where it is.
                if (position >= 0) {
                    // Adds the list's header count, so the selection lands on the adapter row and
                    // not on a header.
                    mList.setSelection(position + mList.getHeaderViewsCount());
                }
            } else {    // 定位到顶部
                // Index 0, the first entry, always selects row 0.
                mList.setSelection(0);
            }

        } else {
            mDialogText.setVisibility(View.INVISIBLE);
        }
        // Consumes every touch so the strip keeps receiving the move and up events of the same
        // gesture.
        return true;
    }

    /**
     * 关联 ListView
     *
     * @param list ListView
     */
    public void setListView(ListView list) {
        mList = list;
        // The adapter is read now. If none is set yet, the lookup is repeated on touch.
        ListAdapter adapter = list.getAdapter();
        while (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }

        if (adapter instanceof SectionIndexer) {
            mSectionIndexer = (SectionIndexer) adapter;
        }
    }

    /**
     * 关联一个TextView,一般在父容器中进行操作
     *
     * @param mDialogText 提示框
     */
    public void setTextView(TextView mDialogText) {
        this.mDialogText = mDialogText;
    }
}
