/*
 * Lets the user turn custom payment ordering on or off and drag payment methods into a new order,
 * then sends the result when leaving the page. onCreate reads the starting switch value and list
 * from the intent, keeps a copy of the starting order, and binds the list to PayMethodAdapter.
 * Drops reorder that same list in place. onBackPressed decides what to send through
 * PayTypeManager, and PayOrderResponseListener handles the reply, either closing the page or
 * opening password dialogs whose input resends the same list. switchStatus is shared state read by
 * the view update, the back logic and the reply handler.
 */
package com.mivaro.epa_plugin.account.paymanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa.ui.SimplePasswordEditText;
import com.mivaro.epa.ui.dialog.NormalPwdNewStyleConfirmDialog;
import com.mivaro.epa.ui.dialog.SimplePwdConfirmDialog;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.f.PayTypeInfo;
import com.mivaro.epa_plugin.f.PayTypeManager;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.view.DragListView;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：支付顺序设置主页面 功能详细描述：自定义支付顺序
 */
public class PayOrderActivity extends EPAPluginBaseActivity implements View.OnClickListener {

    /**
     * Views are looked up in checkLoginAndProceed and stay null until it runs, so updateSwitchView
     * can only be called after it.
     */
    private LinearLayout wholeParentLayout;
    private ImageView freeSwitch;
    private TextView payOrderHint;
    private LinearLayout payOrderParent;
    private DragListView payOrderList;
    private LinearLayout declareLayout;

    /**
     * Wire values for the switch: "00" means custom order on and "01" off, always compared with
     * equals; any other value matches neither branch anywhere in this class.
     */
    private final String statusOn = "00";
    private final String statusOff = "01";
    private ArrayList<PayTypeInfo> payOrders;
    private PayTypeManager payOrderService;
    /**
     * Changed only by the switch click in onClick, and read by the reply handler to pick the
     * success toast.
     */
    private String switchStatus; // 开关状态
    private String initialStatus; // 初始开关状态
    /**
     * Shallow copy taken at startup, so drags reorder only payOrders while this keeps the starting
     * order for hasOrderChanged; both lists share the same PayTypeInfo objects.
     */
    private ArrayList<PayTypeInfo> originalPayOrders;
    private PayMethodAdapter payMethodAdapter;
    /**
     * Set on the first global layout so the delayed height adjustment is scheduled only once; the
     * listener stays registered and does nothing on later layouts.
     */
    private boolean globalLayoutDone;

    @Override
    public void finish() {
        // Every exit through finish, including cancel buttons and error toasts, reports RESULT_OK
        // to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() { // 页面返回
        // Four cases in order: off at start and still off closes at once; on at start and now off
        // calls enablePayTypes and does not close here; a switch turned on or a reordered list is
        // sent with statusOn; otherwise default back handling, which also ends in finish.
        if (initialStatus.equals(statusOff) && switchStatus.equals(statusOff)) {
            finish();
        } else if (initialStatus.equals(statusOn) && switchStatus.equals(statusOff)) {
            // 若仅关闭switch
            payOrderService.enablePayTypes();
        } else if (hasOrderChanged()) { // 支付顺序有变化
            // Sent with an empty password; replies such as 7404 or 4001 open a password dialog,
            // and the dialogs resend the same list with the typed password.
            payOrderService.defineUserPayTypes(statusOn, "", payOrders, "0");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_setting);
        setPageId(getString(R.string.statisticsdata10079));
        reportStatistics(getString(R.string.statisticsdata10079));
        showTitleBar(getResources().getString(R.string.custom_sort_pay_method));
        // Must run before updateSwitchView because it fills switchStatus from the intent; with no
        // extras switchStatus stays null and updateSwitchView changes nothing.
        checkLoginAndProceed();
        updateSwitchView(switchStatus);
    }

