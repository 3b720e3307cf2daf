/*
 * Fills the summary header of a red-packet record screen from two integer totals: the amount
 * received and the amount paid out. The constructor caches the header's child views. refreshView
 * then shows them, writes both totals into template strings and computes the net result. The net
 * result drives the sign, the win/fail image, the displayed absolute amount and, through
 * updateDescribe, one of twenty-two description strings chosen by which band the net falls in.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;

public class MyRedPacketsTopView {


    public Context context;
    public ImageView winOrFailImage;
    public TextView computeMoney;
    public TextView winFailUnit;
    public TextView moneyDescribe;
    public TextView leftStatistics;
    public TextView rightStatistics;
    public TextView moneyUnit;
    public TextView searchType;
    public TextView yearView;

    /**
     * Looks up every child once, so the view passed in must contain all nine ids; a missing id
     * leaves its field null, and later calls on that field throw.
     */
    public MyRedPacketsTopView(View view, Context context){
        this.context = context;
        winOrFailImage = (ImageView) view.findViewById(R.id.win_or_fail_img);
        computeMoney = (TextView) view.findViewById(R.id.compute_money);
        winFailUnit = (TextView) view.findViewById(R.id.win_fail_unit);
        moneyDescribe = (TextView) view.findViewById(R.id.money_describe);
        yearView = (TextView) view.findViewById(R.id.yearView);
        leftStatistics = (TextView) view.findViewById(R.id.left_statistics);
        rightStatistics = (TextView) view.findViewById(R.id.right_statistics);
        moneyUnit = (TextView) view.findViewById(R.id.money_unit);
        searchType = (TextView) view.findViewById(R.id.my_redpacket_search_type);
    }


    //根据赢或者输的金额来更新描述语
    public final void updateDescribe(int amount) {
        // Converts the integer amount from hundredths to whole units. For example, 123456 becomes
        // 1234.56, which falls in the band at or above 1000 and below 5000 and selects desc3.
        float amountyun = amount / 100.0f;
        // Bands run from high to low with inclusive lower bounds and exclusive upper bounds, so
        // every float value matches exactly one branch. An amount of 0 selects desc11, -100 (that
        // is, -1.0) selects desc12, and -150 (-1.5) selects desc13.
        if (amountyun >= 10000.0f) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc1));
        } else if (amountyun >= 5000 && amountyun < 10000) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc2));
        } else if (amountyun >= 1000 && amountyun < 5000) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc3));
        } else if (amountyun >= 500 && amountyun < 1000) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc4));
        } else if (amountyun >= 100 && amountyun < 500) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc5));
        } else if (amountyun >= 50 && amountyun < 100) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc6));
        } else if (amountyun >= 20 && amountyun < 50) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc7));
        } else if (amountyun >= 10 && amountyun < 20) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc8));
        } else if (amountyun >= 5 && amountyun < 10) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc9));
        } else if (amountyun >= 1 && amountyun < 5) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc10));
        } else if (amountyun >= 0 && amountyun < 1) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc11));
        } else if (amountyun >= -1 && amountyun < 0) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc12));
        } else if (amountyun >= -5 && amountyun < -1) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc13));
        } else if (amountyun >= -10 && amountyun < -5) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc14));
        } else if (amountyun >= -20 && amountyun < -10) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc15));
        } else if (amountyun >= -50 && amountyun < -20) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc16));
        } else if (amountyun >= -100 && amountyun < -50) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc17));
        } else if (amountyun >= -500 && amountyun < -100) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc18));
        } else if (amountyun >= -1000 && amountyun < -500) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc19));
        } else if (amountyun >= -5000 && amountyun < -1000) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc20));
        } else if (amountyun >= -10000 && amountyun < -5000) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc21));
        } else if (amountyun < -10000) {
            moneyDescribe.setText(ResUtil.getString(context,R.string.text_myrp_desc22));
        }
    }

    /**
     * Exposes the search-type and year views so callers can attach their own handlers; this class
     * sets no listeners on them.
     */
    public TextView getSearchTypeTextView() {
        return searchType;
    }

    public TextView getYearPicker() {
        return yearView;
    }

    /**
     * Order matters: the totals texts are set first, then the net is computed and passed to
     * updateDescribe before the sign, image and amount are set. The description text view's
     * visibility is left as it was.
     */
    public void refreshView(int getAmount, int payAmount) {
        try {
            winOrFailImage.setVisibility(View.VISIBLE);
            computeMoney.setVisibility(View.VISIBLE);
            winFailUnit.setVisibility(View.VISIBLE);
            leftStatistics.setVisibility(View.VISIBLE);
            rightStatistics.setVisibility(View.VISIBLE);
            moneyUnit.setVisibility(View.VISIBLE);
            String leftStr = ResUtil.getString(context, R.string.text_getrpamount);
            String rightStr = ResUtil.getString(context, R.string.text_payrpamount);

            // convertF2Y takes a string, so both integer totals are turned into plain decimal
            // strings such as "5000".
            String getMo = getAmount + "";
            String payMo = payAmount + "";
            String leftfen = "";
            String rightfen = "";
            leftfen = AmountUtils.convertF2Y(getMo);
            rightfen = AmountUtils.convertF2Y(payMo);

            // Each template resource holds a "##" placeholder that receives the converted amount.
            String l = leftStr.replaceAll("##", leftfen);
            String r = rightStr.replaceAll("##", rightfen);
            leftStatistics.setText(l);
            rightStatistics.setText(r);

            // Net result as received minus paid. For example, received 5000 and paid 8000 gives
            // -3000, which is -30 units: desc16, a "-" sign and the fail image.
            int mount = getAmount - payAmount;
            updateDescribe(mount);

            // A net of exactly zero counts as a win and shows "+".
            if (mount < 0) {
                winFailUnit.setText("-");
                winOrFailImage.setBackgroundResource(R.drawable.redpackets_myredpackets_fail_img);
            } else {
                winFailUnit.setText("+");
                winOrFailImage.setBackgroundResource(R.drawable.redpackets_myredpackets_win_img);
            }
            // The int from Math.abs is widened to float, so the string handed to convertF2Y reads
            // like "3000.0", with a decimal part that getMo and payMo lack.
            float absMount = Math.abs(mount);
            String mountFen = absMount + "";
            String mountDetail = "";
            mountDetail = AmountUtils.convertF2Y(mountFen);
            computeMoney.setText(mountDetail);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
