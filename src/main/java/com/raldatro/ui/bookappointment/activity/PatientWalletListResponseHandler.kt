/*
 * Handles a wallet-list response for PaymentBookAppointmentActivity by hiding progress and then
 * branching on the message. Only an exact "Success" string adds the returned patient wallets to
 * the activity's paymentWallet collection.
 */
package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.walletByServiceId.WalletByServiceIdResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

internal class PatientWalletListResponseHandler(internal val activity: PaymentBookAppointmentActivity) : (WalletByServiceIdResponse) -> Unit {
    override fun invoke(it: WalletByServiceIdResponse) {
        activity.hideProgress()
        if (it.message == "Success") {
            // A null response or null list adds nothing. addAll does not clear existing entries
            // first.
            it.response?.patientWalletList?.let { it1 -> activity.paymentWallet.addAll(it1) }
        } else {
            // Any other message is shown; confirming this dialog repeats the wallet-list request.
            activity.showDialog {
                setMessage(it.message)
                positiveButton(activity.getString(R.string.str_ok)) {
                    activity.callPatientWalletListByService()
                }
            }
        }

    }
}
