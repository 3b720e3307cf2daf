/*
 * Feeds a banner pager with BannerInfo items. Each page inflates a banner item view and loads the
 * item's image URL into it through the ImageLoader created in onCreateView. Tapping a page opens
 * the item's apply URL in an H5 page. The host fills the list with setNewDatas and may register a
 * BannerAdapterCallback, which receives the SDK result that the H5 page reports. onBindViewHolder
 * relies on onCreateView having already set imageLoader.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.banner.BannerPager;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷支付
 * 支付首页banner adapter
 *
 */

public class QPayBannerAdapter extends BannerPager.BannerAdapter<BannerPager.BannerViewHolder> {


    /**
     * Backing list read by getItemCount and onBindViewHolder. setNewDatas changes its contents in
     * place, so the list reference itself never changes.
     */
    public List<BannerInfo> banners = new ArrayList<>();

    public ImageLoader imageLoader;

    public Context context;

    public QPayBannerAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public BannerPager.BannerViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.paysdk2_banner_item, parent, false);
        // A new ImageWorker replaces the field each time a view is created, so binding uses
        // whichever loader was created last.
        imageLoader = new ImageWorker();
        return new BannerPager.BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerPager.BannerViewHolder holder, int position) {
        final BannerInfo info = banners.get(position);
        ImageView bannerImage = (ImageView) holder.getView(R.id.banner_image);
        ImageLoader.ImageListener imageListener = ImageNetListener.getImageListener(bannerImage, R.drawable.paysdk2_banner_view_bg);
        // A failing image request is only logged, so binding goes on and the click listener below
        // is still attached.
        try {
            imageLoader.get(info.getBannerImage(), imageListener);
        } catch (Exception e) {
            LogUtils.e("BannerImage load exception " + e.getMessage());
        }

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner with no apply URL gets a listener that does nothing. Otherwise
                // "&signWithOutCardNoUnimark=" is appended to the URL, so the apply URL must
                // already carry a query. For an apply URL ending in "?a=1" with no flag, the
                // result ends in "?a=1&signWithOutCardNoUnimark=".
                if (!TextUtils.isEmpty(info.getApplyUrl())) {
                    //统一开通地址重新加上 signWithOutCardNoUnimark 无卡签约 标识
                    String webUrl = info.getApplyUrl() + "&signWithOutCardNoUnimark=" + (TextUtils.isEmpty(info.getSignWithOutCardNoUnimark()) ? "" : info.getSignWithOutCardNoUnimark());
                    // The context given to the constructor must be an Activity, or this cast
                    // throws when a banner is tapped.
                    SNPayH5Manager.getInstance().bannerToSimpleH5Activity((Activity) context, webUrl, true, new SNPayH5Manager.H5BusinessListener() {
                        @Override
                        public void onBusinessCallBack(KernelConfig.SDKResult sdkResult) {
                            // The callback is read at click time, so one set after binding still
                            // receives results; callbackType is always "".
                            if (null != callback) {
                                callback.onUpdate(sdkResult, "");
                            }
                        }
                    }, true);
                }
            }
        });

    }

    public interface BannerAdapterCallback {
        void onUpdate(KernelConfig.SDKResult sdkResult, String callbackType);
    }

    public BannerAdapterCallback callback;

    public void setBannerAdapterCallback(BannerAdapterCallback callback) {
        this.callback = callback;
    }


    /**
     * Clears first, so null or an empty list leaves the adapter with no items.
     */
    public void setNewDatas(List<BannerInfo> banners) {
        this.banners.clear();
        if (banners != null && !banners.isEmpty()) {
            this.banners.addAll(banners);
        }
    }

}
