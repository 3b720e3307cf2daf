package com.mivaro.mobile.epa.heshenloan;

/**
 * Told how the loan's identity steps ended.
 */
public interface IHSLoan {

    void callBack(HSLoanResult loanResult);
}
