/*
 * Binds the labels, action button, agreement checkbox and error labels of the red-packet detail
 * area from a passed root view, and switches them between display states. refreshActiveInfo reads
 * a RedPacketsDetailListBean. Based on whether the user took part and on status codes, it picks
 * single-label or amount mode through switchLabelMode and styles the button through
 * updateDetailButton. showQueryErrorPage replaces the content with error labels and notifies the
 * listener. The view fields are shared state: each call changes visibility left over from earlier
 * calls, and isFirstTypeBtn and changeChooseBtn read or restyle what a refresh set.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.model.RedPacketsDetailListBean;

public class RedPacketsDetailContentView {
    public Context context;
    /** 根布局 */
    public View rootView;
    /** 显示红包标题内容label */
    public TextView tipLabel;
    /** 显示红包金额内容label */
    public TextView contentLabel;
    /** 显示红包单位label */
    public TextView unitLabel;
    /** 显示红包单个内容label */
    public TextView singleContentLabel;
    /** 红包详情按钮 */
    public TextView detailButton;
    /** 选择checkbox */
    public CheckBox chooseCheckBox;
    /** 红包协议外层布局 */
    public LinearLayout protocolLayout;
    /** 查询领取结果label */
    public TextView getMoneyTipLabel;
    /** 显示查询结果接口请求失败页面 */
    public TextView errorTipLabel;
    public TextView errorContentLabel;
    /**
     * Receives onQueryCallBack. In this class it is only called from showQueryErrorPage, and only
     * with false.
     */
    public OnStatusQueryListener statusQueryListener;
    public RedPacketsDetailContentView(Context context,View rootView,OnStatusQueryListener statusQueryListener){
        this.context = context;
        this.statusQueryListener = statusQueryListener;
        // The rootView parameter shadows the field. The field keeps only the
        // redpackets_detail_number_content child, which isRootVisible and refreshActiveInfo use,
        // while every label below is looked up in the whole passed view.
        this.rootView = rootView.findViewById(R.id.redpackets_detail_number_content);
        this.tipLabel = (TextView) rootView.findViewById(R.id.lab_tip);
        this.contentLabel = (TextView) rootView.findViewById(R.id.lab_content);
        this.unitLabel = (TextView) rootView.findViewById(R.id.detail_unit);
        this.singleContentLabel = (TextView) rootView.findViewById(R.id.single_lab_content);
        this.detailButton = (TextView) rootView.findViewById(R.id.btn_detail);
        this.chooseCheckBox = (CheckBox) rootView.findViewById(R.id.check);
        this.protocolLayout = (LinearLayout) rootView.findViewById(R.id.protacalLay);
        this.getMoneyTipLabel = (TextView) rootView.findViewById(R.id.get_money_tip);
        this.errorTipLabel = (TextView) rootView.findViewById(R.id.error_lab_tip);
        this.errorContentLabel = (TextView) rootView.findViewById(R.id.error_lab_content);
    }

    /**
     * Always makes the button visible. isWhite true gives white text on redpackets_btn_03, and
     * false gives the tip-colour text on the detail content background.
     */
    public final void updateDetailButton(int txtStringId, boolean isWhite) {
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setText(txtStringId);
        if (isWhite) {
            detailButton.setTextColor(ResUtil.getColor(context, R.color.colorWhite));
            detailButton.setBackgroundResource(R.drawable.redpackets_btn_03);
        } else {
            detailButton.setTextColor(ResUtil.getColor(context, R.color.redpackets_detail_content_tip_color));
            detailButton.setBackgroundResource(R.drawable.redpackets_detail_content_btnbg);
        }
    }

    /**
     * The two modes are exclusive: either only singleContentLabel shows, or only the tip, amount
     * and unit labels show. INVISIBLE, not GONE, keeps the hidden labels' space in the layout.
     */
    public final void switchLabelMode(boolean isSingleLabel) {
        if (isSingleLabel){
            tipLabel.setVisibility(View.INVISIBLE);
            contentLabel.setVisibility(View.INVISIBLE);
            unitLabel.setVisibility(View.INVISIBLE);
            singleContentLabel.setVisibility(View.VISIBLE);
        }else {
            singleContentLabel.setVisibility(View.INVISIBLE);
            tipLabel.setVisibility(View.VISIBLE);
            contentLabel.setVisibility(View.VISIBLE);
            unitLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换checkbox选中状态，改变detailButton样式
     */
    public boolean changeChooseBtn () {
        // Flips the checkbox first, so the style below matches the new state. Checked gives
        // redpackets_detail_bg_color text on btn_03, and unchecked gives white text on btn_05.
        // This overrides any style set by updateDetailButton.
        chooseCheckBox.setChecked(!chooseCheckBox.isChecked());
        if (chooseCheckBox.isChecked()) {
            detailButton.setTextColor(ResUtil.getColor(context, R.color.redpackets_detail_bg_color));
            detailButton.setBackgroundResource(R.drawable.redpackets_btn_03);
        }
        else {
            detailButton.setTextColor(ResUtil.getColor(context, R.color.colorWhite));
            detailButton.setBackgroundResource(R.drawable.redpackets_btn_05);
        }

        return chooseCheckBox.isChecked();
    }

    public boolean isFirstTypeBtn() {
        // Compares the button's displayed text with two string resources, so it is true only after
        // refreshActiveInfo chose label1 (a non-participant with a live packet) or label3 (a
        // participant whose status is 111), and the button is visible.
        if (detailButton.getVisibility() == View.VISIBLE
                && (detailButton.getText().equals(
                ResUtil.getString(context, R.string.redpackets_detail_status_label1)) || detailButton
                .getText().equals(
                        ResUtil.getString(context, R.string.redpackets_detail_status_label3)))) {
            return true;
        }
        return false;
    }

    public boolean isRootVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * 更新当前内容的UI
     * @param listBean
     */
    public void refreshActiveInfo(RedPacketsDetailListBean listBean) {
        // Reshows the content area and hides the error labels that showQueryErrorPage may have
        // shown.
        rootView.setVisibility(View.VISIBLE);
        errorContentLabel.setVisibility(View.INVISIBLE);
        errorTipLabel.setVisibility(View.INVISIBLE);
        // Each refresh resets the checkbox to checked, so the next changeChooseBtn call unchecks
        // it.
        chooseCheckBox.setChecked(true);
        // getQueryUserIsPartake must be non-null or equals throws. Only "0" takes the
        // non-participant path; any other value is treated as a participant.
        if (listBean.getQueryUserIsPartake().equals("0")) {//未参与者看
            //红包已经结束，不能领取
            if ("111".equals(listBean.getStatus()) || "113".equals(listBean.getStatus())) {
                switchLabelMode(true);
                singleContentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                singleContentLabel.setText(R.string.redpackets_detail_status_finish);
                // Status 113 overwrites the finish text just set. For example, 111 ends showing
                // redpackets_detail_status_finish, and 113 ends showing release_success. Both get
                // the close button in non-white style.
                if ("113".equals(listBean.getStatus())){
                    singleContentLabel.setText(R.string.redpackets_detail_status_release_success);
                }
                updateDetailButton(R.string.redpackets_detail_status_close, false);
                protocolLayout.setVisibility(View.INVISIBLE);
            }else if ("112".equals(listBean.getStatus()) || "114".equals(listBean.getStatus())) {
                switchLabelMode(true);
                singleContentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                singleContentLabel.setText(R.string.redpackets_detail_status_fail_and_refund_success);
                updateDetailButton(R.string.redpackets_detail_status_fail_and_refund_success_button_text,
                        false);
                protocolLayout.setVisibility(View.INVISIBLE);
            }else {
                switchLabelMode(false);
                tipLabel.setText(R.string.redpackets_detail_label);
                // The amount is turned into a string by concatenation and formatted by
                // AmountUtils.convertF2Y before display. The participant branches do the same with
                // getMaxGetAmount or getMyAmount.
                String convertMoney = AmountUtils.convertF2Y(listBean.getMaxGetAmount() + "");
                contentLabel.setText(convertMoney);
                updateDetailButton(R.string.redpackets_detail_status_label1, true);
                protocolLayout.setVisibility(View.VISIBLE);
            }
        } else {// 参与者看
            protocolLayout.setVisibility(View.INVISIBLE);
            // Sub-task statuses other than 14, 11, 13, 15 and 12 match no branch, so only the
            // protocol layout changes and the labels stay as earlier calls left them.
            // getQueryUserSubTaskStatus must be non-null.
            if (listBean.getQueryUserSubTaskStatus().equals("14")) {
                switchLabelMode(true);
                // Longer fail reasons get a smaller font. A 14-character reason is shown at 17sp,
                // and one of 13 characters or fewer at 20sp.
                if (listBean.getFailReason().length() > 13) {
                    singleContentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else {
                    singleContentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
                singleContentLabel.setText(listBean.getFailReason());
                updateDetailButton(R.string.redpackets_detail_status_label7,
                        false);
                getMoneyTipLabel.setText(R.string.detail_refund_fail_tip);
                getMoneyTipLabel.setVisibility(View.VISIBLE);
            } else if (listBean.getQueryUserSubTaskStatus().equals("11")) {
                if (listBean.getStatus().equals("111")) {
                    // No text size is set here, so singleContentLabel keeps whatever size an
                    // earlier refresh gave it.
                    switchLabelMode(true);
                    singleContentLabel.setText(R.string.redpackets_detail_status_label8);
                    updateDetailButton(R.string.redpackets_detail_status_label3, true);
                } else {
                    switchLabelMode(false);
                    tipLabel.setText(R.string.redpackets_detail_label);
                    String convertMoney = AmountUtils.convertF2Y(listBean.getMaxGetAmount() + "");
                    contentLabel.setText(convertMoney);
                    updateDetailButton(R.string.redpackets_detail_status_label2, false);
                }
            } else if (listBean.getQueryUserSubTaskStatus().equals("13")
                    || listBean.getQueryUserSubTaskStatus().equals("15")) {
                switchLabelMode(false);
                tipLabel.setText(R.string.redpackets_detail_get_label);
                String convertMoney = AmountUtils.convertF2Y(listBean.getMyAmount() + "");
                contentLabel.setText(convertMoney);
                // isSelfBest "0" selects label5; any other value selects label4.
                if (listBean.isSelfBest().equals("0")) {
                    updateDetailButton(R.string.redpackets_detail_status_label5, false);
                } else {
                    updateDetailButton(R.string.redpackets_detail_status_label4, false);
                }
                // The text is not set in this branch, so getMoneyTipLabel shows whatever text it
                // already held. No branch of this method hides it.
                getMoneyTipLabel.setVisibility(View.VISIBLE);
            } else if (listBean.getQueryUserSubTaskStatus().equals("12")) {
                switchLabelMode(true);
                singleContentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                singleContentLabel.setText(listBean.getFailReason());
                updateDetailButton(R.string.text_task_status_tip3, false);
                getMoneyTipLabel.setText(R.string.detail_refund_fail_tip);
                getMoneyTipLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides every content label and shows the error labels. It then reports false to the listener,
     * which must be non-null.
     */
    public void showQueryErrorPage() {
        protocolLayout.setVisibility(View.INVISIBLE);
        tipLabel.setVisibility(View.INVISIBLE);
        contentLabel.setVisibility(View.INVISIBLE);
        unitLabel.setVisibility(View.INVISIBLE);
        singleContentLabel.setVisibility(View.INVISIBLE);
        errorContentLabel.setVisibility(View.VISIBLE);
        errorTipLabel.setVisibility(View.VISIBLE);
        // Only the content and protocol labels are hidden; getMoneyTipLabel and the checkbox keep
        // their state. The button is restyled white with the retry text.
        updateDetailButton(R.string.redpackets_detail_time_query_fail_btn_str, true);
        statusQueryListener.onQueryCallBack(false);
    }

    /**
     * Callback for the outcome of a status query. querySuccess false means the error page is
     * showing.
     */
    public interface OnStatusQueryListener {
        void onQueryCallBack(boolean querySuccess);
    }
}
