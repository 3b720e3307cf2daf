/*
 * Builds a header for a ListView that shows a vertical list of recommended banks, each row with an
 * icon, a name and an optional limit line. The constructor inflates the header container right
 * away, so recommendLayout exists before any rows are added. headViewShow is the entry point: it
 * detaches the header and clears the old rows, then rebuilds the rows through addBankItems and
 * addBankItem and attaches the header again. The image loader and the limit format string are
 * shared by every row this object builds.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankInfo;

import java.util.ArrayList;

/**
 * 首次支付头部view
 */
public class QPayFirstHeadView {
    
    /**
     * Inflated once in initHeadView and reused each time headViewShow attaches it to the list.
     */
    public View headView;

    public BaseActivity activity;

    public LayoutInflater inflater;

    public ListView mListView;

    /**
     * Container inside headView that receives one inflated row per bank; headViewShow clears it
     * before refilling.
     */
    public LinearLayout recommendLayout;

    public ImageWorker imgWorker;

    /**
     * Format string with two slots, filled with the single-payment limit first and the daily limit
     * second.
     */
    public String limitStampFormat;

    public QPayFirstHeadView(BaseActivity activity, ListView listView) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.mListView = listView;
        imgWorker = new ImageWorker();
        limitStampFormat = ResUtil.getString(R.string.paysdk2_str_limit_stamp);
        initHeadView();
    }

    /**
     * 添加银行条目
     */
    public final void addBankItem(int index, BankInfo bankInfo, int size) {
        View bankItemView = inflater.inflate(R.layout.paysdk_bank_list_item, null);
        ImageView bankIcon = (ImageView) bankItemView.findViewById(R.id.bank_icon);
        TextView bankName = (TextView) bankItemView.findViewById(R.id.bank_name);
        TextView bankRestrict = (TextView) bankItemView.findViewById(R.id.sdk2_banklist_restrict);
        //添加分割线
        View dividerLine = bankItemView.findViewById(R.id.divider_line);
        // Only the last row hides its divider. With size 3, rows 0 and 1 keep the line and row 2
        // drops it.
        if (index == size - 1) {
            dividerLine.setVisibility(View.GONE);
        }
        // A failed icon request is logged and does not stop the row; the listener shows the
        // default bank drawable in its place.
        try {
            ImageLoader.ImageListener mImgListener = ImageNetListener.getImageListener(bankIcon, R.drawable.paysdk_bank_default);
            imgWorker.get(bankInfo.getBankIconUrl(), mImgListener);
        } catch (Exception e) {
            LogUtils.e("bankIconUrl is wrong");
        }
        bankName.setTextColor(ResUtil.getColor(R.color.paysdk_color_little_gray));
        bankName.setText(bankInfo.getBankRescName());
        // INVISIBLE rather than GONE, so a row without limits keeps the same height as a row with
        // them.
        bankRestrict.setVisibility(View.INVISIBLE);
        // Limits are shown only when both the daily and the single limit are non-empty and not
        // "0". If either one fails the check, the text stays hidden.
        if (!TextUtils.isEmpty(bankInfo.getDayLimit()) && !TextUtils.isEmpty(bankInfo.getSingleLimit()) && !"0".equals(bankInfo.getDayLimit()) && !"0".equals(bankInfo.getSingleLimit())) {
            bankRestrict.setVisibility(View.VISIBLE);
            bankRestrict.setText(String.format(limitStampFormat, StringUtil.fenToYuanForChannel(bankInfo.getSingleLimit()), StringUtil.fenToYuanForChannel(bankInfo.getDayLimit())));
        }

        recommendLayout.addView(bankItemView);
    }

    /**
     * 添加银行集合
     */
    public final void addBankItems(ArrayList<BankInfo> recommendBankList) {
        // A fresh ImageWorker is made for each batch, replacing the one created in the
        // constructor.
        imgWorker = new ImageWorker();
        // A null or empty list adds no rows.
        if (recommendBankList != null && recommendBankList.size() > 0) {
            for (int i = 0; i < recommendBankList.size(); i++) {
                // The list size is passed with each item so addBankItem can tell which row is
                // last.
                addBankItem(i, recommendBankList.get(i), recommendBankList.size());
            }
        }
    }

    /**
     * 控制首次支付头部展示
     */
    public void headViewShow(ArrayList<BankInfo> recommendBankList) {
        // With a null or empty list the header is left exactly as it was.
        if (recommendBankList != null && recommendBankList.size() > 0) {
            // Removing the header and clearing its rows first keeps repeated calls from stacking
            // duplicate rows.
            if (mListView.getHeaderViewsCount() > 0) {
                mListView.removeHeaderView(headView);
                recommendLayout.removeAllViews();
            }
            // The header is attached again only if the list has no header views left after the
            // removal above.
            if (mListView.getHeaderViewsCount() == 0) {
                addBankItems(recommendBankList);
                mListView.addHeaderView(headView);
            }
        }
    }

    /**
     * 初始化头部view
     */
    public void initHeadView() {
        headView = inflater.inflate(R.layout.paysdk_fragment_bankrecommond_layout, null);
        recommendLayout = (LinearLayout) headView.findViewById(R.id.sdk_recommond_layout);
    }

}
