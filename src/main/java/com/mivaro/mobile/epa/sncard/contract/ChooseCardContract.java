package com.mivaro.mobile.epa.sncard.contract;

import com.mivaro.mobile.epa.sncard.model.CardCalculateModel;

import java.util.List;

/**
 * Choosing the cards to pay with: the presenter asks the server to share the amount over the
 * cards (random_ lets the server pick them); the view gets the result.
 */
public interface ChooseCardContract {

    interface IView {
        void onGetCardCalculate(CardCalculateModel cardCalculateModel, String respCode, String message, boolean random);
    }

    interface IPresenter {
        void getCardCalculate(String scanOrderNo, boolean random, List<String> cardNoList);

        void stop();
    }
}
