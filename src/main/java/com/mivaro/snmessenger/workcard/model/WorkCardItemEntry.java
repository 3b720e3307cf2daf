/*
 * Pairs a card notification entity with the WorkCardViewProvider that renders it, as a mutable
 * holder. The constructor sets both fields, and each getter or setter reads or replaces one field.
 * Nothing is checked, so either field may be null.
 */
package com.mivaro.snmessenger.workcard.model;

import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.snmessenger.workcard.provider.WorkCardViewProvider;

public class WorkCardItemEntry {
    private CardNotifyEntity cardNotifyEntity;
    private WorkCardViewProvider provider;

    public WorkCardItemEntry(CardNotifyEntity cardNotifyEntity, WorkCardViewProvider provider) {
        this.cardNotifyEntity = cardNotifyEntity;
        this.provider = provider;
    }

    public CardNotifyEntity getCardNotifyEntity() {
        return cardNotifyEntity;
    }

    public WorkCardViewProvider getProvider() {
        return provider;
    }

    public void setCardNotifyEntity(CardNotifyEntity cardNotifyEntity) {
        this.cardNotifyEntity = cardNotifyEntity;
    }

    public void setProvider(WorkCardViewProvider provider) {
        this.provider = provider;
    }
}
