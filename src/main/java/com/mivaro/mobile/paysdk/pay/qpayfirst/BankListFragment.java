/*
 * Shows the banks available for binding a card, split into a credit set and a debit set that both
 * come from one network request. After the view is built, onActivityCreated shows a loader and
 * sends the request. BankDataListener then splits the pipe-separated response fields into parallel
 * arrays for each card type and picks which list to show first. Tab clicks swap between the stored
 * arrays through showBankList. Each list mixes uppercase-letter header entries with bank names;
 * the side letter bar jumps to a header via indexOfBank, and LetterHideHandler hides the letter
 * overlay after a delay. The static selectedTab records the active tab so that the previous one
 * can be restored.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.LettersListView;
import com.mivaro.mobile.paysdk.pay.common.view.LoadView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.BankListNetHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * 绑卡界面
 *
 */
public class BankListFragment extends BaseFragment implements View.OnClickListener {

    /** 绑卡列表界面共用view */
    private TextView creditButton;
    private TextView debitButton;
    /**
     * Assigned in initView; the close button and the back listener rely on it.
     */
    private BaseActivity activity;
    /** 只有储蓄卡 */
    private TextView onlyDebitButton;
    /** 信用卡、储蓄卡切换 */
    private LinearLayout bankTypeLayout;

    /** 银行本来的顺序 */
    private String[] allBankNames = CashierApplication.getInstance().getResources().getStringArray(R.array.paysdk_bank_array);
    /** 存储大写字母元素 */
    private String[] letters = CashierApplication.getInstance().getResources().getStringArray(R.array.paysdk_uppercase_letters);
    /**
     * Side letter bar. onDestroy sets it to null, which is why LetterHideHandler checks it before
     * use.
     */
    private LettersListView letterListView;
    private ListView bankListView;
    /**
     * Large letter shown while the letter bar is touched; message 5 of LetterHideHandler hides it
     * again 500 ms later.
     */
    private TextView letterOverlay;

    /**
     * 0-表示未选中<br/>
     * 1-表示信用卡tab被选中<br/>
     * 2-表示储蓄卡tab被选中
     */
    private static int selectedTab;
    /**
     * Sits above the list and receives the limit list of whichever card type is shown, through
     * headViewShow.
     */
    private QPayFirstHeadView headView;

    /**
     * The four deposit arrays are read by the same position in BankAdapter, so a row's name, icon,
     * day limit and single limit match only if the response fields list entries in the same order,
     * letter headers included.
     */
    private String[] depositBanks; // 储蓄卡银行名称
    private String[] depositCardUrls; // 储蓄卡银行对应的图标
    private String[] depositDayLimits; // 储蓄卡银行的日限额
    private String[] depositSingleLimits;// 储蓄卡银行的单笔限额
    /**
     * Taken from the response's data map, not from the pipe fields, and passed only to the head
     * view.
     */
    private ArrayList<BankInfo> depositLimits;// 储蓄卡限额列表
    /**
     * Stays null when the response has no creditBank key; BankDataListener then shows the deposit
     * list alone.
     */
    private String[] creditBanks; // 信用卡银行
    private String[] creditCardUrls; // 信用卡银行对应图标
    private String[] creditDayLimits; // 信用卡银行的日限额
    private String[] creditSingleLimits; //信用卡银行的单笔限额
    private ArrayList<BankInfo> creditLimits;// 信用卡限额列表

    /**
     * Read in initView from the "cashierBean" argument; its order ids are sent with the bank list
     * request.
     */
    private OrderInfoBean orderInfo;
    private BankDataListener bankListener;
    /**
     * Created in initView and cancelled in onDestroy so that no response arrives after the
     * fragment is gone.
     */
    private BankListNetHelper netHelper;
    /**
     * Created in onActivityCreated just before loadBankList, which shows it; BankDataListener
     * hides it when a response arrives.
     */
    private LoadView loadView;
    /**
     * Read once in onCreate. BankAdapter fills it with the single limit first and the day limit
     * second.
     */
    private String limitFormat;

    public BankListFragment() {
    }

    /**
     * 恢复上一个选中tab的样式，并记录当前选中的tab
     *
     */
    private void setOtherState(int currentIndex) {
        // Only the previously selected tab is restored, by enabling it and turning it blue; a
        // selectedTab of 0 or any other value restores nothing. The caller has already disabled
        // and whitened the newly picked tab.
        switch (selectedTab) {
            case 1:
                creditButton.setEnabled(true);
                creditButton.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
                break;
            case 2:
                debitButton.setEnabled(true);
                debitButton.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
                break;

        }
        // Example: clicking debit while selectedTab is 1 re-enables the credit tab in blue and
        // sets selectedTab to 2.
        selectedTab = currentIndex;
    }

