package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class NoCardAddCardInfo {

    private boolean supportNoCardAddCard;
    private String noCardAddCardTipsFirstLabel;
    private String noCardAddCardTipsSecLabel;

    public boolean isSupportNoCardAddCard() {
        return supportNoCardAddCard;
    }

    public void setSupportNoCardAddCard(boolean supportNoCardAddCard) {
        this.supportNoCardAddCard = supportNoCardAddCard;
    }

    public String getNoCardAddCardTipsFirstLabel() {
        return noCardAddCardTipsFirstLabel;
    }

    public void setNoCardAddCardTipsFirstLabel(String noCardAddCardTipsFirstLabel) {
        this.noCardAddCardTipsFirstLabel = noCardAddCardTipsFirstLabel;
    }

    public String getNoCardAddCardTipsSecLabel() {
        return noCardAddCardTipsSecLabel;
    }

    public void setNoCardAddCardTipsSecLabel(String noCardAddCardTipsSecLabel) {
        this.noCardAddCardTipsSecLabel = noCardAddCardTipsSecLabel;
    }
}
