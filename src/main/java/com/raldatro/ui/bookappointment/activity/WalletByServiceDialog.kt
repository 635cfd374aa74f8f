/*
 * Fills an AlertDialog.Builder with the wallet-by-service response's message and an OK button. The
 * button calls callPatientWalletListByService on the handler's activity, so the wallet list is
 * requested again.
 */
package com.raldatro.ui.bookappointment.activity

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.walletByServiceId.WalletByServiceIdResponse
import com.galrizo.utils.positiveButton

internal class WalletByServiceDialog(
    private val handler: PatientWalletListResponseHandler,
    private val response: WalletByServiceIdResponse
) : (AlertDialog.Builder) -> Unit {

    override fun invoke(builder: AlertDialog.Builder) {

        builder.setMessage(response.message)

        builder.positiveButton(handler.activity.getString(R.string.str_ok)) {
            handler.activity.callPatientWalletListByService()
        }
    }
}
