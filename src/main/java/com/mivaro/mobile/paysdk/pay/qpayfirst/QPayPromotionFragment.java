/*
 * Screen that lists the promotion details for a first-time credit-card payment. It reuses the
 * installment layout, with a close icon and the promotion title in the title bar. onCreate builds
 * the adapter from the "promotions" argument, and initView binds it to the list after wiring the
 * title bar. The title bar's flag 0 pops this fragment off the back stack.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkPromotionAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PromotionTipsDetail;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.ArrayList;

/**
 * 信用卡首次支持促销信息 fragment
 */
public class QPayPromotionFragment extends BaseFragment {


    public static final String TAG = "QPayPromotionFragment";

    /**
     * 标题栏
     */
    public SheetPayTitleBar titleBar;

    /**
     * 内容
     */
    public ListView listView;

    /**
     * 促销信息
     */
    public ArrayList<PromotionTipsDetail> promotions;


    public SdkPromotionAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the adapter stays null, so initView sets a null adapter and the list
        // stays empty.
        if (bundle != null) {
            promotions = bundle.getParcelableArrayList("promotions");
            adapter = new SdkPromotionAdapter(getActivity(),promotions);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout and view ids as QPayInstallmentFragment; only the title, the icon and the
        // adapter differ.
        View view = inflater.inflate(R.layout.paysdk2_credit_card_install, null);
        interceptViewClickListener(view);
        initView(view);
        return view;
    }

    public final void initView(View view) {
        if (view != null) {
            titleBar = (SheetPayTitleBar) view.findViewById(R.id.credit_card_install_titlebar);
            listView = (ListView) view.findViewById(R.id.credit_card_install_lv);
            //标题栏初始 与点击事件设置
            titleBar.initTitleBar(R.string.sheet_pay_salse_tip2, R.drawable.paysdk2_close, 1001);
            titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
                @Override
                public void onTitleBarClickListener(int flag) {
                    switch (flag) {
                        case 0:
                            //关闭页面
                            QPayPromotionFragment.this.getFragmentManager().popBackStack();
                            break;
                    }

                }
            });

        }
        // Runs outside the null check, so it depends on initView getting an inflated view with
        // this list id.
        listView.setAdapter(adapter);

    }


}
