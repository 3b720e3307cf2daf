/*
 * Backs a list of companies. Each row shows the portrait, the company name and a certification
 * badge chosen by auth type. A ViewHolder stored in each row's tag saves repeated view lookups
 * when the list recycles a row.
 */
package com.mivaro.snmessenger.company;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.SopCompanyInfo;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.List;

public class CompanyInfoListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list passed in is held directly, so any change to it shows on the next redraw. A null
     * list gives a count of 0.
     */
    private List<SopCompanyInfo> mData;

    public CompanyInfoListAdapter(Context context, List<SopCompanyInfo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * No bounds check: a position outside the list throws.
     */
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call; for a recycled row it is replaced by the one
        // stored in the tag.
        ViewHolder viewHolder = new ViewHolder();
        SopCompanyInfo companyInfo = mData.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the root layout parameters in the row XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.company_list_item, null);
            viewHolder.mCompanyIcon = (CircleView) convertView.findViewById(R.id.company_icon);
            viewHolder.mCompanyName = (TextView) convertView.findViewById(R.id.company_name);
            viewHolder.mSopAuth = (TextView) convertView.findViewById(R.id.sop_auth);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show another company's portrait, so both branches always set an
        // image.
        if (!TextUtils.isEmpty(companyInfo.getPortrait())) {// 设置图像
            Drawable drawableLoading = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_server);
            Drawable drawableFomLoadError = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_server);
            PictureDisplayer.displayPortrait(viewHolder.mCompanyIcon,companyInfo.getPortrait(), "permanent", DownloaderConstant.PictureSize.THUM120X120, drawableLoading, drawableFomLoadError, null);
        } else {
            viewHolder.mCompanyIcon.setImageResource(R.drawable.portrait_douya);
        }
        viewHolder.mCompanyName.setText(companyInfo.getCompanyName());
        int authType = companyInfo.getAuthType();
        // 复用的条目可能之前被隐藏过
        viewHolder.mSopAuth.setVisibility(View.VISIBLE);
        // Same badge mapping as the company page, except that type 2 has no store row to reveal
        // here.
        switch (authType) {
        case 0:
            viewHolder.mSopAuth.setText(R.string.uncertified);
            viewHolder.mSopAuth.setTextColor(mContext.getResources().getColor(R.color.snim_white));
            viewHolder.mSopAuth.setBackgroundResource(R.drawable.rectangle_mid_gray);
            break;
        case 1:
            viewHolder.mSopAuth.setText(R.string.douya_certification);
            viewHolder.mSopAuth.setTextColor(mContext.getResources().getColor(R.color.snim_theme_text_color));
            viewHolder.mSopAuth.setBackgroundResource(R.drawable.bg_text_authorizer);
            break;
        case 2: {
            viewHolder.mSopAuth.setText(R.string.sop_certification);
            viewHolder.mSopAuth.setTextColor(mContext.getResources().getColor(R.color.snim_white));
            viewHolder.mSopAuth.setBackgroundResource(R.drawable.rectangle_yellow_orange);
        }
            break;
        default: {
            // For example, type 3 hides the badge; the visibility reset above shows it again when
            // the row is reused.
            viewHolder.mSopAuth.setVisibility(View.GONE);
        }
        }
        return convertView;
    }

    public class ViewHolder {
        public CircleView mCompanyIcon;
        public TextView mCompanyName;
        public TextView mSopAuth;

        /**
         * The constructor is private, so only the adapter creates holders.
         */
        private ViewHolder() {
        }
    }
}
