/*
 * Shows one coupon row built from an inflated item layout with a badge TextView and a caption
 * TextView. Both constructors inflate the item and look up its views. setSalseMsg then fills the
 * badge and caption.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;

/**
 * 收银台优惠券布局
 */
public class SdkSalseLayout extends LinearLayout {
    public TextView imgView;
    public TextView txtView;
    public Context context;
    public View itemView;
    public LayoutInflater inflater;

    public SdkSalseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItem(context);
    }


    public SdkSalseLayout(Context context) {
        super(context);
        initItem(context);
    }

    public final void initItem(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout attributes on the item root are not applied
        // before addView.
        itemView = inflater.inflate(R.layout.paysdk2_salse_item, null);
        addView(itemView);

        imgView = (TextView) itemView.findViewById(R.id.paysdk2_item_salse_img);
        txtView = (TextView) itemView.findViewById(R.id.paysdk2_item_salse_txt);
    }

    /**
     * 填充信息
     * @param resId 背景图片
     * @param txtInfo 文字说明
     * @param type 1图片，2数字或字母
     * @param imgInfo 数字或字母
     */

    public void setSalseMsg(int resId, String txtInfo, int type, String imgInfo) {
        // Type 1 sets only the badge background. Type 2 also sets the badge text. Any other type
        // leaves the badge unchanged.
        switch (type) {
            case 1:
                imgView.setBackgroundResource(resId);
                break;
            case 2:
                imgView.setText(imgInfo);
                imgView.setBackgroundResource(resId);
                break;

            default:
                break;
        }
        // The caption is set for every type, including unknown ones.
        txtView.setText(txtInfo);
    }

}
