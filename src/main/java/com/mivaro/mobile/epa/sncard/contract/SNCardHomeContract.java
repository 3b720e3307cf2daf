package com.mivaro.mobile.epa.sncard.contract;

import android.content.Context;

import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.sncard.model.CardAmountModel;
import com.mivaro.mobile.epa.sncard.model.CardCalculateModel;
import com.mivaro.mobile.epa.sncard.model.CodeMessageModel;
import com.mivaro.mobile.epa.sncard.model.PayResultModel;

import java.util.List;

/**
 * The SN card home: its presenter's requests and the answers the screen gets. respCode is the
 * server's code, "-1" for an unreadable answer and "-2" for a network error.
 */
public interface SNCardHomeContract {

    interface IView {
        void onInit(ExchangeRmdNumInterface erni);

        void onGetVerifyCode(String respCode, String message);

        void onGetCardAmount(CardAmountModel amountModel, String respCode, String message);

        void onConfirmVerifyCode(String respCode, String message);

        void onPaySubmit(String respCode, String message);

        void onPayConfirm(String respCode, String message);

        void onGetPayResult(PayResultModel payResultModel, String respCode, String message);

        void onGetCodeMessage(CodeMessageModel codeMessageModel, String respCode, String message);

        void onGetCardCalculateAndPayCommit(CardCalculateModel cardCalculateModel, String respCode, String message);
    }

    interface IPresenter {
        /** Exchanges the random factor; the view gets onInit. */
        void init(Context context);

        void getVerifyCode(String scanOrderNo);

        void getCardAmount();

        void confirmVerifyCode(String scanOrderNo, String verifyCode);

        void paySubmit(String scanOrderNo, List<String> cardList);

        void payConfirm(String scanOrderNo, String password, boolean isMD5);

        void getPayResult(String scanOrderNo);

        void getCodeMessage(String scanOrderNo);

        void getCardCalculateAndPayCommit(String scanOrderNo);

        void stop();
    }
}
