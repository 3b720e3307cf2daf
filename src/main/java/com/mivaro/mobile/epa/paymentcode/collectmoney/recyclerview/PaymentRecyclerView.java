package com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The collect-money lists: a vertical RecyclerView, ready for an adapter.
 */
public class PaymentRecyclerView extends RecyclerView {

    public PaymentRecyclerView(Context context) {
        this(context, null);
    }

    public PaymentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
