/*
 * Result of a card allocation calculation. setProperties, run from the base constructor, reads the
 * response code, total amount and limit, then builds the per-type maximum amounts and the card
 * list from nested arrays. getSelectedCardNoList maps the card list back to the numbers of cards
 * whose choose status is "01", in list order.
 */
package com.mivaro.mobile.epa.sncard.model;

import com.mivaro.mobile.epa.sncard.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardCalculateModel extends BaseSnCardModel implements Serializable{

	public List<ChooseCardListModel> cardList;// 卡列表
	public List<CardMaxMoneyModel> cardTypeMaxAllocateAmount;//类型限额
	public String totalAllocateAmount;// 最终试算支付金额
	public String limit;// 轮询到达限制次数

	public CardCalculateModel(JSONObject json_) {
		super(json_);
	}

	public List<ChooseCardListModel> getCardList() {
		return cardList;
	}
	public List<CardMaxMoneyModel> getCardTypeMaxAllocateAmount() {
		return cardTypeMaxAllocateAmount;
	}
	public String getLimit() {
		return limit;
	}
	/**
	 * Never returns null: a null or empty cardList gives an empty list, and cards with statuses
	 * "01", "02", "01" give the first and third card numbers.
	 */
	public ArrayList<String> getSelectedCardNoList() {
		ArrayList<String> cardNoList=new ArrayList<String>();
		if(cardList!=null&&cardList.size()>0)
		{
			for (ChooseCardListModel chooseCardListModel : cardList) {
				if("01".equals(chooseCardListModel.getChooseStatus()))
					cardNoList.add(chooseCardListModel.getCardNo());
			}
		}
		return cardNoList;
	}
	public String getTotalAllocateAmount() {
		return totalAllocateAmount;
	}
	public void setCardList(List<ChooseCardListModel> cardList) {
		this.cardList = cardList;
	}
	public void setCardTypeMaxAllocateAmount(
			List<CardMaxMoneyModel> cardTypeMaxAllocateAmount) {
		this.cardTypeMaxAllocateAmount = cardTypeMaxAllocateAmount;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setTotalAllocateAmount(String totalAllocateAmount) {
		this.totalAllocateAmount = totalAllocateAmount;
	}

	@Override
	public void setProperties(JSONObject json_) throws JSONException {
		super.setProperties(json_);
		totalAllocateAmount=JsonUtils.getString(json_, "totalAllocateAmount");
		limit=JsonUtils.getString(json_, "limit");
		final JSONArray cardMaxMoneyList=JsonUtils.getArray(json_, "cardTypeMaxAllocateAmount");
		// When the array is absent the list keeps its previous value, which is null on a freshly
		// built model.
		if (cardMaxMoneyList != null)
		{
			cardTypeMaxAllocateAmount = new ArrayList<CardMaxMoneyModel>();
			for (int i = 0; i < cardMaxMoneyList.length(); i++)
			{

				// getJSONObject throws JSONException for a non-object element; the base
				// constructor catches it, leaving this list partly filled and cardList not parsed.
				cardTypeMaxAllocateAmount.add(new CardMaxMoneyModel(cardMaxMoneyList.getJSONObject(i)));
			}
		}
		final JSONArray cardListItem=JsonUtils.getArray(json_, "cardList");
		if (cardListItem != null)
		{
			cardList = new ArrayList<ChooseCardListModel>();
			for (int i = 0; i < cardListItem.length(); i++)
			{

				cardList.add(new ChooseCardListModel(cardListItem.getJSONObject(i)));
			}
		}
	}
}
