package com.sensetime.sample.common.idcard.util;

/**
 * Given to STIDCardProxy.toSTID by the caller of the ID-card scan.
 */
public interface ISTIDCard {
    /**
     * The scan finished; the card is in STIDCardProxy.getIdCardInfo().
     */
    void confirm();
}
