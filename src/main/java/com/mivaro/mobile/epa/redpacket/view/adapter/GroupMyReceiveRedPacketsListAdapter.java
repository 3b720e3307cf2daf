/*
 * Shows received group red packets as rows of one item layout with the sender, amount, pay time
 * and status text. getView inflates new rows through the owning activity and keeps a
 * ReceiveItemHolder in each row's tag. The add, set and clear methods change receivedItems in
 * place and do not notify the list view.
 */
package com.mivaro.mobile.epa.redpacket.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.activity.GroupMyRedPacketsActivity;
import com.mivaro.mobile.epa.redpacket.model.MyReceiveRedPacketsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 群红包收到的红包列表适配器
 */
public class GroupMyReceiveRedPacketsListAdapter extends BaseAdapter {
    public List<MyReceiveRedPacketsItem> receivedItems = new ArrayList<MyReceiveRedPacketsItem>();
    /**
     * Must be assigned before the first new row is drawn, since getView inflates rows with its
     * layout inflater.
     */
    public GroupMyRedPacketsActivity mFragmentActivity;


    @Override
    public int getCount() {
        if (receivedItems != null) {
            return receivedItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (receivedItems == null || receivedItems.size() <= position) {
            return null;
        }
        return receivedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ReceiveItemHolder holder;
        // A recycled row takes back the holder stored on it by setTag below; a new row gets a
        // fresh one.
        if (v == null) {
            v = mFragmentActivity.getLayoutInflater().inflate(R.layout.group_my_redpacket_item, null);
            holder = new ReceiveItemHolder();
        } else {
            holder = (ReceiveItemHolder) v.getTag();
        }
        if (receivedItems == null || receivedItems.size() <= position) {
            return null;
        }
        MyReceiveRedPacketsItem item = receivedItems.get(position);
        // Every holder field is rewritten on each bind, so a recycled row never keeps the previous
        // item's values.
        holder.orderNo = item.getTaskOrderNo();
        holder.amount = item.getAmount();
        holder.payTime = item.getPayedTime();
        holder.redPacketType = item.getRedPacketType();
        holder.senderName = item.getSendUserName();
        holder.status = item.getStatus();
        holder.refundStatus = item.getRefundStatus();

        TextView txtName = (TextView) v.findViewById(R.id.redpacket_item_name);
        TextView txtAmount = (TextView) v.findViewById(R.id.redpacket_item_amount);
        TextView txtTime = (TextView) v.findViewById(R.id.redpacket_item_time);
        TextView txtStatus = (TextView) v.findViewById(R.id.redpacket_item_status);

        // The sender is followed by 的红包 and the amount by 元, so an amount of 1.50 shows as 1.50元.
        txtName.setText(holder.senderName + "的红包");
        txtAmount.setText(holder.amount + "元");
        txtTime.setText(holder.payTime);
        txtStatus.setText(item.getStatusText());
        v.setTag(holder);

        return v;
    }


    /**
     * A null or empty list is ignored; otherwise its items are appended after the current ones.
     */
    public void addMyReceiveHBList(List<MyReceiveRedPacketsItem> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        if (receivedItems == null) {
            receivedItems = new ArrayList<MyReceiveRedPacketsItem>();
        }
        receivedItems.addAll(list);
    }

    /**
     * A null or empty list leaves the current rows in place, so clear is the way to empty the
     * adapter.
     */
    public void setMyReceiveHBList(List<MyReceiveRedPacketsItem> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        if (receivedItems == null) {
            receivedItems = new ArrayList<MyReceiveRedPacketsItem>();
        }
        receivedItems.clear();
        receivedItems.addAll(list);
    }


    public void clear() {
        if (receivedItems == null) {
            receivedItems = new ArrayList<MyReceiveRedPacketsItem>();
        }
        receivedItems.clear();
    }

    /**
     * Holds a copy of the bound item's fields; the defaults apply only until the first bind.
     */
    public class ReceiveItemHolder {
        public String orderNo = "";//红包单号
        public String amount = "";//红包金额
        public int redPacketType = 1;//红包类型
        public String payTime = "";//红包支付时间
        public int status = 1;//状态
        public String senderName = "";//发群红包的人
        public int refundStatus = 0;//退款状态
    }
}
