// Stand-in for the my.t money SDK's payment request (billing SDK, not served): it keeps only the
// trade number; no payment is made. See MytMoneyPaymentActivity.
package com.qualevia.tapngosdk;

public class MytMoneyPayment {
    private String merTradeNo;

    public MytMoneyPayment(String merchantId, String apiKey, String publicKey) {
    }

    public void setSinglePayment(String merTradeNo, double amount, String currency, String remark, String notifyUrl) {
        this.merTradeNo = merTradeNo;
    }

    public String getMerTradeNo() { return merTradeNo; }
}
