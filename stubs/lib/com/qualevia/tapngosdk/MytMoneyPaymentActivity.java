// Stand-in for the my.t money SDK's payment screen (billing SDK, not served): no money moves, and
// doPayment always answers UNPAID (onPaymentFail).
package com.qualevia.tapngosdk;

import android.app.Activity;

public abstract class MytMoneyPaymentActivity extends Activity {

    protected void doPayment(MytMoneyPayment payment) {
        onPaymentFail(new MytMoneyPayResult(payment.getMerTradeNo(), MytMoneyPayResult.UNPAID));
    }

    public abstract void onPaymentSuccess(MytMoneyPayResult result);

    public abstract void onPaymentFail(MytMoneyPayResult result);
}
