/*
 * Sizes the grid from the adapter's item count each time layout params are set. One picture fills
 * the width and a third of the display height. Two or three sit in one row, four in two rows of
 * two, five or six in two rows of three, and seven or more in a box sized for three rows of three.
 * The adapter must be set before setLayoutParams is called, or the params pass through untouched.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.util.DisplayUtils;

public class PictureGridView extends GridView {

    /**
     * The spacing values are added as raw pixels, while picture sizes are first converted with
     * dip2px.
     */
    private static final int VERTICAL_SPACE = 3;// 垂直方向图片之间的间隔
    private static final int HORIZONTAL_SPACE = 3;// 水平方向图片之间的间隔
    private static final int HEIGHT_PIC = 85;// 每张图片的高度
    private static final int WIDTH_PIC = 85;// 每张图片的宽度
   
    public PictureGridView(Context context) {
        super(context);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (getAdapter() == null) {
            super.setLayoutParams(params);
            return;
        }
        // Both a missing adapter and an empty one leave the caller's params unchanged.
        int count = getAdapter().getCount();// 图片数量
        if (count == 0) {
            super.setLayoutParams(params);
            return;
        }
        if (count == 1) {
            setNumColumns(1);
            params.width = LayoutParams.MATCH_PARENT;
            params.height = DisplayUtils.getDisplayHeight() / 3;
        }
        // 多张图片时默认按3列摆放
        else if (count > 1) {
            // Three columns is the default; the branches below override it for two to four
            // pictures, so five or more keep three.
            setNumColumns(3);
            // 最多3张图片的情况
            if (count <= 3) {
                setNumColumns(count);
                // For example, 2 pictures give a width of 2 × dip2px(85) + 9 px and a height of
                // dip2px(85) + 6 px.
                params.width = count * DensityUtils.dip2px(WIDTH_PIC) + VERTICAL_SPACE * (count + 1);
                params.height = DensityUtils.dip2px(HEIGHT_PIC) + HORIZONTAL_SPACE * 2;
            }
            // 最多6张图片的情况
            else if (count > 3 && count <= 6) {
                // 如果图片等于4时，则分两行两列摆放
                if (count == 4) {
                    setNumColumns(2);
                    params.width = 2 * DensityUtils.dip2px(WIDTH_PIC) + 3 * VERTICAL_SPACE;
                    params.height = DensityUtils.dip2px(HEIGHT_PIC) * 2 + 3 * HORIZONTAL_SPACE;
                }
                // 否则其他图片数量按两行三列摆放
                else {
                    // Five or six pictures use three columns and two rows: three picture widths
                    // plus 12 px wide, two picture heights plus 9 px tall.
                    params.width =  + 3 * DensityUtils.dip2px(WIDTH_PIC) + 4 * VERTICAL_SPACE;
                    params.height = DensityUtils.dip2px(HEIGHT_PIC) * 2 + 3 * HORIZONTAL_SPACE;
                }
            }
            // 其他图片数量按三行三列摆放
            else {
                // Seven or more get a fixed height of three picture rows plus 15 px.
                params.width = 3 * DensityUtils.dip2px(WIDTH_PIC) + 4 * VERTICAL_SPACE;
                params.height = 3 * DensityUtils.dip2px(HEIGHT_PIC) + 5 * HORIZONTAL_SPACE;
            }

        }
        // The params object passed in is changed in place before being handed on.
        super.setLayoutParams(params);

    }
    public PictureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PictureGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

}
