package com.mivaro.epa_plugin.bankcardmanager;

import android.os.Bundle;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.bankcardmanager.bean.BankCardBundleBean;
import com.mivaro.epa_plugin.quickpay.model.CardBindParams;

import java.util.ArrayList;

/**
 * Opens quick pay on one of the user's cards (the "bankcard_bundle_key" card of the withdraw card
 * list): the card becomes the shared BankCardHolder list's only entry and ShortcutActivationFragment
 * runs the signing steps on it (SMS, then the success page).
 */
public class ActivateQuickCardActivity extends EPAPluginBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.epaplugin_activity_activate_quick_card);
        BankCardBundleBean.CardBundle card = (BankCardBundleBean.CardBundle) getIntent().getSerializableExtra("bankcard_bundle_key");
        if (card == null) {
            finish();
            return;
        }
        ArrayList<BankCardBundleBean.CardBundle> cards = new ArrayList<>();
        cards.add(card);
        BankCardHolder.getInstance().bankCards = cards;

        CardBindParams cardBin = new CardBindParams();
        cardBin.cardNo = card.cardNo;
        cardBin.bankName = card.bankName;
        cardBin.cardType = card.cardType;
        cardBin.userName = card.userName;
        Bundle arguments = new Bundle();
        arguments.putSerializable("cardbin", cardBin);
        arguments.putInt("position", 0);
        ShortcutActivationFragment fragment = new ShortcutActivationFragment();
        fragment.setArguments(arguments);
        addFragment(fragment, "ShortcutActivationFragment", false, R.id.frame);
    }
}
