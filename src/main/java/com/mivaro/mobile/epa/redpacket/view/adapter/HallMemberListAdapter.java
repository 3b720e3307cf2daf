/*
 * Builds the member rows of one red-packet detail list. getView inflates or reuses a row holding a
 * HallMemberListViewHolder in its tag, and calls bindItem with the member at that position.
 * bindItem shows alias and paid time, marks the current account's row, and decides whether
 * photoBest, bestIcon and spaceView appear. It fills the money text either from the task-level
 * status or through bindAmount. setTaskStatus must run before any row binds, and the current
 * account number is fetched from EPAModule on each check.
 */
package com.mivaro.mobile.epa.redpacket.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule;
import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.model.RedPacketsDetailListBean;
import com.mivaro.mobile.epa.redpacket.model.RedPacketsDetailListBean.RedPacketsMemberListInfo;

public class HallMemberListAdapter extends BaseListAdapter <RedPacketsMemberListInfo>{
    public LayoutInflater inflater;
    /**
     * Null until setTaskStatus runs; bindItem calls equals on it for every row.
     */
    public String status;

    /**
     * No Context is kept; only the inflater is taken from it.
     */
    public HallMemberListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches a row's child views for reuse. Setters store the given view and return it, and
     * getters return the stored view.
     */
    public static class HallMemberListViewHolder {
        public View spaceView;
        public ImageView photo;
        public ImageView photoBest;
        public ImageView meImg;
        public ImageView bestIcon;
        public TextView accountText;
        public TextView timeText;
        public TextView moneyText;

        public static View getSpaceView(HallMemberListViewHolder t) {
            return t.spaceView;
        }

        public static View setSpaceView(HallMemberListViewHolder t, View spaceView) {
            t.spaceView = spaceView;
            return t.spaceView;
        }

        public static ImageView getPhotoBest(HallMemberListViewHolder t) {
            return t.photoBest;
        }

        public static ImageView setPhotoBest(HallMemberListViewHolder t, ImageView photoBest) {
            t.photoBest = photoBest;
            return t.photoBest;
        }

        public static ImageView getBestIcon(HallMemberListViewHolder t) {
            return t.bestIcon;
        }

        public static ImageView setBestIcon(HallMemberListViewHolder t, ImageView bestIcon) {
            t.bestIcon = bestIcon;
            return t.bestIcon;
        }


        public static ImageView getMeImg(HallMemberListViewHolder t) {
            return t.meImg;
        }

        public static ImageView setMeImg(HallMemberListViewHolder t, ImageView meImg) {
            t.meImg = meImg;
            return t.meImg;
        }





        public static ImageView setPhoto(HallMemberListViewHolder t, ImageView photo) {
            t.photo = photo;
            return t.photo;
        }



        public static TextView getAccountText(HallMemberListViewHolder t) {
            return t.accountText;
        }

        public static TextView setAccountText(HallMemberListViewHolder t, TextView accountText) {
            t.accountText = accountText;
            return t.accountText;
        }

        public static TextView getTimeText(HallMemberListViewHolder t) {
            return t.timeText;
        }

        public static TextView setTimeText(HallMemberListViewHolder t, TextView timeText) {
            t.timeText = timeText;
            return t.timeText;
        }

        public static TextView getMoneyText(HallMemberListViewHolder t) {
            return t.moneyText;
        }

        public static TextView setMoneyText(HallMemberListViewHolder t, TextView moneyText) {
            t.moneyText = moneyText;
            return t.moneyText;
        }
    }


