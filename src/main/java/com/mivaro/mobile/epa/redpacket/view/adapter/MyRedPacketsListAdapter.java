/*
 * Fills rows of personal red-packet records. getView inflates or reuses a row, keeps a
 * MyRedPacketsViewHolder on the view tag, and passes the item at that position to bindItem.
 * bindItem writes four things: the title with type and hidden-state icons, the creation time, a
 * gain or status text chosen from subTaskStatus with an optional action icon, and the paid amount.
 * Each text it binds is rewritten on every call, so reused rows do not keep an earlier item's
 * values.
 */
package com.mivaro.mobile.epa.redpacket.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.model.MyRedPacketsBean.MyRedPacketsListInfo;

/**
 * 名称：我的红包列表界面内容适配器
 * 功能：填充item的布局
 */
public class MyRedPacketsListAdapter extends BaseListAdapter<MyRedPacketsListInfo> {
    /**
     * Created once in the constructor and reused by getView for new rows.
     */
    public LayoutInflater inflater;
    /**
     * Supplies the drawables, colours and strings that bindItem looks up.
     */
    public Context context;

    /**
     * Caches the row views found in getView; each setter stores its view and returns it.
     */
    public static class MyRedPacketsViewHolder {
        public ImageView canGetIcon;
        public ImageView hideIcon;
        public TextView nameText;
        public TextView timeText;
        public TextView getMoneyText;
        public TextView payMoneyText;

        public static ImageView setCanGetIcon(MyRedPacketsViewHolder t, ImageView canGetIcon) {
            t.canGetIcon = canGetIcon;
            return t.canGetIcon;
        }

        public static ImageView setHideIcon(MyRedPacketsViewHolder t, ImageView hideIcon) {
            t.hideIcon = hideIcon;
            return t.hideIcon;
        }

        public static TextView getNameText(MyRedPacketsViewHolder t) {
            return t.nameText;
        }

        public static TextView setNameText(MyRedPacketsViewHolder t, TextView nameText) {
            t.nameText = nameText;
            return t.nameText;
        }

        public static TextView getTimeText(MyRedPacketsViewHolder t) {
            return t.timeText;
        }

        public static TextView setTimeText(MyRedPacketsViewHolder t, TextView timeText) {
            t.timeText = timeText;
            return t.timeText;
        }

        public static TextView getGetMoneyText(MyRedPacketsViewHolder t) {
            return t.getMoneyText;
        }

        public static TextView setGetMoneyText(MyRedPacketsViewHolder t, TextView getMoneyText) {
            t.getMoneyText = getMoneyText;
            return t.getMoneyText;
        }

        public static TextView getPayMoneyText(MyRedPacketsViewHolder t) {
            return t.payMoneyText;
        }

        public static TextView setPayMoneyText(MyRedPacketsViewHolder t, TextView payMoneyText) {
            t.payMoneyText = payMoneyText;
            return t.payMoneyText;
        }

    }