    /**
     * Runs from onActivityCreated, after initView has created netHelper and read orderInfo.
     */
    private void loadBankList() {
        loadView.displayLoadView();
        bankListener = new BankDataListener();
        // The listener is registered before the request is sent, so the response reaches
        // BankDataListener.
        netHelper.setBankList(bankListener);
        netHelper.sendBankListRequest(orderInfo.getPayOrderId(), orderInfo.getOrderType(), orderInfo.getMerchantOrderIds());
        //默认隐藏“只有储蓄卡”，“信用卡”和“储蓄卡”界面
        onlyDebitButton.setVisibility(View.GONE);
        bankTypeLayout.setVisibility(View.GONE);
    }

    private void showBankList(String[] bankNames, String[] strCardUrls, String[] dayLimits, String[] singleLimits, ArrayList<BankInfo> limits) {
        // A null name array, such as a card type missing from the response, leaves the current
        // list and allBankNames unchanged.
        if (bankNames == null) {
            return;
        }
        // allBankNames now follows the displayed list, so letter-bar jumps index into the rows on
        // screen.
        allBankNames = bankNames;
        headView.headViewShow(limits);
        // A new adapter is built on every call. Limit arrays shorter than the name list only
        // suppress tips; see maxCount.
        BankAdapter adapter = new BankAdapter(bankNames, strCardUrls, dayLimits, singleLimits);
        // bankListView is set to null in onDestroy, so a late call skips setting the adapter.
        if (null != bankListView) {
            bankListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Matches the selectedTab = 1 set just before this in onCreateView: credit starts disabled and
     * white, debit enabled and blue.
     */
    private void resetTabStyles() {
        // 默认是首次进入界面禁用信用卡按钮
        creditButton.setEnabled(false);
        debitButton.setEnabled(true);
        creditButton.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        debitButton.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
    }

    /**
     * 判断当前元素是否是大写字母
     *
     * @param bankName
     * @return true-是大写字母<br/>
     * false-不是大写字母
     */
    private boolean isUppercaseLetter(String bankName) {

        // Exact, case-sensitive match against the letters resource. With "A" in that array, "A" is
        // a header and "a" is not.
        boolean ret = false;
        for (int i = 0; i < letters.length; i++) {
            if (bankName.equals(letters[i])) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Renders one row per entry in bankNames. Entries that are uppercase letters become section
     * headers; all other entries become bank rows with an icon, a name, an optional limit tip and
     * a divider.
     */
    private class BankAdapter extends BaseAdapter {
        private String[] bankNames;
        private String[] iconUrls;
        /** 日限额 */
        private String[] dayLimits;
        /** 单笔限额 */
        private String[] singleLimits;
        private AbsListView.LayoutParams itemLayoutParams;
        private ImageLoader imageWorker;
        /** 日限额长度 */
        private int dayLimitCount;
        /** 一笔限额长度 */
        private int singleLimitCount;
        /** 循环需要的次数，日限额和一笔限额的较小值 */
        private int maxCount;

        public BankAdapter(String[] bankNames, String[] iconUrls, String[] dayLimits, String[] singleLimits) {
            this.bankNames = bankNames;
            this.iconUrls = iconUrls;
            this.dayLimits = dayLimits;
            this.singleLimits = singleLimits;
            imageWorker = new ImageWorker();
            itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            // A null or empty array leaves its count at 0. That makes maxCount 0, which hides
            // every tip.
            if (null != dayLimits && dayLimits.length > 0) {
                dayLimitCount = dayLimits.length;
            }
            if (null != singleLimits && singleLimits.length > 0) {
                singleLimitCount = singleLimits.length;
            }
            // maxCount is the smaller of the two lengths. For example, 10 day limits and 8 single
            // limits give 8, so rows 8 and later get no tip and neither array is read past its
            // end.
            maxCount = dayLimitCount > singleLimitCount ? singleLimitCount : dayLimitCount;
        }

        @Override
        public int getCount() {
            // The row count is the number of names, headers included; the icon and limit arrays
            // may be shorter.
            return bankNames.length;
        }

        @Override
        public Object getItem(int position) {
            return bankNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A recycled row keeps its holder in the tag, so both branches below set every view's
            // visibility explicitly to clear the previous row's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.paysdk_new_bank_list_item, null);
                holder = new ViewHolder();
                holder.bankIcon = (ImageView) convertView.findViewById(R.id.bankicon);// 银行图标
                holder.category = (TextView) convertView.findViewById(R.id.category);// 大写字母
                holder.bankName = (TextView) convertView.findViewById(R.id.bankname);// 银行名称
                holder.bankTip = (TextView) convertView.findViewById(R.id.banktip);// 提示文字
                holder.lineIcon = (ImageView) convertView.findViewById(R.id.line);// 横线
                holder.bankLayout = (LinearLayout) convertView.findViewById(R.id.bank_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (isUppercaseLetter(bankNames[position])) {
                // 大写字母
                holder.category.setText(bankNames[position]);
                holder.category.setVisibility(View.VISIBLE);
                holder.bankLayout.setVisibility(View.GONE);
                holder.bankTip.setVisibility(View.GONE);
                // 是否显示横线
                holder.lineIcon.setVisibility(View.GONE);
                // 标记第一个字母
                if (position == 0 && bankNames[position].equals(letters[0])) {
                    holder.category.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
                } else {
                    holder.category.setTextColor(ResUtil.getColor(R.color.paysdk_color_333333));
                }
            } else {
                holder.category.setVisibility(View.GONE);
                holder.bankLayout.setVisibility(View.VISIBLE);

                // An empty name leaves whatever text the recycled row already had.
                if (!TextUtils.isEmpty(bankNames[position]))
                    holder.bankName.setText(bankNames[position]);
                // Any exception from the icon lookup or request, such as a position past the end
                // of iconUrls, is only logged, and the row is still returned.
                try {
                    ImageLoader.ImageListener listener = ImageNetListener.getImageListener(holder.bankIcon, R.drawable.paysdk_bank_default);
                    imageWorker.get(iconUrls[position], listener);
                    LogUtils.d("bankIcon", iconUrls[position]);
                } catch (Exception e) {
                    LogUtils.e("bankIconUrl is wrong");
                }

                // 显示提示信息
                if (position < maxCount && !FunctionUtils.isEmpty(dayLimits[position]) && !FunctionUtils.isEmpty(singleLimits[position])) {
                    if (!"0".equals(dayLimits[position]) && !"0".equals(singleLimits[position])) {
                        String dayLimit = dayLimits[position];
                        String singleLimit = singleLimits[position];
                        holder.bankTip.setVisibility(View.VISIBLE);
                        // Both values pass through fenToYuanForChannel before being formatted: the
                        // single limit fills the first placeholder and the day limit the second.
                        holder.bankTip.setText(String.format(limitFormat, StringUtil.fenToYuanForChannel(singleLimit),
                                StringUtil.fenToYuanForChannel(dayLimit)));
                    } else {
                        holder.bankTip.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.bankTip.setVisibility(View.INVISIBLE);
                }

                // 根据前后一项判断是否显示下划线
                if ((position + 1 < bankNames.length) && isUppercaseLetter(bankNames[position + 1])) {
                    // 不显示横线
                    holder.lineIcon.setVisibility(View.GONE);
                } else {
                    // 显示横线
                    holder.lineIcon.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        /** 内部类，设置控件-银行ICON,银行名称，提示文字,线 */
        class ViewHolder {
            ImageView bankIcon;// 银行图标
            TextView category;// 大写字母，用于分类
            TextView bankName;// 银行名称
            TextView bankTip;// 提示文字
            ImageView lineIcon;// 横线
            LinearLayout bankLayout;// 银行列表
        }

    }

    /**
     * 返回字母在当前银行列表中的位置，找不到返回-1
     *
     * @param currency 字母
     *
     * @return the position
     */
    public int indexOfBank(String currency) {
        // Returns the first index in allBankNames equal to the letter, or -1. Before any list is
        // shown, allBankNames still holds the resource array. Example: for
        // {"A","Bank1","B","Bank2"} and "B", it returns 2.
        int position = -1;
        for (int i = 0; i < allBankNames.length; i++) {
            if (currency.equals(allBankNames[i])) {
                position = i;
                return position;
            }
        }
        return position;
    }

    /**
     * 点击字母的Listener
     * */
    private class LetterTouchListener implements LettersListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s, MotionEvent mEvent) {
            // An empty letter does not scroll; it only schedules the overlay to hide 500 ms later.
            if (TextUtils.isEmpty(s)) {
                handler.sendEmptyMessageDelayed(5, 500);
                return;
            }
            letterOverlay.setText(s);// 显示出选择的字母;
            // 滚动到第一个字母
            if (s.equals(letters[0])) {
                bankListView.setSelection(0);
            }
            int position = indexOfBank(s);
            letterOverlay.setVisibility(View.VISIBLE);
            // -1 means the list has no header for this letter, so the list stays where it is.
            if (position != -1) {
                bankListView.setSelection(position);
            }
            // Only ACTION_UP schedules the hide; down and move events keep the overlay showing.
            if (mEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // 点字母的 action_down
            } else if (mEvent.getAction() == MotionEvent.ACTION_UP) {
                // 手一放开的 action_up
                handler.sendEmptyMessageDelayed(5, 500);
            }
        }
    }

    /**
     * Holds the fragment only through a weak reference, so its delayed messages do not keep a
     * destroyed fragment in memory.
     */
    private LetterHideHandler handler = new LetterHideHandler(this);

    private static class LetterHideHandler extends Handler {
        private WeakReference<BankListFragment> fragmentWeakReference;

        LetterHideHandler(BankListFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been collected; the message is then dropped.
            BankListFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 5:
                    // onDestroy sets letterListView to null, so a message arriving after it stops
                    // here.
                    if (fragment.letterListView == null || fragment.letterOverlay == null) {
                        return;
                    }
                    // Resets the letter bar background to transparent and hides the overlay.
                    fragment.letterListView.setBackgroundColor(ResUtil.getColor(R.color.paysdk_transparent));
                    fragment.letterOverlay.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Installed as the head's right button in initHeadAndListeners; it closes the hosting
     * activity.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.finish();
        }
    };

    /**
     * Must run after initView, because it uses the views and the activity that initView assigns.
     */
    private void initHeadAndListeners() {
        setHeadTitle(ResUtil.getString(R.string.paysdk_bank_title));
        dismissHeadLeftBtn();
        activity.setHeadRightBtn(R.string.paysdk_close, backClickListener);
        creditButton.setOnClickListener(this);
        debitButton.setOnClickListener(this);
        onlyDebitButton.setOnClickListener(this);
        /** 绑卡列表界面关联LettersListView的函数 */
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
    }

    private void initView(View rootView) {
        // Requires a "cashierBean" Parcelable argument; if it is missing, getParcelable returns
        // null and the next line fails.
        CashierResponseInfoBean cashierResponseInfoBean = getArguments().getParcelable("cashierBean");
        orderInfo = cashierResponseInfoBean.getOrderInfo();

        activity = (BaseActivity) getActivity();
        onlyDebitButton = (TextView) rootView.findViewById(R.id.bank_only_debit_list);
        bankTypeLayout = (LinearLayout) rootView.findViewById(R.id.bank_debit_credit);
        creditButton = (TextView) rootView.findViewById(R.id.bank_credit_list);
        debitButton = (TextView) rootView.findViewById(R.id.bank_debit_list);
        letterOverlay = (TextView) rootView.findViewById(R.id.uppercase_letter);

        bankListView = (ListView) rootView.findViewById(R.id.switchlistview);
        letterListView = (LettersListView) rootView.findViewById(R.id.letterlistview);

        // The head view is built around bankListView, so it must come after the list is found.
        headView = new QPayFirstHeadView(activity, bankListView);
        netHelper = new BankListNetHelper();
    }

    // 获得银行列表接口数据回调
    private class BankDataListener implements NetDataListener<CashierBean> {
        /**
         * Parses the bank list response, fills the credit and deposit arrays and chooses the first
         * list and tab layout.
         */
        @Override
        public void onUpdate(CashierBean bean) {
            // Ignores a response that arrives after the fragment is gone, so no view is touched.
            if (ActivityUtil.isFragmentDestory(getActivity(), BankListFragment.this)) {
                return;
            }
            loadView.hideLoadView();
            if (bean != null) {
                // Each value is one pipe-separated string. split takes a regex, hence "\\|",
                // because a bare | would split between every character. For example, "A|Bank1|B"
                // becomes {"A","Bank1","B"}. When creditBank is present, its three companion keys
                // are read without checks.
                Map<String, Object> object = (Map<String, Object>) bean.getResponseData();
                if (object.containsKey("creditBank")) {
                    String bankStr = (String) object.get("creditBank");
                    String cardUrl = (String) object.get("creditCardUrl");
                    String dayLimits = (String) object.get("creditDayLimt");
                    String singleLimits = (String) object.get("creditSingleLimit");
                    LogUtils.d("credit" + bankStr);
                    creditBanks = bankStr.split("\\|");
                    creditCardUrls = cardUrl.split("\\|");
                    creditDayLimits = dayLimits.split("\\|");
                    creditSingleLimits = singleLimits.split("\\|");
                }

                if (object.containsKey("depositBank")) {
                    String bankStr = (String) object.get("depositBank");
                    String cardUrl = (String) object.get("depositCardUrl");
                    String dayLimits = (String) object.get("depositDayLimt");
                    String singleLimits = (String) object.get("depositSingleLimit");
                    LogUtils.d("deposit" + bankStr);
                    depositBanks = bankStr.split("\\|");
                    depositCardUrls = cardUrl.split("\\|");
                    depositDayLimits = dayLimits.split("\\|");
                    depositSingleLimits = singleLimits.split("\\|");

                    // 只有储蓄卡
                    if (creditBanks == null) {
                        // 显示只有储蓄卡界面
                        bankTypeLayout.setVisibility(View.GONE);
                        // No credit banks in the response: the tab pair stays hidden and the
                        // disabled only-debit label is shown instead.
                        onlyDebitButton.setVisibility(View.VISIBLE);
                        onlyDebitButton.setEnabled(false);
                        creditBanks = null;
                        creditCardUrls = null;
                    }
                }
                // The limit lists come from the bean's data map, apart from the pipe fields. Each
                // list is optional and is left as it was when its key is absent.
                Map<String, Object> temp = (Map<String, Object>) bean.getData();
                if (temp.containsKey("creditLimit")) {
                    creditLimits = (ArrayList<BankInfo>) temp.get("creditLimit");
                }
                if (temp.containsKey("depositLimit")) {
                    depositLimits = (ArrayList<BankInfo>) temp.get("depositLimit");
                }
                // Missing credit names or icons means the deposit list is shown without tabs.
                // Otherwise credit is shown first, with its tab disabled and debit enabled,
                // matching selectedTab 1.
                if (creditBanks == null || creditCardUrls == null) {
                    showBankList(depositBanks, depositCardUrls, depositDayLimits, depositSingleLimits, depositLimits);
                } else {
                    showBankList(creditBanks, creditCardUrls, creditDayLimits, creditSingleLimits, creditLimits);
                    bankTypeLayout.setVisibility(View.VISIBLE);
                    debitButton.setVisibility(View.VISIBLE);
                    onlyDebitButton.setVisibility(View.GONE);
                    debitButton.setEnabled(true);
                    creditButton.setEnabled(false);
                    creditButton.setPressed(true);
                }
            } else {
                // A null bean only shows a toast; the loader is already hidden and the list stays
                // empty.
                ToastUtil.showMessage("bank error");
            }

        }
    }

    /** 加载框 */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run initView, so netHelper and orderInfo exist when
        // loadBankList sends the request.
        loadView = new LoadView(getActivity(), R.id.layout_fragment);
        loadBankList();
    }

    @Override
    public void onClick(View v) {
        // The picked tab is disabled and whitened first. setOtherState then restores the previous
        // tab and records the new index, and the stored arrays for that card type are shown.
        int id = v.getId();
        if (id == R.id.bank_credit_list) {
            // 设置信用卡银行列表
            creditButton.setEnabled(false);
            creditButton.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
            setOtherState(1);
            // 显示信用卡银行列表
            showBankList(creditBanks, creditCardUrls, creditDayLimits, creditSingleLimits, creditLimits);
        } else if (id == R.id.bank_debit_list) {
            // 设置储蓄卡界面
            debitButton.setEnabled(false);
            debitButton.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
            setOtherState(2);
            // 显示储蓄卡银行列表
            showBankList(depositBanks, depositCardUrls, depositDayLimits, depositSingleLimits, depositLimits);
        } else if (id == R.id.bank_only_debit_list) {
            // 设置只有储蓄卡界面
            onlyDebitButton.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here so that every adapter built later formats tips with it.
        limitFormat = ResUtil.getString(R.string.paysdk2_str_limit_stamp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk_fragment_banklist_layout, container, false);

        //拦截点击事件
        interceptViewClickListener(rootView);

        // Reset for every new view because the field is static and would otherwise keep the value
        // from an earlier instance.
        selectedTab = 1;
        // initView must come before initHeadAndListeners, which uses its views; resetTabStyles
        // then sets the styles for tab 1.
        initView(rootView);
        initHeadAndListeners();
        resetTabStyles();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops this fragment's pending request. The views set to null below are also
        // checked by LetterHideHandler and showBankList.
        if (null != netHelper) {
            netHelper.cancelPendingRequests();
        }
        letterListView = null;
        letters = null;
        bankListView = null;
    }

    @Override
    public void onPause() {
        // The page statistic is recorded before the base pause, and before the base resume in
        // onResume.
        StatisticUtil.onPause(this, ResUtil.getString(R.string.sdk_static_pay_cardlist), "BankListFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        StatisticUtil.onResume(this, ResUtil.getString(R.string.sdk_static_pay_cardlist));
        super.onResume();
    }
}
