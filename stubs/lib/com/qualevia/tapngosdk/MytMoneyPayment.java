// Stand-in for the my.t money SDK's payment request (billing SDK, not served): it only holds what
// the app sets; no payment is made. See MytMoneyPaymentActivity.
package com.qualevia.tapngosdk;

public class MytMoneyPayment {
    private final String merchantId;
    private final String apiKey;
    private final String publicKey;
    private String merTradeNo;
    private double amount;
    private String currency;
    private String remark;
    private String notifyUrl;

    public MytMoneyPayment(String merchantId, String apiKey, String publicKey) {
        this.merchantId = merchantId;
        this.apiKey = apiKey;
        this.publicKey = publicKey;
    }

    public void setSinglePayment(String merTradeNo, double amount, String currency, String remark, String notifyUrl) {
        this.merTradeNo = merTradeNo;
        this.amount = amount;
        this.currency = currency;
        this.remark = remark;
        this.notifyUrl = notifyUrl;
    }

    public String getMerTradeNo() { return merTradeNo; }
}
