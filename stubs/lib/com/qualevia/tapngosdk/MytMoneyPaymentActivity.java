// Stand-in for the my.t money SDK's payment screen (billing SDK, not served): no money moves.
// doPayment answers UNPAID (onPaymentFail) unless a test's own call to
// MytMoneySdkSettings.setTestResult sets a paid result.
package com.qualevia.tapngosdk;

import android.app.Activity;

public abstract class MytMoneyPaymentActivity extends Activity {

    protected void doPayment(MytMoneyPayment payment) {
        MytMoneyPayResult result = MytMoneySdkSettings.getTestResult();
        if (result != null && result.isPaid()) {
            onPaymentSuccess(result);
        } else {
            onPaymentFail(new MytMoneyPayResult(payment.getMerTradeNo(), MytMoneyPayResult.UNPAID));
        }
    }

    public abstract void onPaymentSuccess(MytMoneyPayResult result);

    public abstract void onPaymentFail(MytMoneyPayResult result);
}
