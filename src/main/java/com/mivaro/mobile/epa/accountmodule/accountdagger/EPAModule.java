package com.mivaro.mobile.epa.accountmodule.accountdagger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.model.AccountInfo;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * The account module as the payment modules see it: the account is the one the random-number
 * exchange signed in; a logon runs that exchange again; the bill and payment-settings pages are the
 * payment server's web pages.
 */
public class EPAModule {
    private static EPAModule instance;
    private final Account_Interface account = new AccountImpl();

    public static synchronized EPAModule getIntance(Context context) {
        if (instance == null) {
            instance = new EPAModule();
        }
        return instance;
    }

    public Account_Interface getAccount_interface() {
        return account;
    }

    static final class AccountImpl implements Account_Interface {
        static final String BILL_DETAIL_PAGE = "bill/detail.htm";
        static final String PAY_MANAGE_PAGE = "paymanage/index.htm";

        private AccountInfo user() {
            return ExchangeRmdNumUtil.getUser();
        }

        @Override
        public String getAccountNo() {
            return user().getAccountNo();
        }

        @Override
        public String getLogonId() {
            return user().getLogonId();
        }

        @Override
        public String getName() {
            return user().getUserName();
        }

        @Override
        public void gotoNeedLogon(Context context) {
            gotoNeedLogon(context, null);
        }

        @Override
        public void gotoNeedLogon(Context context, final AccountAutoLoginListener listener) {
            ExchangeRmdNumUtil.exchangeRmdNum("", ExchangeRmdNumUtil.SourceType.SN_ANDROID, "", "", context, null,
                    new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                        @Override
                        public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result,
                                             com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface user,
                                             String message) {
                            if (listener == null) {
                                return;
                            }
                            if (result == ExchangeRmdNumUtil.ExchangeRmdNumResult.SUCCESS) {
                                listener.success();
                            } else {
                                listener.fail();
                            }
                        }
                    });
        }

        @Override
        public void gotoBillDetail(Activity activity, String source, String orderId) {
            open(activity, Uri.parse(Environment_Config.getInstance().getFitsHttpsUrl() + BILL_DETAIL_PAGE).buildUpon()
                    .appendQueryParameter("orderId", orderId == null ? "" : orderId)
                    .appendQueryParameter("source", source == null ? "" : source).build());
        }

        @Override
        public void gotoPayManage(Activity activity) {
            open(activity, Uri.parse(Environment_Config.getInstance().getFitsHttpsUrl() + PAY_MANAGE_PAGE));
        }

        private static void open(Activity activity, Uri uri) {
            if (activity == null) {
                return;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                LogUtils.e("EPAModule", "no page for " + uri);
            }
        }
    }
}
