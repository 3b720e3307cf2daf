/*
 * Collects the phone number for a saved bank card and starts quick-pay signing by asking the
 * server to send an SMS code. onCreateView first binds views and listeners, then loads the card
 * chosen by the "position" argument from BankCardHolder together with the serialized
 * CardBindParams under "cardbin". Tapping next validates the phone, registers the holder's details
 * on QuickPayService, writes the card number and name into the CardBindParams, and sends the SMS
 * request. queryCallback handles the reply by opening SmsVerifyFragment with the auth id, session
 * id, phone and card params.
 */
package com.mivaro.epa_plugin.bankcardmanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.PluginBaseFragment;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.quickpay.QuickPayService;
import com.mivaro.epa_plugin.quickpay.model.CardBindParams;
import com.mivaro.epa_plugin.quickpay.model.CardHolderInfo;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.bankcardmanager.bean.BankCardBundleBean;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.CommonUtils2;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.ViewUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutActivationFragment extends PluginBaseFragment {
    public TextView userNameText;
    public TextView userIdText;
    public TextView bankNameText;
    public TextView bankTypeText;
    public ImageView cardTypeImage;
    public TextView linkText;
    /**
     * Starts false and is only reset to false in the code shown. While true, the next text change
     * clears the whole phone field, and validatePhone skips the format check.
     */
    public boolean skipPhoneCheck;
    public Button nextButton;
    public EditText phoneEdit;
    /**
     * The entry of BankCardHolder's list at the "position" argument. Its cardNo is copied into
     * cardBin when the SMS request is sent.
     */
    public BankCardBundleBean.CardBundle bankCard;
    public View rootView;
    public NewSafeKeyboardPopWindow keyboard;
    /**
     * Comes from the "cardbin" argument and is passed on to the next screen under the key
     * "carBin", which is the key SmsVerifyFragment reads.
     */
    public CardBindParams cardBin;
    public QuickPayService requestManager = QuickPayService.getInstance();

    /**
     * Handles the send-SMS reply. On "0000", quickAuthId is required: if it is missing, the
     * JSONException makes the callback return with the dialog already closed and no navigation.
     * smsSessionId is optional and stays "" when absent. Any other code only shows the server
     * message as a toast.
     */
    public ResponseCallback<ResponseBean2> queryCallback = new ResponseCallback<ResponseBean2>() {

        @Override
        public void onResponse(ResponseBean2 response) {
            if (ActivityUtils.isActivityInvalid(getActivity()) || isDetached()) {
                return;
            }
            ProgressViewDialogHelper.getInstance().dismiss();

            if ("0000".equals(response.getResponseCode())) {
                String authID = "";
                String smsSessionId = "";
                JSONObject response_object = response.getJson();
                try {
                    authID = response_object.getString("quickAuthId");
                    if (response_object.has("smsSessionId")) {
                        smsSessionId = response_object.getString("smsSessionId");
                    }
                } catch (JSONException e) {
                    return;
                }

                //4、跳转到验证码页面
                SmsVerifyFragment nextFragment = new SmsVerifyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("authPK", authID);
                bundle.putString("smsSessionId", smsSessionId);
                bundle.putString("phonenumber", phoneEdit.getText().toString());
                // Both expiry values are passed empty; SmsVerifyFragment reuses them unchanged
                // when the user asks for a resend.
                bundle.putString("expirationYear", "");
                bundle.putString("expirationMonth", "");
                bundle.putSerializable("carBin", cardBin);
                // 填入信息
                if (TextUtils.isEmpty(userIdText.getText().toString())) {
                    bundle.putString("certNo", "");
                } else {
                    bundle.putString("certNo", UserInfoUtils.getIdNo2());
                }
                bundle.putString("cardName", UserInfoUtils.getUserName2());
                nextFragment.setArguments(bundle);
                replaceFragment(nextFragment, "", true, R.id.frame);
            } else {
                ToastUtils.showToast(response.getResponseMsg());
            }
        }
    };

    /**
     * Despite its name, this does not check login: it binds every view, attaches the secure
     * keyboard and the listeners, and sets the next button's first state. It must run before
     * fillCardInfo, which writes into these views.
     */
    public final void checkLoginAndProceed() {
        // 获取输入信息
        cardTypeImage = rootView
                .findViewById(R.id.cardinfo_type_img);
        bankNameText = rootView
                .findViewById(R.id.cardinfo_bank_name);
        bankTypeText = rootView
                .findViewById(R.id.cardinfo_bank_type);
        userNameText = rootView
                .findViewById(R.id.cardinfo_user_name);
        userIdText = rootView
                .findViewById(R.id.cardinfo_user_id);
        phoneEdit = rootView
                .findViewById(R.id.cardinfo_phonenum);
        // 安全键盘相关的
        keyboard = new NewSafeKeyboardPopWindow(getActivity());
        keyboard.setBindedEditText(phoneEdit);
        phoneEdit.addTextChangedListener(phoneWatcher);

        linkText = rootView.findViewById(R.id.cardinfo_link_content);
        nextButton = rootView.findViewById(R.id.cardinfo_next);
        // The field starts empty, so this disables next until a number is typed.
        updateNextButton();
        linkText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is closed first so the popup is not covered; the popup shows
                // cardBin anchored to the card info area.
                keyboard.dismiss();
                BankCardPopup cardPopup = new BankCardPopup(getActivity(), cardBin,
                        getView().findViewById(R.id.card_info_relative));
                cardPopup.show();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppInfoHelper.reportClick(getActivity(), R.string.sn090018);
                keyboard.dismiss();

                // 检查信息
                if (!validatePhone()) {
                    return;
                }

                //1、提交实名
                try {
                    CardHolderInfo cardInfo = new CardHolderInfo();
                    // The holder details are registered on the service before the SMS request that
                    // uses them.
                    cardInfo.productId = "131000000010";
                    cardInfo.certNo = UserInfoUtils.getIdNo2();
                    cardInfo.userName = UserInfoUtils.getUserName2();
                    requestManager.setCardCallback(cardInfo);
                    //2、发送验证码
                    cardBin.cardNo = bankCard.cardNo;
                    cardBin.userName = UserInfoUtils.getUserName2();
                    requestManager.sendSignSms(cardBin, phoneEdit.getText()
                            .toString(), queryCallback, "", "");
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * <br/>Description:初始化身份信息
     */
    public final void fillCardInfo() {
        // Without arguments, nothing is loaded and bankCard and cardBin stay null. With arguments,
        // the holder's list must already be set and "position" must be within it, or get throws.
        if (getArguments() != null) {
            cardBin = (CardBindParams) getArguments().getSerializable("cardbin");
            bankCard = BankCardHolder.getInstance().getBankCards().get(getArguments().getInt("position"));
            //给卡类型加载图片
            ImageLoader imageLoader = VolleyRequestController.getInstance().getImageLoader();
            String url = bankCard.imageUrl;
            // The default bank drawable is used both while the image loads and if loading fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(cardTypeImage,
                    R.drawable.bank_default, R.drawable.bank_default);
            imageLoader.get(url, listener);
            bankNameText.setText(bankCard.bankName);
            // The card type is always shown as debit, whatever the card is. The displayed name
            // comes from the card, but the ID number comes from the stored user info.
            bankTypeText.setText(getString(R.string.debit_card));
            userNameText.setText(bankCard.userName);
            userIdText.setText(UserInfoUtils.getIdNo2());
        }
    }

    public TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The field is cleared from inside its own watcher, which fires this callback again
            // with skipPhoneCheck already false, so the clear happens only once.
            if (skipPhoneCheck) {
                s.delete(0, s.length());
                skipPhoneCheck = false;
            }
            updateNextButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Next is enabled whenever the field holds at least one character; the format is checked only
     * on click.
     */
    public final void updateNextButton() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ViewUtils.setViewEnabled(nextButton, false);
        } else {
            ViewUtils.setViewEnabled(nextButton, true);
        }
    }

    /**
     * An empty field passes as valid. A non-empty one must pass CommonUtils2.isValidPhone unless
     * skipPhoneCheck is set; otherwise a toast asks for a correct number.
     */
    public final boolean validatePhone() {
        if (!TextUtils.isEmpty(phoneEdit
                .getText().toString())) {
            if (!skipPhoneCheck
                    && !CommonUtils2.isValidPhone(phoneEdit.getText()
                    .toString())) {
                ToastUtils.showToast(getString(R.string.mobile_charge_input_right_phonenumber));
                return false;
            }
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shortcut_activation_info, container, false);
        // 防止穿透点击
        interceptClick(rootView);
        // 触发 (进入 Fragment 的页面访问路径 接口)
        String pageId = getString(R.string.statisticsdata0047);
        sendPageIdMessage(pageId);
        //触发 关闭\进入 Activity的统计接口
        sendStatisticsMessage(pageId);
        // Views and listeners must be bound before fillCardInfo writes the card data into them.
        checkLoginAndProceed();
        fillCardInfo();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is a popup window and would otherwise stay on screen after the fragment is
        // paused.
        if (null != keyboard) {
            keyboard.dismiss();
        }
    }
}
