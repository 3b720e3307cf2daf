/*
 * Keeps a short rolling list of gift notices in a RecyclerView. addData appends a gift, drops the
 * oldest entry once more than two are held, and asks the GiftItemGoneListener for a gone notice
 * keyed by that gift's timestamp after 3000 ms. removeData takes such a timestamp and removes the
 * head entry only if it still belongs to that gift. Gift timestamps therefore act as item ids
 * shared between the adapter and the listener.
 */
package com.mivaro.snmessenger.videoconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.entity.tcp.GiftEntity;
import com.mivaro.snmessenger.R;

import java.util.LinkedList;

/**
 * 直播中礼物显示适配器
 */

public class LiveGiftRecycleAdapter extends RecyclerView.Adapter<LiveGiftRecycleAdapter.GiftViewHolder> {

    private static final String TAG = "LiveGiftRecycleAdapter";

    public static final long DISPLAY_MIN_DURATION=700;  //最短显示间隔
    private static final long DISPLAY_MAX_DURATION=3000;//最长显示时间
    /**
     * Cap on the visible gift count that addData enforces after each append.
     */
    private static final int DISPLAY_MAX_NUM=2;//最大显示个数

    private LinkedList<GiftEntity> mGiftList;
    private Context mContext;
    private GiftItemGoneListener mGoneListener;

    public LiveGiftRecycleAdapter(Context mContext, LinkedList<GiftEntity> mGiftList, GiftItemGoneListener listener) {
        this.mContext = mContext;
        this.mGiftList = mGiftList;
        this.mGoneListener = listener;
    }

    /**
     * 添加礼物项目view
     */
    public void addData(GiftEntity giftEntity){
        // Inserting at index size appends the gift. The inserted index is size minus one, read
        // after the add.
        mGiftList.add(mGiftList.size(),giftEntity);
        notifyItemInserted(mGiftList.size() - 1);

        // With two gifts shown, a third makes the size 3, so the oldest is dropped and row 0 is
        // removed. Only one entry is trimmed per call, so the cap holds only if the list started
        // with at most two entries.
        if(mGiftList.size()>DISPLAY_MAX_NUM){
            mGiftList.removeFirst();
            notifyItemRemoved(0);
        }
        // The gift's timestamp is passed as the id that later comes back to removeData.
        mGoneListener.sendItemGoneNotify(giftEntity.getTimestamp(), DISPLAY_MAX_DURATION);
    }

    @Override
    public int getItemCount() {
        return mGiftList==null?0:mGiftList.size();
    }

    /**
     * 删除礼物项目view
     */
    public void removeData(long timestamp){
        // Non-positive timestamps and an empty list both return early, so removeFirst and getFirst
        // are never called on an empty list.
        if(timestamp<=0){
            return;
        }
        if(mGiftList.size()==0){
            return;
        }
        // Only the head is compared. If gift A was already evicted by the cap, its later notice
        // finds gift B at the head and removes nothing.
        if(timestamp == mGiftList.getFirst().getTimestamp()){
            mGiftList.removeFirst();
            notifyItemRemoved(0);
        }
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        GiftEntity bean = mGiftList.get(position);
        if(bean ==null){
            return;
        }
        holder.tvName.setText(bean.getSenderName());
        holder.tvMessage.setText(mContext.getResources().getString(R.string.send_flowers));
        int num = bean.getSum();
        // A sum of zero or less is shown as x1.
        if(num>0){
            holder.giftNum.setText("x" + num);
        }else{
            holder.giftNum.setText("x1");
        }
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gift_item, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onViewRecycled(GiftViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder{
        private TextView tvName;
        private TextView tvMessage;
        private TextView giftNum;

        public GiftViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tv_senderName);
            tvMessage = (TextView)itemView.findViewById(R.id.tv_message);
            giftNum = (TextView)itemView.findViewById(R.id.giftNum);
        }
    }

    /**
     * Receives the gift id and the display duration in milliseconds.
     */
    public interface GiftItemGoneListener{
        void sendItemGoneNotify(long id, long duration);
    }
}
