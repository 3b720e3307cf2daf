/*
 * Shows a list of selectable cards and reports which cards are selected. setDetailList copies the
 * models in, and getView binds each row through a recycled ItemViewHolder. getView also sets a
 * click handler that flips the tapped model's choose status, rebuilds selectedCardNos from every
 * model and passes that list to the listener. When the selection ends up empty, the choose and
 * usable states of the models are reset and every row is redrawn. The rows and the click handlers
 * share the same mutable models, so a status set on a click still holds on the next bind.
 */
package com.mivaro.mobile.epa.sncard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.sncard.R;
import com.mivaro.mobile.epa.sncard.common.SNCardConfig;
import com.mivaro.mobile.epa.sncard.model.ChooseCardListModel;
import com.mivaro.mobile.epa.sncard.util.SNCardUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCardAdapter extends BaseAdapter {
    /**
     * May stay null; the click handler checks for null before calling it.
     */
    public IChooseCardSelectionListener selectionListener;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Owned by the adapter: setDetailList copies the elements into this list, so later changes to
     * the caller's list show up only after another setDetailList.
     */
    public List<ChooseCardListModel> cardList = new ArrayList<>();
    /**
     * The same list instance is cleared and refilled on every click and handed to the listener, so
     * a listener that keeps the reference sees later changes.
     */
    public List<String> selectedCardNos = new ArrayList<>();

    public ChooseCardAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cardList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; getView reads cardList directly
        // and does not go through this check.
        if (cardList.size() > position && position >= 0) {
            return cardList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a card after the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;

        // Rows are inflated only when the list has no recycled view, and the child lookups are
        // cached in the tag so recycled rows skip findViewById.
        if (convertView == null) {

            convertView = this.inflater.inflate(
                    R.layout.sncard_choose_card_item, parent, false);
            holder = new ItemViewHolder();
            holder.itemParent = (RelativeLayout) convertView.findViewById(R.id.choose_item_parent);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_choose);
            holder.categoryView = (TextView) convertView.findViewById(R.id.tv_category);
            holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
            holder.inconformityView = (TextView) convertView.findViewById(R.id.tv_choose_inconformity);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final ChooseCardListModel cardModel = cardList.get(position);

        // Prefixes the balance with the currency sign, e.g. a balance of "12.50" is shown as
        // "￥12.50".
        holder.moneyView.setText(String.format("￥%s", cardModel.getCardBalance()));
        holder.categoryView.setText(SNCardUtil.getMaxLengthString(cardModel.getCardCatalogName(), 7));
        // Catalog "0" greys the category label and "1" enables it; any other value leaves the
        // enabled state that the recycled view already had.
        if (cardModel.getCardCatelog().equals(SNCardConfig.CARD_CATELOG_ZERO)) {
            holder.categoryView.setEnabled(false);
        } else if (cardModel.getCardCatelog().equals(SNCardConfig.CARD_CATELOG_ONE)) {
            holder.categoryView.setEnabled(true);
        }

        if (cardModel.isChooseStatusOne(cardModel)) {

            holder.checkIcon.setSelected(true);
        } else if (cardModel.isChooseStatusTwoAndUse(cardModel)) {

            holder.checkIcon.setSelected(false);
        }
        // Rows with status three, or status two marked disabled, get the disabled look; all other
        // rows get the enabled look.
        if (cardModel.isChooseStatusThree(cardModel)
                || cardModel.isChooseStatusTwoAndDisable(cardModel)) {
            applyItemState(holder, cardModel, true);
        } else {
            applyItemState(holder, cardModel, false);
        }
        // holder is assigned in two branches, so it is not effectively final; this copy lets the
        // anonymous listener capture it.
        final ItemViewHolder finalHolder = holder;
        // The listener is set again on every bind so that it captures this position's model and
        // not a model from an earlier use of the view.
        holder.itemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardModel.isChooseStatusOne(cardModel)) {
                    cardModel.setChooseStatus(SNCardConfig.CHOOSE_STATUS_TWO);
                } else {
                    cardModel.setChooseStatus(SNCardConfig.CHOOSE_STATUS_ONE);
                }
                // Rebuilt from scratch on each tap, so the numbers follow cardList order and none
                // is repeated.
                selectedCardNos.clear();
                for (ChooseCardListModel listModel : cardList) {
                    if (listModel.isChooseStatusOne(listModel)) {
                        selectedCardNos.add(listModel.getCardNo());
                    }
                }
                if (selectionListener != null) {
                    selectionListener.chooseCardList(selectedCardNos);
                }
                // Example: one card selected and tapped again gives status two, an empty list is
                // sent to the listener, then every card with status one or two is reset to
                // unselected, usable flag "0" becomes "1", and all rows are redrawn.
                if (selectedCardNos.size() <= 0) {
                    for (ChooseCardListModel listModel : cardList) {
                        if (listModel.isChooseStatusOne(listModel) || listModel.isChooseStatusTwo(listModel)) {
                            listModel.setChooseStatus(SNCardConfig.CHOOSE_STATUS_TWO);
                            if (listModel.getUsableFlag().equals(SNCardConfig.CHOOSE_USABLE_FLAG_DISABLE)) {
                                listModel.setUsableFlag(SNCardConfig.CHOOSE_USABLE_FLAG_USE);
                            }
                        }
                    }
                    applyItemState(finalHolder, cardModel, false);
                    // Rebinds every visible row so the reset statuses and usable flags take effect
                    // on screen.
                    ChooseCardAdapter.this.notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Switches a row between the disabled look (unable icon, grey category background, parent
     * disabled) and the normal look; the inconformity label is shown only for status three.
     */
    public final void applyItemState(ItemViewHolder holder, ChooseCardListModel cardModel, boolean isDisable) {
        if (isDisable) {
            holder.moneyView.setEnabled(false);
            holder.checkIcon.setImageResource(R.drawable.sncard_card_unable);
            holder.categoryView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sncard_choose_item_category_three_bg));
            holder.itemParent.setEnabled(false);
            holder.itemParent.setClickable(true);
            if (cardModel.isChooseStatusThree(cardModel)) {
                holder.inconformityView.setVisibility(View.VISIBLE);
            } else {
                holder.inconformityView.setVisibility(View.GONE);
            }
        } else {
            holder.moneyView.setEnabled(true);
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sncard_choose_item_card_bg));
            holder.categoryView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sncard_choose_item_category_bg));
            holder.itemParent.setEnabled(true);
            holder.itemParent.setClickable(false);
            holder.inconformityView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip repeated lookups.
     */
    public static class ItemViewHolder {
        public RelativeLayout itemParent;
        public ImageView checkIcon;
        public TextView categoryView;
        public TextView moneyView;
        public TextView inconformityView;
    }

    /**
     * Receives the adapter's own selectedCardNos list; it may be empty after a deselect.
     */
    public interface IChooseCardSelectionListener {
        void chooseCardList(List<String> cardNoList);
    }

    public void setChooseCardSelectionListener(IChooseCardSelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do so for the new cards to appear.
     */
    public void setDetailList(List<ChooseCardListModel> cardList) {
        this.cardList.clear();
        this.cardList.addAll(cardList);
    }

}
