package com.mivaro.mobile.epa.primaryrealname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.exchangerandomnum.model.AccountInfo;
import com.mivaro.mobile.epa.primaryrealname.activity.PrnBankListActivity;
import com.mivaro.mobile.epa.primaryrealname.activity.PrnMainActivity;
import com.mivaro.mobile.epa.primaryrealname.adapter.BankListAdapter;
import com.mivaro.mobile.epa.primaryrealname.net.BankInfo2;
import com.mivaro.mobile.epa.primaryrealname.presenter.IdCardUploadPresenter;
import com.mivaro.mobile.epa.primaryrealname.presenter.MainQueryPresenter;
import com.mivaro.mobile.epa.primaryrealname.util.IdCardRuleUtil;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.view.TitleView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The bank card real-name flow's rules: the answer of the sign-and-activate request, the ID card
 * upload answer, the bank list's letter index and the name rule of the card holder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealNameFlowTest {

    private final List<String> calls = new ArrayList<>();

    private final MainQueryPresenter.ActiveRealAuthCallback activeCallback = new MainQueryPresenter.ActiveRealAuthCallback() {
        @Override
        public void onInfoComplete() {
            calls.add("infoComplete");
        }

        @Override
        public void onError(String error) {
            calls.add("error:" + error);
        }

        @Override
        public void onSuccess(JSONObject resData) {
            calls.add("success");
        }

        @Override
        public void onRetryRequired() {
            calls.add("retry");
        }
    };

    @After
    public void tearDown() {
        RealNameConfig.userInfoProvider = null;
        RealNameConfig.logonRequired = false;
    }

    @Test
    public void realNameOpensOnTheBankCardPage() {
        AccountInfo account = new AccountInfo();
        RealNameConfig.userInfoProvider = account;
        Activity activity = Robolectric.buildActivity(PrnMainActivity.class).setup().get();
        TitleView title = (TitleView) activity.findViewById(R.id.prn_view_title);
        assertEquals(activity.getString(R.string.prn_real_name), title.titleText.getText().toString());
        assertTrue(activity.findViewById(R.id.cet_prn_bankcard_num) != null);
    }

    @Test
    public void withoutAnAccountTheRealNamePageCloses() {
        Activity activity = Robolectric.buildActivity(PrnMainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activatedAnswerKeepsThePasswordValidationParams() throws Exception {
        JSONObject answer = new JSONObject().put("responseCode", "0000").put("payPwdValidateId", "v1");
        new MainQueryPresenter(null).parseActiveRealAuthResponse(new NetworkBean(answer), activeCallback);
        assertEquals("[success]", calls.toString());
        assertTrue(RealNameConfig.getUserInfoString().contains("v1"));
    }

    @Test
    public void alreadyCompleteInfoMarksTheAccountAndAsksForLogon() throws Exception {
        AccountInfo account = new AccountInfo();
        account.setExistRemainPIC(true);
        RealNameConfig.userInfoProvider = account;
        JSONObject answer = new JSONObject().put("responseCode", "7603");
        new MainQueryPresenter(null).parseActiveRealAuthResponse(new NetworkBean(answer), activeCallback);
        assertEquals("[infoComplete]", calls.toString());
        assertTrue(account.isCompleteInfo());
        assertFalse(account.isExistRemainPIC());
        assertTrue(RealNameConfig.isLogonRequired());
    }

    @Test
    public void refusedActivationReportsTheServerMessage() throws Exception {
        JSONObject answer = new JSONObject().put("responseCode", "5001").put("responseMsg", "card refused");
        new MainQueryPresenter(null).parseActiveRealAuthResponse(new NetworkBean(answer), activeCallback);
        new MainQueryPresenter(null).parseActiveRealAuthResponse(null, activeCallback);
        assertEquals("[error:card refused, error:no_data]", calls.toString());
    }

    @Test
    public void idCardUploadFailsFinallyOnAServerRefusal() throws Exception {
        IdCardUploadPresenter.UploadCallback callback = new IdCardUploadPresenter.UploadCallback() {
            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onFailure(String error) {
                calls.add("failure:" + error);
            }

            @Override
            public void onError(String error) {
                calls.add("retryable:" + error);
            }
        };
        IdCardUploadPresenter presenter = new IdCardUploadPresenter();
        presenter.parseUploadResponse(new NetworkBean(new JSONObject().put("responseCode", "0000")), callback);
        presenter.parseUploadResponse(new NetworkBean(new JSONObject().put("responseCode", "1001").put("responseMsg", "blurred")), callback);
        presenter.parseUploadResponse(null, callback);
        assertEquals("[success, failure:blurred, failure:no_data]", calls.toString());
    }

    @Test
    public void bankListLetterIndexFindsGroupHeaders() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BankListAdapter adapter = new BankListAdapter(activity);
        List<BankInfo2> items = new ArrayList<>();
        items.add(bank("A"));
        items.add(bank(""));
        items.add(bank("C"));
        items.add(bank(""));
        adapter.setItems(items);
        assertEquals(0, adapter.getPositionForLetter('A'));
        assertEquals(2, adapter.getPositionForLetter('C'));
        assertEquals(-1, adapter.getPositionForLetter('B'));
        assertEquals(-1, adapter.getPositionForLetter('Z'));
        assertFalse(adapter.isLetterFilterEnabled());
    }

    @Test
    public void anEmptyLetterGroupLeavesTheLaterBanksInTheList() throws Exception {
        PrnBankListActivity banks = new PrnBankListActivity();
        banks.adapter = new BankListAdapter(Robolectric.buildActivity(Activity.class).create().get());
        JSONObject byLetter = new JSONObject()
                .put("A", new JSONArray())
                .put("C", new JSONArray().put(new JSONObject().put("bankName", "Bank C")));
        banks.creditCallback.onSuccess(new JSONObject().put("creditRcsInfoList", byLetter));
        assertEquals(2, banks.adapter.getCount());
        assertEquals(0, banks.adapter.getPositionForLetter('C'));
        assertEquals("Bank C", banks.creditList.get(1).bankName);
    }

    @Test
    public void anAnswerWithoutAdvertsStillAnswersTheCaller() throws Exception {
        new MainQueryPresenter(null).parseAdvertResponse(new NetworkBean(new JSONObject().put("responseCode", "0000")),
                new MainQueryPresenter.AdvertCallback() {
                    @Override
                    public void onSuccess(String imgUrl) {
                        calls.add("advert:" + imgUrl);
                    }

                    @Override
                    public void onError(String error) {
                        calls.add("error:" + error);
                    }
                });
        assertEquals("[advert:null]", calls.toString());
    }

    @Test
    public void cardHolderNameFollowsTheIdCardRule() {
        assertTrue(IdCardRuleUtil.isValidName("张三"));
        assertTrue(IdCardRuleUtil.isValidName("阿卜杜·热合曼"));
        assertFalse(IdCardRuleUtil.isValidName("张"));
        assertFalse(IdCardRuleUtil.isValidName("张 三"));
        assertFalse(IdCardRuleUtil.isValidName("Zhang San"));
        assertFalse(IdCardRuleUtil.isValidName(null));
    }

    private static BankInfo2 bank(String category) {
        return new BankInfo2(category);
    }
}
