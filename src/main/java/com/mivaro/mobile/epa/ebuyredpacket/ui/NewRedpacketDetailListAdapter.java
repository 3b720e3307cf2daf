/*
 * Shows one section of red packet detail rows, each with an icon, amount, status, packet type,
 * time, optional balance and a divider. setDetailData replaces the rows from a detail bean and
 * addNewData appends further rows. Rows are bound only after setDetailData has stored a non-null
 * bean. The icon type comes from the shared NewRedPacketConfig instance. Neither data method
 * refreshes the list, so callers must notify the adapter after changing data.
 */
package com.mivaro.mobile.epa.ebuyredpacket.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltatro.oa.nzl.util.ui.taskmodel.SectionedBaseAdapter;
import com.mivaro.mobile.epa.ebuyredpacket.R;
import com.mivaro.mobile.epa.ebuyredpacket.bean.NewRedPacketDetailBean;
import com.mivaro.mobile.epa.ebuyredpacket.bean.NewRedPacketDetailItemBean;
import com.mivaro.mobile.epa.ebuyredpacket.config.NewRedPacketConfig;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

import java.util.ArrayList;

public class NewRedpacketDetailListAdapter extends SectionedBaseAdapter {

    /**
     * Single backing list for the one section. setDetailData clears and refills it, and addNewData
     * appends to it.
     */
    public ArrayList<NewRedPacketDetailItemBean> itemList = new ArrayList<>();
    public LayoutInflater inflater;
    public NewRedPacketDetailBean detailBean;
    public NewRedPacketConfig config;

    /**
     * Only the inflater and the config singleton are kept; the context itself is not stored.
     */
    public NewRedpacketDetailListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        config = NewRedPacketConfig.getInstance();
    }

    /**
     * Appends without clearing, so two pages of 20 items give 40 rows. A null or empty list is
     * ignored.
     */
    public void addNewData(ArrayList<NewRedPacketDetailItemBean> data) {
        if (data != null && data.size() != 0) {
            itemList.addAll(data);
        }
    }

    @Override
    public Object getItem(int section, int position) {
        // The section is ignored because there is only one. An out-of-range position returns null.
        if (itemList != null && position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        // Always one section, which is why the other methods never read the section argument.
        return 1;
    }

    @Override
    public int getCountForSection(int section) {
        if (itemList == null) {
            return 0;
        } else {
            return itemList.size();
        }
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Until a non-null detail bean has been set, convertView is handed back unbound, and it
        // may be null.
        if (detailBean == null) {
            return convertView;
        }
        if (itemList == null) {
            return convertView;
        }
        if (position < 0 || position >= itemList.size()) {
            return convertView;
        }
        NewRedPacketDetailItemBean itemBean = itemList.get(position);
        if (convertView == null) {
            // Inflating against parent without attaching lets the parent's layout params apply
            // while the list adds the row itself.
            convertView = inflater.inflate(R.layout.erp_item_redpacket_detail, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.new_redpkg_detail_img);
        TextView amountTv = (TextView) convertView.findViewById(R.id.new_redpkg_detail_amount);
        TextView orderTypeTv = (TextView) convertView.findViewById(R.id.new_redpkg_detail_ordertype);
        TextView pkgTypeTv = (TextView) convertView.findViewById(R.id.new_redpkg_detail_pkgtype);
        TextView dateTv = (TextView) convertView.findViewById(R.id.new_redpkg_detail_date);
        TextView balAmountTv = (TextView) convertView.findViewById(R.id.new_redpkg_detail_balamount);

        // type may be null; the constant-first equals calls handle that. Any value other than
        // "duihuan" or "zhuanchu" falls back to the hongbao drawable.
        String type = config.getIconTypeByCode(itemBean.briefCode);
        if ("duihuan".equals(type)) {
            icon.setBackgroundResource(R.drawable.erp_new_redpacket_detail_duihuan);
        } else if ("zhuanchu".equals(type)) {
            icon.setBackgroundResource(R.drawable.erp_new_redpacket_detail_zhuanchu);
        } else {
            icon.setBackgroundResource(R.drawable.erp_new_redpacket_detail_hongbao);
        }
        amountTv.setText(itemBean.detailAmount);
        orderTypeTv.setText(itemBean.detailStatus);
        pkgTypeTv.setText(itemBean.redPkgType);
        // 时间
        dateTv.setText(itemBean.detailTime);
        // 余额
        if (TextUtils.isEmpty(itemBean.balAmount)) {
            // INVISIBLE keeps the view's space, so rows with and without a balance keep the same
            // layout.
            balAmountTv.setVisibility(View.INVISIBLE);
        } else {
            // The string resource is formatted with the balance as its only argument.
            balAmountTv.setText(String.format(ResUtil.getString(R.string.new_redpkg_detail_balamount), itemBean.balAmount));
            balAmountTv.setVisibility(View.VISIBLE);
        }

        View line = convertView.findViewById(R.id.new_redpgk_detail_item_line);
        // With 5 items, position 4 hides the divider. Other rows set it visible again because a
        // recycled view may still have it hidden.
        if (position == getCountForSection(section) - 1) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            // Inflated with a null parent, so the root's XML layout params are dropped. The cast
            // needs the layout root to be a LinearLayout. A recycled header is returned as it is.
            layout = (LinearLayout) inflater.inflate(R.layout.erp_detail_group_head, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        return layout;
    }

    public void setDetailData(NewRedPacketDetailBean data) {
        // A null bean empties the list and also stops getItemView from binding rows.
        detailBean = data;
        itemList.clear();
        if (detailBean != null && detailBean.detailList != null) {
            itemList.addAll(detailBean.detailList);
        }
    }
}
