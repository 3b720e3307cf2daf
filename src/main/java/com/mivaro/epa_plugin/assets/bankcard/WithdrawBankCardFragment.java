/*
 * Shows the user's withdrawal bank cards and returns the chosen card to the calling activity.
 * onCreateView reads the "fromFlag" and "isItemOptional" arguments, sets up the header, wires
 * WithdrawApi to a BankCardListCallback and starts the card query behind a progress dialog. The
 * callback checks the response code, parses "bankCardInfoList" and hands the list to
 * cardsLoadedListener. That listener stores it in cardList and either shows the empty tip or fills
 * a CardAdapter. Picking an enabled card sets result 7 with the card and finishes; adding a card
 * or activating quick pay opens another screen whose successful result runs the same query again.
 */
package com.mivaro.epa_plugin.assets.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.PluginBaseFragment;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.adapter.GenericListAdapter;
import com.mivaro.epa_plugin.assets.WithdrawActivity;
import com.mivaro.epa_plugin.assets.info.BankCardInfo;
import com.mivaro.epa_plugin.assets.info.InfoList;
import com.mivaro.epa_plugin.assets.withdraw.WithdrawApi;
import com.mivaro.epa_plugin.bankcardmanager.ActivateQuickCardActivity;
import com.mivaro.epa_plugin.bankcardmanager.BankCardLauncher;
import com.mivaro.epa_plugin.bankcardmanager.bean.BankCardBundleBean;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.verify.PayPwdDialogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawBankCardFragment extends PluginBaseFragment {
    public static final String TAG = WithdrawBankCardFragment.class.getSimpleName();
    public ListView bankCardListView;
    public TextView noBindTipView;
    public WithdrawApi bankCardLoader;
    public String fromFlag;
    /**
     * Last list delivered by the loader; openAddCardPage checks its size. It stays null until the
     * first successful response.
     */
    public List<BankCardInfo> cardList;
    public View rootView;

    /**
     * Read from the "isItemOptional" argument; rows respond to clicks only when it is true.
     */
    public boolean itemOptional;
    public TextView addCardButton;     // 添加银行卡入口
    public BankCardListCallback responseCallback;

    /**
     * Returns the first card in the adapter with isItemClick false. Nothing happens while no
     * adapter is set or the list is empty, and unlike a row click it does not finish the activity.
     */
    public void checkLoginAndProceed() {
        ListAdapter adapter = getListView().getAdapter();
        if (adapter != null && adapter.getCount() >= 1) {
            BankCardInfo item = (BankCardInfo) adapter.getItem(0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bankCard", item);
            bundle.putBoolean("isItemClick", false);
            returnBankCard(bundle);
        }
    }

    public ListView getListView() {
        return bankCardListView;
    }


    /**
     * Reports the click, returns the tapped card with isItemClick true and closes the screen.
     * Disabled cards never reach here because CardAdapter.isEnabled rejects them.
     */
    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            AppInfoHelper.reportClick(getActivity(), R.string.sn540002);
            BankCardInfo item = (BankCardInfo) getListView().getAdapter().getItem(i);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isItemClick", true);
            bundle.putParcelable("bankCard", item);
            forwardBankCard(WithdrawBankCardFragment.this, bundle);
            getActivity().finish();
        }
    };

    /**
     * Sets result code 7 on the host activity with the given bundle. Finishing is left to the
     * caller, so the result is delivered only when the activity finishes.
     */
    public final void returnBankCard(Bundle data) {
        String from = getActivity().getIntent().getExtras().getString("fromFlag");
        Intent intent;
        intent = new Intent(getActivity(), WithdrawActivity.class);
        intent.putExtras(data);
        getActivity().setResult(7, intent);
    }

    /**
     * The header's right text button opens the add-card flow directly, without the pay-password
     * check used by the image button in onCreateView. Row clicks are wired only when itemOptional
     * is set, which onCreateView reads before calling this.
     */
    public final void initViews(View view) {
        noBindTipView = (TextView) view.findViewById(R.id.tv_no_bind_bank_card);
        addCardButton = (TextView) view.findViewById(R.id.head_right);
        addCardButton.setBackgroundResource(R.drawable.add_bankcard);
        addCardButton.setVisibility(View.VISIBLE);
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddCard(WithdrawBankCardFragment.this);
            }
        });
        bankCardListView = (ListView) view.findViewById(R.id.lv_my_bank_card);
        if (itemOptional) {
            bankCardListView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Links the loader to a callback that forwards parsed lists to cardsLoadedListener; it must
     * run before any queryBankCardList call.
     */
    public final void initCardLoader() {
        responseCallback = new BankCardListCallback(cardsLoadedListener);

        bankCardLoader = new WithdrawApi();
        bankCardLoader.setBankCardListCallback(responseCallback);
    }

    /**
     * A null or empty list hides the list view and shows the no-card tip. Otherwise a fresh
     * adapter is built on each load, so a reload replaces the old rows.
     */
    public CardsLoadedListener cardsLoadedListener = new CardsLoadedListener() {
        @Override
        public void onCardsLoaded(List<BankCardInfo> cardList) {
            setCardList(WithdrawBankCardFragment.this, cardList);
            if (cardList == null || cardList.size() == 0) {
                getNoBindTipView().setVisibility(View.VISIBLE);
                getListView().setVisibility(View.GONE);
            } else {
                CardAdapter adapter = new CardAdapter(getActivity());
                adapter.addItems(getCardList(WithdrawBankCardFragment.this));
                getListView().setAdapter(adapter);
                getListView().setVisibility(View.VISIBLE);
                getNoBindTipView().setVisibility(View.GONE);
            }
        }
    };

    private static void forwardBankCard(WithdrawBankCardFragment listener, Bundle data) {
        listener.returnBankCard(data);
    }

    private static void startAddCard(WithdrawBankCardFragment fragment) {
        fragment.openAddCardPage();
    }

    /**
     * Stores the new list on the fragment and returns it.
     */
    private static List<BankCardInfo> setCardList(WithdrawBankCardFragment instance, List<BankCardInfo> cardList) {
        return instance.cardList = cardList;
    }

    private static List<BankCardInfo> getCardList(WithdrawBankCardFragment instance) {
        return instance.cardList;
    }

    private TextView getNoBindTipView() {
        return noBindTipView;
    }

    //点击添加银行卡
    public final void openAddCardPage() {

        // With 20 or more cards the add page is not opened, and a toast tells the user to manage
        // cards on a computer. Before the list has loaded, cardList is null and the page opens
        // anyway.
        if (getCardList(this) != null && getCardList(this).size() >= 20) {
            String info = "您的提现银行卡已满20张，请在电脑端登录管理银行卡";
            ToastUtils.show(info);
            return;
        }
        BankCardLauncher.startBankCardForResult(getActivity(), REQUEST_ADDCARD);

    }

    /**
     * Request code 0xFF, that is 255, for the add-card page. The 256 used below belongs to
     * quick-pay activation from the card rows.
     */
    private static final int REQUEST_ADDCARD = 0xFF;      //添加银行卡

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful quick-pay activation (256) and a successful card add (255) both reload the
        // list under a progress dialog, so status changes show up. Any other result, including a
        // cancel, is ignored.
        if ((requestCode == 256) && (resultCode == Activity.RESULT_OK)) {
            ProgressViewDialogHelper.getInstance().show(getActivity());
            bankCardLoader.queryBankCardList();
        } else if (requestCode == REQUEST_ADDCARD && resultCode == Activity.RESULT_OK) {
            Logger.logInfo("H5 AddCard Successful ->BankCardFragment");
            ProgressViewDialogHelper.getInstance().show(getActivity());
            bankCardLoader.queryBankCardList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bank_card, container,
                false);
        Bundle arguments = getArguments();
        // The fragment must be created with an arguments bundle. A missing "isItemOptional" reads
        // as false and leaves rows unclickable.
        fromFlag = arguments.getString("fromFlag");
        itemOptional = arguments.getBoolean("isItemOptional");

        //阻止穿透
        interceptClick(rootView);

        ImageView back = (ImageView) rootView.findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(getActivity().getResources()
                .getString(R.string.my_balance_card_list));
        title.setVisibility(View.VISIBLE);
        ImageView more = (ImageView) rootView.findViewById(R.id.img_right);
        more.setImageResource(R.drawable.icon_add);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image button asks for the pay password first. The add-card flow opens on a
                // successful check or when the helper calls onContinue, and nothing happens on
                // failure.
                PayPwdDialogHelper.getInstance().requirePayPwd(getActivity(), new PayPwdDialogHelper.PayPwdCallback() {
                    @Override
                    public void onResponse(boolean success) {
                        if (success) {
                            startAddCard(WithdrawBankCardFragment.this);
                        }
                    }

                    @Override
                    public void onContinue() {
                        startAddCard(WithdrawBankCardFragment.this);
                    }
                });

            }
        });
        initViews(rootView);
        initCardLoader();
        // The progress dialog is closed by BankCardListCallback on every response it receives.
        ProgressViewDialogHelper.getInstance().show(getActivity());
        bankCardLoader.queryBankCardList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels any outstanding list query when the fragment is destroyed.
        if (bankCardLoader != null) {
            bankCardLoader.cancelRequest();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Adapter over the items list inherited from GenericListAdapter, which holds BankCardInfo
     * entries. With a null context the inflater stays null.
     */
    public class CardAdapter extends GenericListAdapter {

        public LayoutInflater inflater;

        public CardAdapter(Context context) {
            if (context == null) {
                return;
            }
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Casts the stored entry; getItem and isEnabled both go through this.
         */
        public BankCardInfo getCard(int position) {
            return (BankCardInfo) items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Cards with status "0" are disabled, so the list ignores clicks on them, but they are
         * still drawn, greyed out.
         */
        @Override
        public boolean isEnabled(int position) {
            BankCardInfo card = getCard(position);
            return !"0".equals(card.getCardStatus());
        }

        @Override
        public Object getItem(int position) {
            return getCard(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        public class CardViewHolder {
            public RelativeLayout cardLayout;
            public ImageView cardIconView;
            public TextView bankNameView;
            public TextView cardTailView;
            public TextView cardTypeView;
            public Button quickPayButton;
            public TextView tipsView;
        }

        /**
         * Holder for the row being bound. rowHolder below copies it so the icon callback refers to
         * this row's views even after holder is reassigned for a later row.
         */
        public CardViewHolder holder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Logger.logDebug("position:" + position);
            if (null == items || items.size() == 0 || position >= items.size()) {
                return null;
            }
            final BankCardInfo bankCard = (BankCardInfo) items.get(position);
            if (bankCard == null) {
                return null;
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_bind_bank_card, null);
                holder = new CardViewHolder();
                holder.cardLayout = (RelativeLayout) convertView.findViewById(R.id.card_management);
                holder.cardIconView = (ImageView) convertView.findViewById(R.id.card_icon);
                holder.bankNameView = (TextView) convertView.findViewById(R.id.bank_name);
                holder.cardTailView = (TextView) convertView.findViewById(R.id.card_tail_no);
                holder.cardTypeView = (TextView) convertView.findViewById(R.id.tv_card_type);
                holder.tipsView = (TextView) convertView.findViewById(R.id.tips);
                holder.quickPayButton = (Button) convertView.findViewById(R.id.button_open_quickpay);
                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            // The divider is hidden by default and shown only below an enabled card that is
            // directly followed by a disabled one.
            final View ldView = convertView.findViewById(R.id.withdraw_bankcard_divide_line);
            ldView.setVisibility(View.GONE);
            final CardViewHolder rowHolder = holder;

            // The icon callback keeps the current image when the bitmap is null, and a load error
            // sets the default bank icon.
            VolleyRequestController.getInstance().getImageLoader()
                    .get(bankCard.getBankIconUrl(), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            Bitmap bitmap = response.getBitmap();
                            if (bitmap != null) {
                                rowHolder.cardIconView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            rowHolder.cardIconView.setImageResource(R.drawable.bank_default);
                        }
                    });
            holder.bankNameView.setText(bankCard.getBankName());
            // Only the last four characters are shown, so the card number must have at least four
            // characters.
            String cardNo = bankCard.getCardNo();
            String tail = cardNo.substring(cardNo.length() - 4,
                    cardNo.length());
            holder.cardTailView.setText("尾号" + tail);
            // Card type "1" is shown as debit and "2" as credit. Any other value clears the text.
            if ("1".equals(bankCard.getCardType()))
                holder.cardTypeView.setText(getString(R.string.debit_card));
            else if ("2".equals(bankCard.getCardType()))
                holder.cardTypeView.setText(getString(R.string.credit_card));
            else
                holder.cardTypeView.setText("");

            // Status "0" greys the text, shows the tips line and disables the layout. Any other
            // status uses the normal colours and hides the tips.
            if ("0".equals(bankCard.getCardStatus())) {
                holder.bankNameView.setTextColor(getActivity().getResources().getColor(R.color.c_cacaca));
                holder.cardTailView.setTextColor(getActivity().getResources().getColor(R.color.c_cacaca));
                holder.cardTypeView.setTextColor(getActivity().getResources().getColor(
                        R.color.c_cacaca));
                holder.tipsView.setVisibility(View.VISIBLE);
                holder.tipsView.setTextColor(getActivity().getResources().getColor(
                        R.color.c_cacaca));
                holder.cardLayout.setBackgroundColor(getActivity().getResources().getColor(
                        R.color.withdraw_bankcard_list_backcolor));
                holder.cardLayout.setEnabled(false);
            } else {
                holder.bankNameView.setTextColor(getActivity().getResources().getColor(
                        R.color.color353d44));
                holder.cardTailView.setTextColor(getActivity().getResources().getColor(
                        R.color.color353d44));
                holder.cardTypeView.setTextColor(getActivity().getResources().getColor(
                        R.color.color353d44));
                holder.tipsView.setVisibility(View.GONE);
                holder.cardLayout.setBackgroundColor(getActivity().getResources().getColor(
                        R.color.white));
                holder.cardLayout.setEnabled(true);
                // Marks the boundary between enabled and disabled cards. With statuses "1", "1",
                // "0", the row at position 1 sees that position 2 is "0" and shows its divider,
                // while row 0 does not.
                int index = position + 1;
                if (index < items.size()) {
                    BankCardInfo nextBankCard = (BankCardInfo) items.get(index);
                    if (nextBankCard != null && "0".equals(nextBankCard.getCardStatus())) {
                        ldView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Quick-pay status "0" hides the activate button and sets the add-quick-card tip; any
            // other status shows the button, which opens activation. The tip text is set in both
            // branches but is visible only on disabled cards.
            if ("0".equals(bankCard.getQuickPayStatus())) {
                holder.tipsView.setText(
                        getActivity().getResources().getString(R.string.withdraw_bankcard_tips_add_quickcard));
                holder.quickPayButton.setVisibility(View.GONE);
            } else {
                holder.quickPayButton.setVisibility(View.VISIBLE);
                holder.quickPayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the card's name, type, code, number and icon in a CardBundle.
                        // Request code 256 makes onActivityResult reload the list on success.
                        Intent i = new Intent(hostActivity, ActivateQuickCardActivity.class);
                        Bundle bundle = new Bundle();
                        BankCardBundleBean.CardBundle cardBundle = new BankCardBundleBean().new CardBundle();
                        cardBundle.bankName = (bankCard.getBankName());
                        cardBundle.cardType = (bankCard.getCardType());
                        cardBundle.bankCode = (bankCard.getBankCode());
                        cardBundle.cardNo = bankCard.getCardNo();
                        cardBundle.bankIcon = bankCard.getBankIconUrl();
                        bundle.putSerializable("bankcard_bundle_key", cardBundle);
                        i.putExtras(bundle);
                        startActivityForResultCompat(i, 256);
                    }
                });
                holder.tipsView.setText(
                        getActivity().getResources().getString(R.string.withdraw_bankcard_tips_active_quickcard));
            }
            return convertView;
        }
    }

    public interface CardsLoadedListener {
        void onCardsLoaded(List<BankCardInfo> cardList);
    }

    /**
     * Callback for the card query. The progress dialog is closed first on every path. A null
     * response stops there, a code other than "0000" shows the server message, and only a
     * successful response is parsed.
     */
    public class BankCardListCallback implements ResponseCallback<ResponseBean2> {
        public CardsLoadedListener callback;

        public BankCardListCallback(CardsLoadedListener callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(ResponseBean2 responseBean) {
            ProgressViewDialogHelper.getInstance().dismiss();
            if (responseBean == null) {
                return;
            }
            if (!"0000".equals(responseBean.getResponseCode())) {
                ToastUtils.show(responseBean.getResponseMsg());
                return;
            }
            JSONObject json = responseBean.getJson();
            InfoList list = new InfoList();
            try {
                // A missing or malformed "bankCardInfoList" raises JSONException, which shows a
                // parse-error toast and leaves the current list untouched.
                list.parseItems(json.getJSONArray("bankCardInfoList"));

                callback.onCardsLoaded(list.getItems());
            } catch (JSONException e) {
                ToastUtils.show("数据解析异常");
            }
        }
    }
}
