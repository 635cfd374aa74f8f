/*
 * Handles the payment-confirmation response. If the message is "Success", it toasts the optional
 * response text and starts PatientDashboardActivity with the "from" extra set to "instant".
 * Otherwise it shows the returned message in a dialog whose OK button reloads the wallet list
 * through activity.callPatientWalletListByService.
 */
package com.raldatro.ui.bookappointment.activity

import android.content.Intent
import com.raldatro.R
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.PaymentConfirmation.PaymentConfirmationResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

class CallInstantConfirmResponseHandler(private val activity: PaymentBookAppointmentActivity) :
    (PaymentConfirmationResponse) -> Unit {

    override fun invoke(it: PaymentConfirmationResponse) {

        hideProgress(activity)


        // This is an exact, case-sensitive comparison. Any other value, such as "success", takes
        // the dialog branch and is shown to the user as-is.
        if (it.message == "Success") {

            it.response?.let { it1 -> activity.toast(it1) }

            val intent = Intent(activity, PatientDashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("from", "instant")
            activity.startActivity(intent)


        } else {
            activity.showDialog {
                setMessage(it.message)

                positiveButton(activity.getString(R.string.str_ok)) {
                    activity.callPatientWalletListByService()
                }
            }
        }
    }
}