    /**
     * The money text is hidden when getAmount is 0. Otherwise it shows only for subTaskStatus 13
     * or 15, and a member whose isSelfJoin() is true also needs isSelfOpen(). Every branch sets
     * visibility, so a reused row never keeps a previous amount visible.
     */
    public final void bindAmount(HallMemberListViewHolder holder,  RedPacketsMemberListInfo item){
        if (item.getAmount == 0){
            HallMemberListViewHolder.getMoneyText(holder).setVisibility(View.INVISIBLE);
        } else if (item.isSelfJoin()) {
            RedPacketsDetailListBean.RedPacketsMemberListInfo info = item;
            if (info.isSelfOpen()) {
                if (item.subTaskStatus.equals("13") || item.subTaskStatus.equals("15")) {
                    // Shown as the converted amount followed by the unit. Hidden branches leave
                    // the old text in place but invisible.
                    String sPerAmount = AmountUtils.convertF2Y(item.getAmount + "");
                    HallMemberListViewHolder.getMoneyText(holder).setVisibility(View.VISIBLE);
                    HallMemberListViewHolder.getMoneyText(holder).setText(sPerAmount + "元");
                } else {
                    HallMemberListViewHolder.getMoneyText(holder).setVisibility(View.INVISIBLE);
                }
            } else {
                HallMemberListViewHolder.getMoneyText(holder).setVisibility(View.INVISIBLE);
            }
        } else {
            if (item.subTaskStatus.equals("13") || item.subTaskStatus.equals("15")) {
                String sPerAmount = AmountUtils.convertF2Y(item.getAmount + "");
                HallMemberListViewHolder.getMoneyText(holder).setVisibility(View.VISIBLE);
                HallMemberListViewHolder.getMoneyText(holder).setText(sPerAmount + "元");
            } else {
                HallMemberListViewHolder.getMoneyText(holder).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Compares against the account number from EPAModule. A null itemNo yields false rather than
     * throwing, as String.equals does.
     */
    public final boolean isSelfAccount(String itemNo) {
        return EPAModule.getIntance(null).getAccount_interface().getAccountNo().
                equals(itemNo);
    }

    /**
     * 绑定单条item数据的每一个view
     */
    public final void bindItem(HallMemberListViewHolder holder, RedPacketsMemberListInfo item, int position) {
        int tempPos = position % 10;
        HallMemberListViewHolder.getAccountText(holder).setText(item.userAlias);
        if (item.payedTime.equals("")) {
            HallMemberListViewHolder.getTimeText(holder).setText("");
        } else {
            HallMemberListViewHolder.getTimeText(holder).setText(item.payedTime);
        }
        // GONE removes the marker's space on rows of other members.
        if (isSelfAccount(item.userNo)){
            HallMemberListViewHolder.getMeImg(holder).setVisibility(View.VISIBLE);
        }else {
            HallMemberListViewHolder.getMeImg(holder).setVisibility(View.GONE);
        }
        // The decoration needs all three conditions: isBest "0", subTaskStatus 13 or 15, and
        // either canShow() or the row belonging to the current account. If any one fails,
        // photoBest and spaceView use GONE while bestIcon uses INVISIBLE, so only the icon keeps
        // its space.
        if (item.isBest.equals("0")) {
            if (item.subTaskStatus.equals("13") || item.subTaskStatus.equals("15")) {
                if (item.canShow() || (item.userNo.equals(EPAModule.getIntance(null).getAccount_interface().getAccountNo()))) {
                    HallMemberListViewHolder.getPhotoBest(holder).setVisibility(View.VISIBLE);
                    HallMemberListViewHolder.getBestIcon(holder).setVisibility(View.VISIBLE);
                    HallMemberListViewHolder.getSpaceView(holder).setVisibility(View.VISIBLE);
                } else {
                    HallMemberListViewHolder.getPhotoBest(holder).setVisibility(View.GONE);
                    HallMemberListViewHolder.getSpaceView(holder).setVisibility(View.GONE);
                    HallMemberListViewHolder.getBestIcon(holder).setVisibility(View.INVISIBLE);
                }
            } else {
                HallMemberListViewHolder.getPhotoBest(holder).setVisibility(View.GONE);
                HallMemberListViewHolder.getSpaceView(holder).setVisibility(View.GONE);
                HallMemberListViewHolder.getBestIcon(holder).setVisibility(View.INVISIBLE);
            }
        } else {
            HallMemberListViewHolder.getPhotoBest(holder).setVisibility(View.GONE);
            HallMemberListViewHolder.getSpaceView(holder).setVisibility(View.GONE);
            HallMemberListViewHolder.getBestIcon(holder).setVisibility(View.INVISIBLE);
        }

        // For task status 111, 112, 113 or 114, members with subTaskStatus 12 or 14 get a visible
        // money text. It holds either the excess-join string or a fixed placeholder character. All
        // other combinations fall through to bindAmount.
        if (status.equals("111") || status.equals("113") || status.equals("112") || status.equals("114")) {
            if (item.subTaskStatus.equals("12") || item.subTaskStatus.equals("14")) {
                HallMemberListViewHolder.getMoneyText(holder).setVisibility(View.VISIBLE);
                if (item.failCode.equals("0207")) {//参与人数过多失败 0207
                    HallMemberListViewHolder.getMoneyText(holder).setText(R.string.text_join_excess);
                } else {
                    HallMemberListViewHolder.getMoneyText(holder).setText("\uff0d");
                }
            } else {
                bindAmount(holder, item);
            }
        } else {
            bindAmount(holder, item);
        }

    }

    /**
     * Must be called before the list is drawn, since bindItem reads this value for each member.
     */
    public void setTaskStatus(String status) {
        this.status = status;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the same inflate-or-reuse pattern as the hall list. The position goes to bindItem
        // along with the item.
        View view = convertView;
        HallMemberListViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.redpackets_hall_detail_list_item, null);

            holder = new HallMemberListViewHolder();
            HallMemberListViewHolder.setSpaceView(holder, (View) view.findViewById(R.id.view_space));
            HallMemberListViewHolder.setPhoto(holder, (ImageView) view.findViewById(R.id.member_photo));
            HallMemberListViewHolder.setPhotoBest(holder, (ImageView) view.findViewById(R.id.member_photo_best));
            HallMemberListViewHolder.setMeImg(holder, (ImageView) view.findViewById(R.id.member_me));
            HallMemberListViewHolder.setBestIcon(holder, (ImageView) view.findViewById(R.id.member_best_icon));
            HallMemberListViewHolder.setAccountText(holder, (TextView) view.findViewById(R.id.account));
            HallMemberListViewHolder.setTimeText(holder, (TextView) view.findViewById(R.id.time));
            HallMemberListViewHolder.setMoneyText(holder, (TextView) view.findViewById(R.id.money));
            view.setTag(holder);
        } else {
            holder = (HallMemberListViewHolder) view.getTag();
        }

        bindItem(holder, items.get(position), position);

        return view;
    }

}
