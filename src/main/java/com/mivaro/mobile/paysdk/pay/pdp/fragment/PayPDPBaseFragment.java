/*
 * Gives the PDP sheet pages a shared frame: onCreateView inflates a common layout holding a title
 * bar, a title divider and a content container, puts the subclass's own layout into that
 * container, then has the subclass bind its views and load its data, in that order.
 */
package com.mivaro.mobile.paysdk.pay.pdp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public abstract class PayPDPBaseFragment extends NewPayBaseFragment {

    public View rootView;

    public SheetPayTitleBar titleBar;

    public FrameLayout contentLayout;

    public NewPayBaseFragment fragment;

    public View titleLine;

    public long startTime = 0;

    public String pageTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //拼购Tag
        pageTag = "sdk2.0-支付-拼购促销";
        fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_pdp_fragment, null);
        interceptViewClickListener(rootView);
        // Must run before the content is added, because it is what sets contentLayout.
        initView(rootView);

        View contentView = inflater.inflate(setContentView(),
                null);
        contentLayout.addView(contentView);

        // Runs after the content is attached, so subclass ids inside it can be found from
        // rootView.
        bindViews(rootView);

        // Runs last, so loaded data can fill views that are already bound.
        loadData();
        return rootView;
    }

    public final void initView(View rootView) {
        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_pdp_titlebar);
        titleLine = findView(rootView, R.id.titleLine);
        contentLayout = (FrameLayout) findView(rootView, R.id.paysdk_pdp_sheet_layout);
    }

    public abstract int setContentView();

    public abstract void bindViews(View rootView);

    public abstract void loadData();
}