    /**
     * The inflater is fetched once from the context and reused for every new row.
     */
    public MyRedPacketsListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * 绑定数据到view上
     */
    public final void bindItem( MyRedPacketsViewHolder holder, MyRedPacketsListInfo item) {
        // 1.标题
        if (!TextUtils.isEmpty(item.hongbaoName)){
            // TextUtils.isEmpty treats null and "" alike, so both take the else branch that clears
            // text and icons.
            MyRedPacketsViewHolder.getNameText(holder).setText(item.hongbaoName);
            // 去除标题默认前缀"红包-"
            if(item.hongbaoName.length()>3 && "红包-".equals(item.hongbaoName.substring(0,3))){
                // Only a title longer than the three-character prefix is trimmed, so "红包-春节"
                // becomes "春节" while a title that is exactly "红包-" stays unchanged.
                MyRedPacketsViewHolder.getNameText(holder).setText(item.hongbaoName.substring(3));
            }
            // The person icon is the default, and the time-type check below may replace it.
            Drawable msgDrawableLeft = context.getResources().getDrawable(R.drawable.redpackets_my_person_icon);
            // hbType "2" swaps in the time icon. Any other value, null included, keeps the person
            // icon, because the literal is the receiver of equals.
            if ("2".equals(item.hbType)) {
                msgDrawableLeft = context.getResources().getDrawable(R.drawable.redpackets_my_time_icon);
            }
            msgDrawableLeft.setBounds(0, 0, msgDrawableLeft.getMinimumWidth(), msgDrawableLeft.getMinimumHeight());//需要执行此方法，否则图片不显示
            // Stays null unless showType is "0", so setCompoundDrawables also removes a hint icon
            // left by a reused row.
            Drawable hideDrawableRight = null;
            if ("0".equals(item.showType)) {
                hideDrawableRight = context.getResources().getDrawable(R.drawable.redpackets_my_hint_icon);
                hideDrawableRight.setBounds(0, 0, hideDrawableRight.getMinimumWidth(), hideDrawableRight.getMinimumHeight());//需要执行此方法，否则图片不显示
            }
            MyRedPacketsViewHolder.getNameText(holder).setCompoundDrawables(msgDrawableLeft, null, hideDrawableRight, null);//左边类型图标，右边隐藏图标
        } else {
            // Clears both the text and the compound drawables, so an empty title never shows a
            // previous row's icons.
            MyRedPacketsViewHolder.getNameText(holder).setText("");
            MyRedPacketsViewHolder.getNameText(holder).setCompoundDrawables(null, null, null, null);
        }
        // 2.日期
        MyRedPacketsViewHolder.getTimeText(holder).setText(item.createdTime);

        // 3.记录金额
        if (item.subTaskStatus.equals("11")) {
            // Each status branch sets the colour as well as the text, because a reused TextView
            // keeps the colour of its last item; the final else only clears the text. Status 13
            // and 15 show the converted gain as "+amount元", and 16 and 98 show a fixed "+0.00元".
            MyRedPacketsViewHolder.getGetMoneyText(holder).setTextColor(ResUtil.getColor(context, R.color.colorBlack));
            MyRedPacketsViewHolder.getGetMoneyText(holder).setText(ResUtil.getString(context, R.string.text_task_status_tip1));
        } else if (item.subTaskStatus.equals("13") || item.subTaskStatus.equals("15")) {
            MyRedPacketsViewHolder.getGetMoneyText(holder).setTextColor(ResUtil.getColor(context, R.color.bg_title_red));
            String sGetAmount = AmountUtils.convertF2Y(item.getAmount + "");
            MyRedPacketsViewHolder.getGetMoneyText(holder).setText("+" + sGetAmount + "元");
        } else if (item.subTaskStatus.equals("12")) {
            MyRedPacketsViewHolder.getGetMoneyText(holder).setTextColor(ResUtil.getColor(context, R.color.colorBlack));
            MyRedPacketsViewHolder.getGetMoneyText(holder).setText(ResUtil.getString(context, R.string.text_task_status_tip3));
        } else if (item.subTaskStatus.equals("14")) {
            MyRedPacketsViewHolder.getGetMoneyText(holder).setTextColor(ResUtil.getColor(context, R.color.colorBlack));
            MyRedPacketsViewHolder.getGetMoneyText(holder).setText(ResUtil.getString(context, R.string.text_task_status_tip2));
        } else if (item.subTaskStatus.equals("16") || item.subTaskStatus.equals("98")) {
            MyRedPacketsViewHolder.getGetMoneyText(holder).setTextColor(ResUtil.getColor(context, R.color.bg_title_red));
            MyRedPacketsViewHolder.getGetMoneyText(holder).setText("+0.00元");
        } else {
            MyRedPacketsViewHolder.getGetMoneyText(holder).setText("");
        }
        // Starts null, so rows whose isReceive is not "0" lose any action icon set by an earlier
        // bind.
        Drawable actionDrawableLeft = null;
        if ("0".equals(item.isReceive)) {
            // 拆/抢 图标
            actionDrawableLeft = context.getResources().getDrawable(R.drawable.redpackets_my_chai_icon);
            // hbType "2" uses the qiang icon in place of the chai icon.
            if ("2".equals(item.hbType)) {
                actionDrawableLeft = context.getResources().getDrawable(R.drawable.redpackets_my_qiang_icon);
            }
            actionDrawableLeft.setBounds(0, 0, actionDrawableLeft.getMinimumWidth(), actionDrawableLeft.getMinimumHeight());//需要执行此方法，否则图片不显示
        }
        // 在左边显示 拆/抢 图标
        MyRedPacketsViewHolder.getGetMoneyText(holder).setCompoundDrawables(actionDrawableLeft, null, null, null);

        // 4.花费金额
        String sCostAmount = AmountUtils.convertF2Y(item.payedAmount + "");
        // The paid amount always gets a leading minus, even when it is zero.
        MyRedPacketsViewHolder.getPayMoneyText(holder).setText("-" + sCostAmount + "元");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up only for a newly inflated row; a reused row gets its holder
        // back from the tag.
        View view = convertView;
        MyRedPacketsViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.redpackets_myrp_list_item, null);

            holder = new MyRedPacketsViewHolder();
            MyRedPacketsViewHolder.setCanGetIcon(holder, (ImageView) view.findViewById(R.id.canGet));
            MyRedPacketsViewHolder.setHideIcon(holder, (ImageView) view.findViewById(R.id.task_hide_img));
            MyRedPacketsViewHolder.setNameText(holder, (TextView) view.findViewById(R.id.name));
            MyRedPacketsViewHolder.setTimeText(holder, (TextView) view.findViewById(R.id.time));
            MyRedPacketsViewHolder.setGetMoneyText(holder, (TextView) view.findViewById(R.id.get_money));
            MyRedPacketsViewHolder.setPayMoneyText(holder, (TextView) view.findViewById(R.id.pay_money));

            view.setTag(holder);
        } else {
            holder = (MyRedPacketsViewHolder) view.getTag();
        }

        bindItem(holder, items.get(position));

        return view;
    }
}
