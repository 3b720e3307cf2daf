package com.mivaro.mobile.epa.heshenloan;

/** How the loan identity flow ended for the caller. */
public enum HSLoanResult {
    SUCCESS, FAIL, CANCEL, NEED_LOGON, PENGDING_REVIEW,
    /** The risk check could not be reached. */
    RISK_UNAVAILABLE
}
