// Stand-in for the my.t money SDK's payment result (billing SDK, not served).
package com.qualevia.tapngosdk;

public class MytMoneyPayResult {
    public static final String UNPAID = "UNPAID";

    private final String merTradeNo;
    private final String status;

    public MytMoneyPayResult(String merTradeNo, String status) {
        this.merTradeNo = merTradeNo;
        this.status = status;
    }

    public String getMerTradeNo() { return merTradeNo; }

    public String getStatus() { return status; }
}
