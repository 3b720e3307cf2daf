package com.mivaro.epa_plugin.assets.bankcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivaro.PluginBaseFragment;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.assets.info.BankCardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The withdraw page's card choice: the cards in "bankCardInfoList" (those that may receive a
 * withdrawal), one row each; the chosen card is kept in selectedCard.
 */
public class BankCardListFragment extends PluginBaseFragment {

    public List<BankCardInfo> cards = new ArrayList<>();
    public BankCardInfo selectedCard;
    public boolean isOpenWithdraw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            isOpenWithdraw = arguments.getBoolean("isOpenWithdraw");
            ArrayList<BankCardInfo> list = arguments.getParcelableArrayList("bankCardInfoList");
            if (list != null) {
                cards = list;
            }
        }
        List<String> rows = new ArrayList<>();
        for (BankCardInfo card : cards) {
            String no = card.getCardNo() == null ? "" : card.getCardNo();
            rows.add(getString(R.string.epaplugin_withdraw_to_card, card.getBankName(),
                    no.length() > 4 ? no.substring(no.length() - 4) : no));
        }
        if (!cards.isEmpty()) {
            selectedCard = cards.get(0);
        }
        ListView listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, rows));
        if (!cards.isEmpty()) {
            listView.setItemChecked(0, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCard = cards.get(position);
            }
        });
        return listView;
    }
}
