/*
 * Runs a single payment through the payment SDK's base activity. onCreate builds the payment,
 * configures one charge and starts it; the base class then reports the outcome through the two
 * callbacks. Either way the activity finishes, and only success sets a result for the caller.
 */
package com.raldatro.ui.bookappointment.activity

import android.os.Bundle
import com.galrizo.utils.AppConstants
import com.qualevia.tapngosdk.MytMoneyPayResult
import com.qualevia.tapngosdk.MytMoneyPayment
import com.qualevia.tapngosdk.MytMoneyPaymentActivity

class MytPayment : MytMoneyPaymentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires the superclass onCreate before the activity does its own setup.
        super.onCreate(savedInstanceState)

        // Merchant id, API key and RSA public key of the payment service
        val pay = MytMoneyPayment(
            "MERCHANT_ID_PLACEHOLDER", AppConstants.API_KEY,
            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA3NGA9oyo5Mf6NNwQQxtwqKVKEWP2vzCJ6QVa1jpisMjZrMtxBC+z6l1+K/ohSaa4BVrTWhf3MrX7w+N+NaZs0zHI8HFT8ef+NcUXoM8X5TxonIBT+qDGF3NQtpj1+OolHrLWnzmL30TE99M3+r8kRl5pG3yKxg5+GwHkPuN2x7noH9OGzhdoy/D7txkOmmLImQqRlpdXIouoAN/MBA3si+V0+FSD6klG8lFUrjiWbeyKDvx4AHPyKSq/TY747+AT24+gwAVabJz4ieL3Yu0bsua4XPUoE+5WzJ4BqDpBDyU8rsBHzrsrfV6KAPSYlaKRSPlI/vHLa3gAUSHpczrcdI3w+YjC9g6v/iYkTxhuklv+BgK7uln0d4VTWEdccEf/2Q/rGu45t6GVmoQQmhbekmhAFq/Xx4WHpBnIQLJjQYmjxDBBPNTyJxzyJycH3dpuCBelAwhu34OXPEGzNIRgVwvXvOHFAHColpLM52BUninpvbOBwc72walUGHn+RIRN7GI3urP0jySPUIGKafx+lV1BLXqi6qLhZChXmABA2sEVWEO/y3caANm90fiXft2NZoMQawvjeMdvtbVK7JQpF5yA+/4+6gKWHhrTXDM7oC9Gkw6CkPEF93xBQLYe+Up949kkC8PJzChQneV2GjJiKH1gDJ4E/g2hqVscQeuedc0CAwEAAQ=="
        )

        // The charge must be configured on the payment before doPayment starts it.
        pay.setSinglePayment(
            "dummy_mertradeno", 1.00, "MUR",
            "", "https://www.google.com/"
        );

        doPayment(pay)
    }

    override fun onPaymentSuccess(result: MytMoneyPayResult) {
        // Returns the launching intent unchanged, so the caller gets back its own extras with
        // RESULT_OK.
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The result may be null here. No result is set, so the caller receives Android's default
     * RESULT_CANCELED.
     */
    override fun onPaymentFail(result: MytMoneyPayResult?) {
        finish()
    }
}
