package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

public class LoanSmsAndPayResponse {
}
