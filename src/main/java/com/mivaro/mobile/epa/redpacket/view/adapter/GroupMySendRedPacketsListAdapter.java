/*
 * Shows the user's sent group red packets as rows of the same item layout, with a fixed title,
 * total amount, creation time and a status text. Rows are inflated through the owning activity and
 * carry a SendItemHolder in their tag, which is rewritten on each bind. The status code decides
 * both the status colour and whether the refunded amount is appended. The edit methods change
 * sentItems in place and do not notify the list view.
 */
package com.mivaro.mobile.epa.redpacket.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.activity.GroupMyRedPacketsActivity;
import com.mivaro.mobile.epa.redpacket.model.MySendRedPacketsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 群红包我发出的红包列表适配器
 */
public class GroupMySendRedPacketsListAdapter extends BaseAdapter {
    public List<MySendRedPacketsItem> sentItems = new ArrayList<MySendRedPacketsItem>();
    /**
     * Must be set before getView creates its first row, because new rows are inflated through its
     * layout inflater.
     */
    public GroupMyRedPacketsActivity mFragmentActivity;

    @Override
    public int getCount() {
        if (sentItems != null) {
            return sentItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (sentItems == null || sentItems.size() <= position) {
            return null;
        }
        return sentItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SendItemHolder holder;
        // New rows get a fresh holder. Recycled rows reuse the one stored in their tag by the
        // setTag call below.
        if (v == null) {
            v = mFragmentActivity.getLayoutInflater().inflate(R.layout.group_my_redpacket_item, null);
            holder = new SendItemHolder();
        } else {
            holder = (SendItemHolder) v.getTag();
        }
        if (sentItems == null || sentItems.size() <= position) {
            return null;
        }
        MySendRedPacketsItem item = sentItems.get(position);
        // All holder fields are overwritten here, so a recycled row never keeps values from its
        // earlier item.
        holder.orderNo = item.getTaskOrderNo();
        holder.amount = item.getRedPacketAmount();
        holder.createTime = item.getCreateTime();
        holder.redPacketType = item.getRedPacketType();
        holder.refundAmount = item.getRefundAmount();
        holder.status = item.getStatus();
        holder.refundStatus = item.getRefundStatus();


        TextView txtName = (TextView) v.findViewById(R.id.redpacket_item_name);
        TextView txtAmount = (TextView) v.findViewById(R.id.redpacket_item_amount);
        TextView txtTime = (TextView) v.findViewById(R.id.redpacket_item_time);
        TextView txtStatus = (TextView) v.findViewById(R.id.redpacket_item_status);

        txtName.setText("发出的红包");
        txtAmount.setText(holder.amount + "元");
        txtTime.setText(holder.createTime);
        // Status 3 appends the refund amount and 元, so a refund of 2.00 adds 2.00元 after the
        // status text.
        if (item.getStatus() == 3) {
            txtStatus.setText(item.getStatusText() + item.getRefundAmount() + "元");
        } else {
            txtStatus.setText(item.getStatusText());
        }

        try {
            // The colour is set on every bind, so a recycled row does not keep the colour of its
            // earlier status. Statuses 1 and 3 share the first colour, and all others use the
            // second.
            if (item.getStatus() == 1 || item.getStatus() == 3) {
                txtStatus.setTextColor(Color.parseColor("#f15641"));
            } else {
                txtStatus.setTextColor(Color.parseColor("#909090"));
            }
        } catch (Exception e) {

        }

        v.setTag(holder);

        return v;
    }

    /**
     * Null or empty input is ignored; otherwise the items are appended after the current ones.
     */
    public void addMySendRedPacketsList(List<MySendRedPacketsItem> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        if (sentItems == null) {
            sentItems = new ArrayList<MySendRedPacketsItem>();
        }
        sentItems.addAll(list);
    }

    /**
     * Replaces the items only when the new list is non-empty; an empty list leaves the old rows,
     * so clear must be used to empty the adapter.
     */
    public void setMySendRedPacketsList(List<MySendRedPacketsItem> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        if (sentItems == null) {
            sentItems = new ArrayList<MySendRedPacketsItem>();
        }
        sentItems.clear();
        sentItems.addAll(list);
    }


    public void clear() {
        if (sentItems == null) {
            sentItems = new ArrayList<MySendRedPacketsItem>();
        }
        sentItems.clear();

    }


    /**
     * Like ReceiveItemHolder, but it keeps createTime and refundAmount where that one keeps
     * payTime and the sender name.
     */
    public class SendItemHolder {
        public String orderNo = "";//红包单号
        public String amount = "";//红包总金额
        public int redPacketType = 1;//红包类型
        public String createTime = "";//红包创建时间
        public int status = 1;//状态
        public String refundAmount = "";//已退款金额
        public int refundStatus = 0;
    }
}
