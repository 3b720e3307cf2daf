/*
 * Fills the header views of the red packet detail page from one RedPacketsDetailListBean. The
 * constructor looks up each child view once, and refreshTaskInfo then writes item data into them.
 * Type "1" shows the participant progress bar and its count text and hides the right-hand time
 * label. Any other type hides the bar and its text and fills the time label instead. Both amount
 * lines are spanned text, so the amount and the words around it get different colours.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.model.RedPacketsDetailListBean;

/**
 * 红包详情页头部
 */
public class RedPacketsTopView {
    /**
     * Used only to resolve colours and strings through ResUtil while the amount texts are built.
     */
    public Context context;
    public RelativeLayout iconLayout; // 左边icon
    public TextView taskTypeLabel; // 左边标签类型（时间or人数）
    public TextView taskName; // 任务名称
    public TextView peopleName; // 发起者
    public TextView taskPerMoney; //最小红包面值
    public TextView taskMaxMoney; //最大红包面值
    public TextView cipherText; // 暗号
    public ProgressBar progressBar; //进度条
    public TextView progressText; //进度文字
    public TextView timeLabel; // 右边时间标签
    public ImageView hideImage; //隐藏标签

    /**
     * topView must contain every id looked up here, because refreshTaskInfo calls methods on each
     * field without null checks (hideImage only when showType is present).
     */
    public RedPacketsTopView(Context context, View topView) {
        this.context = context;
        this.iconLayout = (RelativeLayout) topView.findViewById(R.id.icon_lay);
        this.taskTypeLabel = (TextView) topView.findViewById(R.id.task_type_lab);
        this.taskName = (TextView) topView.findViewById(R.id.task_name);
        this.peopleName = (TextView) topView.findViewById(R.id.people_name);
        this.taskPerMoney = (TextView) topView.findViewById(R.id.task_per_money);
        this.taskMaxMoney = (TextView) topView.findViewById(R.id.task_max_money);
        this.cipherText = (TextView) topView.findViewById(R.id.text_cipher);
        this.progressBar = (ProgressBar) topView.findViewById(R.id.task_progress);
        this.progressText = (TextView) topView.findViewById(R.id.text_progress);
        this.timeLabel = (TextView) topView.findViewById(R.id.text_time_lab);
        this.hideImage = (ImageView) topView.findViewById(R.id.task_hide_img);
    }

    public void refreshTaskInfo(RedPacketsDetailListBean item) {
        if (item.getHbType().equals("1")) {
            this.taskTypeLabel.setText(R.string.text_tab_people);
            this.iconLayout.setBackgroundResource(R.drawable.redpackets_hall_listitem_icon);
        } else {
            this.taskTypeLabel.setText(R.string.text_tab_time);
            this.iconLayout.setBackgroundResource(R.drawable.redpackets_hall_listitem_time_icon);
        }
        this.taskName.setText(item.getOrderName());
        this.peopleName.setText(item.getPromoterUserAlias());
        // For type "1" the bar's max is the person count and its progress the joined count, so 3
        // joined of 10 fills three tenths.
        if (item.getHbType().equals("1")) {
            this.progressBar.setMax(item.getPersonNum());
            this.progressBar.setProgress(item.getParticipatedNum());
            this.timeLabel.setVisibility(View.INVISIBLE);
        } else {
            this.progressBar.setVisibility(View.INVISIBLE);
            this.progressText.setVisibility(View.INVISIBLE);
        }
        // If convertF2Y returns 5.00, money is 5.00元参与, seven characters long.
        String money = "" + AmountUtils.convertF2Y("" + item.getSingleAmount()) + "元参与";
        SpannableStringBuilder builder = new SpannableStringBuilder(money);
        ForegroundColorSpan redSp = new ForegroundColorSpan(
                ResUtil.getColor(context, R.color.bg_title_red));// 金额的颜色
        ForegroundColorSpan grapSp = new ForegroundColorSpan(
                ResUtil.getColor(context, R.color.colorBlack));// 记录第二个词语颜色
        // startXing is one past the unit, so the first span covers the amount and unit and the
        // second covers the next two characters. For 5.00元参与 with the unit at index 4, startXing
        // is 5 and hzhsIndex is 7, the end of the string.
        int endIndex = money.indexOf(ResUtil.getString(context,
                R.string.red_packets_publish_time_theme_money_unit_str)); // 元的下标
        int startXing = endIndex + 1;
        int hzhsIndex = startXing + 2;
        builder.setSpan(redSp, 0, startXing, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 金额和元
        builder.setSpan(grapSp, startXing, hzhsIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 参与
        taskPerMoney.setText(builder);
        String textMaxMoney = "最高可得" + AmountUtils.convertF2Y("" + item.getMaxGetAmount()) + "元";
        SpannableStringBuilder textMaxMoneyBuilder = new SpannableStringBuilder(textMaxMoney);
        // The prefix 最高可得 is four characters, so indices 0 to 4 take the colorBlack span and the
        // amount and unit take bg_title_red. These are the same span objects used for the first
        // line.
        textMaxMoneyBuilder.setSpan(grapSp, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textMaxMoneyBuilder.setSpan(redSp, 4, textMaxMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        taskMaxMoney.setText(textMaxMoneyBuilder);
        if (item.getHbType().equals("1")) {
            this.progressText.setText(item.getParticipatedNum() + "/" + item.getPersonNum() + "人");
        } else {
            // A count of zero selects its own string; otherwise the ## placeholder in the progress
            // string is replaced by the count, so 3 puts 3 in its place.
            if (item.getRedPaperNum() == 0) {
                timeLabel.setText(R.string.redpackets_detail_time_progress_all_str);
            } else {
                String tmp = ResUtil.getString(context, R.string.redpackets_detail_time_progress_str).replace("##", "" + item.getRedPaperNum());
                timeLabel.setText(tmp);
            }
        }
        // Null and empty codes both hide the line; INVISIBLE keeps its space in the layout.
        if (!TextUtils.isEmpty(item.getSecretCode())) {
            cipherText.setVisibility(View.VISIBLE);
            cipherText.setText("暗号：" + item.getSecretCode());
        } else {
            cipherText.setVisibility(View.INVISIBLE);
        }

        // Without a showType, hideImage keeps whatever visibility it already had.
        if(null == item.getShowType()){
            return;
        }

        if (item.getShowType().equals("0")) {
            hideImage.setVisibility(View.VISIBLE);
        } else {
            hideImage.setVisibility(View.INVISIBLE);
        }
    }


}
