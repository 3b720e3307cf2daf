/*
 * Adapts bound cards to list rows for the card recovery screen; each row shows the bank name and
 * the card number passed through a tail format string resource. The divider under the last row is
 * hidden unless a footer follows, which QuickCardFragment signals through setFootViewTag.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.adapter.SdkAdapter;
import com.mivaro.mobile.paysdk.kernel.password.model.CardBinItemInfo;

import java.util.ArrayList;

/**
 * 描述：找回支付密码银行卡列表适配器
 */
public class RetrieveBankAdapter extends SdkAdapter<CardBinItemInfo> {

    public LayoutInflater inflater;
    public String tailFormat;
    public boolean footViewTag = false;//有底部视图时最后一项仍显示分割线
    public Context context;

    public RetrieveBankAdapter(Context context) {
        // items is the list inherited from SdkAdapter; it starts empty.
        items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        tailFormat = context.getResources().getString(R.string.paysdk2_str_format_tail);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each row starts with the layout's default
        // divider visibility, and only the last row can have its divider hidden.
        convertView = inflater.inflate(R.layout.paysdk2_bank_msg_item, null);
        TextView bankNameText = (TextView) convertView.findViewById(R.id.sdk_bank_list_name);
        bankNameText.setText(items.get(position).getBankName());
        TextView bankNumText = (TextView) convertView.findViewById(R.id.sdk_bank_list_tail);
        bankNumText.setText(String.format(tailFormat, items.get(position).getCardNo()));
        View bankLine = convertView.findViewById(R.id.sdk_bank_list_line);
        if (position == getCount() - 1) {
            if (!footViewTag) {
                bankLine.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public void setFootViewTag(boolean isAdd) {
        this.footViewTag = isAdd;
    }

}