    /**
     * @Description: 获得页面数据
     */
    private void checkLoginAndProceed() {
        payOrderService = new PayTypeManager();
        // The reply handler is registered here, before the back press or a password dialog can
        // send anything.
        payOrderService.setDefineCallback(new PayOrderResponseListener());
        wholeParentLayout = (LinearLayout) findViewById(R.id.ll_whole_parent);
        freeSwitch = (ImageView) findViewById(R.id.face_free_switch);
        payOrderHint = (TextView) findViewById(R.id.tv_pay_order_hint);
        payOrderParent = (LinearLayout) findViewById(R.id.ll_pay_order_parent);
        payOrderList = (DragListView) findViewById(R.id.pay_order_list);
        declareLayout = (LinearLayout) findViewById(R.id.ll_pay_order_declare);

        freeSwitch.setOnClickListener(this);
        payOrderList.setFocusableInTouchMode(true);
        // Drops are handled by dropListener, which moves items inside payOrders.
        payOrderList.setDropViewListener(dropListener);
        declareLayout.setOnClickListener(this);
        // 首次布局完成后延时计算列表高度，只执行一次
        wholeParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!globalLayoutDone) {
                    // The 300 ms delay lets the list and the declaration area take their positions
                    // before they are measured.
                    wholeParentLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Point outSize = new Point();
                            PayOrderActivity.this.getWindowManager().getDefaultDisplay().getSize(outSize);
                            int windowHeight = outSize.y;
                            int[] payOrderLocaton = new int[2];
                            int[] declareLocaton = new int[2];
                            payOrderList.getLocationOnScreen(payOrderLocaton);
                            declareLayout.getLocationOnScreen(declareLocaton);
                            int declareHeight = declareLayout.getMeasuredHeight();

                            // Both dp values are converted to pixels for this screen's density
                            // before being compared with measured pixel sizes.
                            int barHeight = DeviceInfoUtil.dip2px(PayOrderActivity.this, 45.0F);
                            int declareTopMarginHeight = DeviceInfoUtil.dip2px(PayOrderActivity.this, 55.0F);
                            // 声明区高度不足时，让列表占满剩余的屏幕高度
                            if (declareHeight < barHeight) {
                                // Example: window height 1920 px, list top at y 400, density 3 so
                                // 55 dp is 165 px, giving 1920 - 400 - 165 = 1355 px; at that
                                // density 45 dp is 135 px, so this runs only when the declaration
                                // area is shorter than 135 px.
                                int listViewRealHeight = windowHeight - payOrderLocaton[1] - declareTopMarginHeight;
                                // The width -1 is MATCH_PARENT; only the height is fixed.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, listViewRealHeight);
                                payOrderList.setLayoutParams(params);
                            }
                        }
                    }, 300);
                    globalLayoutDone = true;
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            switchStatus = extras.getString("isAvailable");
            initialStatus = new String(switchStatus);
            try {
                // A wrong type or a missing list throws inside this try and is only logged, so
                // payOrders or originalPayOrders can stay null.
                payOrders = (ArrayList<PayTypeInfo>) extras.getSerializable("payOrderBeans");
                originalPayOrders = (ArrayList<PayTypeInfo>) payOrders.clone();
            } catch (Exception e) {
                Logger.logInfo("ArrayList<PayOrderBean> cast error");
            }
        }
        // The adapter holds this same list instance, so moves made in place by moveOrderInList
        // appear after notifyDataSetChanged.
        payMethodAdapter = new PayMethodAdapter(PayOrderActivity.this, R.layout.item_paymethod, payOrders);
        payOrderList.setAdapter(payMethodAdapter);
    }

    /**
     * 开关切换, 更新view
     */
    private void updateSwitchView(String status) {
        // On shows the list; off uses INVISIBLE, so the list area keeps its space in the layout.
        if (statusOn.equals(status)) {
            payOrderHint.setText(getString(R.string.text_when_order_list_on));
            payOrderParent.setVisibility(View.VISIBLE);
            freeSwitch.setImageResource(R.drawable.on);
        } else if (statusOff.equals(status)) {
            payOrderHint.setText(getString(R.string.text_when_order_list_off));
            payOrderParent.setVisibility(View.INVISIBLE);
            freeSwitch.setImageResource(R.drawable.off);
        }
    }

    /**
     * 判断用户是否修改了开关或者支付顺序
     */
    private boolean hasOrderChanged() {
        // Turning the switch on from off counts as a change even if no item moved. Otherwise items
        // are compared by position with equals, so [A,B,C] against [B,A,C] differs at index 0; the
        // on-to-off case is handled in onBackPressed before this is called.
        if (initialStatus.equals(statusOff) && switchStatus.equals(statusOn)) {
            return true;
        } else if (payOrders != null && originalPayOrders != null) {
            for (int i = 0; i < payOrders.size(); i++) {
                if (!payOrders.get(i).equals(originalPayOrders.get(i))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private DragListView.DropViewListener dropListener = new DragListView.DropViewListener() {

        @Override
        public void onDrop(int from, int to) {
            // Example: [A,B,C,D] with from 0 and to 2 becomes [B,C,A,D].
            payOrders = moveOrderInList(from, to);
            payMethodAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 类描述：适配器完成listview item的添加。
     */
    private class PayMethodAdapter extends ArrayAdapter<PayTypeInfo> {
        private Context context;
        private int layoutId;
        private ArrayList<PayTypeInfo> items;
        /**
         * Holds the holder of the row bound most recently; getView reassigns it on every call
         * before using it.
         */
        private ViewHolder viewHolder;

        public PayMethodAdapter(Context context, int layoutId, ArrayList<PayTypeInfo> items) {
            super(context, layoutId, items);
            this.context = context;
            this.layoutId = layoutId;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when none is recycled; its holder is kept as the view tag
            // so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutId, null);
                viewHolder = new ViewHolder();
                viewHolder.setPrimaryText((TextView) convertView.findViewById(R.id.text1));
                viewHolder.setSecondaryText((TextView) convertView.findViewById(R.id.text2));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PayTypeInfo payOrderBean = items.get(position);

            // Rows without an rcrCode show blank text.
            if (!TextUtils.isEmpty(payOrderBean.getRcrCode())) {
                String rcrCode = payOrderBean.getRcrCode();
                String primaryText = "";
                String secondaryText = "";
                // With a bank name, only DEBIT_QUICKPAYMENT and CREDIT_QUICKPAYMENT fill the text;
                // other codes leave both parts empty, so the row shows a single space. Example: a
                // debit card with card tail "1234" shows the bank name, a space, then 储蓄卡（1234）.
                if (!TextUtils.isEmpty((payOrderBean.getBankName()))) {
                    if ("DEBIT_QUICKPAYMENT".equals(rcrCode)) {
                        primaryText = payOrderBean.getBankName();
                        secondaryText = "储蓄卡（" + payOrderBean.getCardNoLater() + "）";
                    } else if ("CREDIT_QUICKPAYMENT".equals(rcrCode)) {
                        primaryText = payOrderBean.getBankName();
                        secondaryText = "信用卡（" + payOrderBean.getCardNoLater() + "）";
                    }
                } else {
                    primaryText = payOrderBean.getPayTypeName();
                }
                // Both parts go into the first TextView; the second is cleared so a recycled row
                // does not keep old text.
                String itemText = primaryText + " " + secondaryText;
                viewHolder.getPrimaryText().setText(itemText);
                viewHolder.getSecondaryText().setText("");
            } else {
                viewHolder.getPrimaryText().setText("");
                viewHolder.getSecondaryText().setText("");
            }

            return convertView;
        }

        // viewHolder存放控件
        private class ViewHolder {
            private TextView primaryText;
            private TextView secondaryText;

            public TextView getPrimaryText() {
                return primaryText;
            }

            public void setPrimaryText(TextView primaryText) {
                this.primaryText = primaryText;
            }

            public TextView getSecondaryText() {
                return secondaryText;
            }

            public void setSecondaryText(TextView secondaryText) {
                this.secondaryText = secondaryText;
            }
        }
    }

    /**
     * Moves the item inside payOrders itself and returns that same list, not a copy.
     */
    private ArrayList<PayTypeInfo> moveOrderInList(int from, int to) {
        ArrayList<PayTypeInfo> list = payOrders;
        PayTypeInfo temp = list.get(from);
        // After the removal, to indexes the shortened list, which gives the result shown for
        // onDrop.
        list.remove(from);
        list.add(to, temp);
        return list;
    }

    private class PayOrderResponseListener implements ResponseCallback<ResponseBean2> {
        @Override
        public void onResponse(ResponseBean2 data) {
            // Replies that arrive while the activity is closing are dropped, so no toast or dialog
            // is shown on it.
            if (ActivityUtils.isActivityFinishing(PayOrderActivity.this)) {
                return;
            }
            // PayOrderEvent is posted only when the switch is on, carrying the current list; the
            // page then closes in both switch states.
            if ("0000".equals(data.getResponseCode())) {
                if ("00".equals(switchStatus)) {
                    ToastUtils.showToast("更新支付顺序成功");
                    EventBus.getDefault().post(new PayOrderEvent(payOrders));
                } else if ("01".equals(switchStatus)) {
                    ToastUtils.showToast("自定义支付顺序已关闭");
                }
                finish();
                return;
            } else if ("7404".equals(data.getResponseCode())) {
                // Retry opens the normal password dialog; the second button opens
                // PayManageActivity.
                MyHintDialog2.showMessageDialog(data.getResponseMsg(), "重试", "找回密码", normalPwdClickListener, payManageClickListener,
                        getFragmentManager());
            } else if ("7405".equals(data.getResponseCode())) { // 您输入的和苏宁支付正在找回的支付密码不一致，请取消重新输入！
                // Here the first button closes the page instead of retrying.
                MyHintDialog2.showMessageDialog(data.getResponseMsg(), "取消", "找回密码", finishClickListener, payManageClickListener,
                        getFragmentManager());
            } else if ("4001".equals(data.getResponseCode())) {
                // Retry reopens the simple password dialog, which resubmits with status "00".
                MyHintDialog2.showMessageDialog(data.getResponseMsg(), "重试", "找回密码", simplePwdClickListener, payManageClickListener,
                        getFragmentManager());
            } else if ("4002".equals(data.getResponseCode())) {
                MyHintDialog2.showMessageDialog(data.getResponseMsg(), "取消", "找回密码", finishClickListener, payManageClickListener,
                        getFragmentManager());
                // Besides the dialog, marks the user's simple password as locked through
                // ExchangeRmdNumUtil.
                ExchangeRmdNumUtil.getUser().setSimplepwdLock(true);
            } else {
                // Other codes show the message and close the page only when a message is present;
                // an empty message leaves the page open with nothing shown.
                if (!TextUtils.isEmpty(data.getResponseMsg())) {
                    ToastUtils.showToast(data.getResponseMsg());
                    finish();
                }
            }
        }
    }

    private View.OnClickListener payManageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each dialog button dismisses the shared MyHintDialog2 before acting.
            MyHintDialog2.dismissDialog();
            Intent intent = new Intent(PayOrderActivity.this, PayManageActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener finishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MyHintDialog2.dismissDialog();
            finish();
        }
    };

    private View.OnClickListener simplePwdClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MyHintDialog2.dismissDialog();
            // 简单密码
            showSimplePwdDialog();
        }
    };

    private View.OnClickListener normalPwdClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MyHintDialog2.dismissDialog();
            // 普通密码
            showNormalPwdDialog();
        }
    };

    @Override
    public void onClick(View v) {
        // Flips between the two known values and redraws; nothing is sent until back is pressed.
        if (v.getId() == R.id.face_free_switch) {
            if (statusOn.equals(switchStatus)) {
                switchStatus = statusOff;
            } else if (statusOff.equals(switchStatus)) {
                switchStatus = statusOn;
            }
            updateSwitchView(switchStatus);
        } else if (v.getId() == R.id.ll_pay_order_declare) {
            // Bundle keys read by MyHintDialog2; only a left button is set, and it just closes the
            // dialog.
            Bundle dialogBundle = new Bundle();
            dialogBundle.putString("title", getString(R.string.dialog_title_pay_order_declare)); // 控制标题
            dialogBundle.putInt("titleColor", getResources().getColor(R.color.color_353d44)); // 控制标题颜色
            dialogBundle.putString("content", getString(R.string.dialog_content_pay_order_declare)); // 控制提示内容
            dialogBundle.putInt("contentColor", getResources().getColor(R.color.color_353d44)); // 控制内容颜色
            dialogBundle.putString("leftBtnTxt", getString(R.string.dialog_btn_pay_order_declare)); // 控制左按钮文字
            MyHintDialog2.showFragment(getFragmentManager(), dialogBundle, false);
            MyHintDialog2.setLeftListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyHintDialog2.dismissDialog();
                }
            });
        }
    }

    /**
     * 设置口令
     */
    private void showSimplePwdDialog() {

        // Listeners are set on the dialog class itself before its shared instance is shown.
        SimplePwdConfirmDialog.setSecurityEditCompleListener(securityEditListener);
        SimplePwdConfirmDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling the password entry closes the whole page, which still reports
                // RESULT_OK through finish.
                SimplePwdConfirmDialog.dismissDialog();
                PayOrderActivity.this.finish();
            }
        });
        SimplePwdConfirmDialog.getInstance().showDialog(getFragmentManager());
    }

    /**
     * 普通密码确认dialog
     */
    private void showNormalPwdDialog() {
        NormalPwdNewStyleConfirmDialog.setConfirmBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = NormalPwdNewStyleConfirmDialog.getInstance().getPassWord();
                // Resends statusOn with the typed password and the current list; the reply again
                // goes to PayOrderResponseListener.
                payOrderService.defineUserPayTypes(statusOn, password, payOrders, "0");
                NormalPwdNewStyleConfirmDialog.dismissDialog();
            }
        });
        NormalPwdNewStyleConfirmDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NormalPwdNewStyleConfirmDialog.dismissDialog();
                PayOrderActivity.this.finish();
            }
        });
        NormalPwdNewStyleConfirmDialog.getInstance().showDialog(getFragmentManager());

    }

    /*
     * 短密码输入成功监听
     */
    private SimplePasswordEditText.SecurityEditCompleListener securityEditListener = new SimplePasswordEditText.SecurityEditCompleListener() {
        @Override
        public void onNumCompleted(String str) {
            // Submits only when the entry is non-empty, then closes the dialog.
            if (!TextUtils.isEmpty(str)) {
                payOrderService.defineUserPayTypes(statusOn, str, payOrders, "0");
                SimplePwdConfirmDialog.dismissDialog();
            }
        }
    };
}
