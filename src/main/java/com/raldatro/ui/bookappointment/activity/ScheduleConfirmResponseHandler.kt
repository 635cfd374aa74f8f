/*
 * Handles the payment-confirmation response after hiding progress. On an exact "Success" message
 * it toasts the response text when present and opens PatientDashboardActivity. Any other message
 * is shown in a dialog.
 */
package com.raldatro.ui.bookappointment.activity

import android.content.Intent
import com.raldatro.R
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.PaymentConfirmation.PaymentConfirmationResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast

internal class ScheduleConfirmResponseHandler(private val activity: PaymentBookAppointmentActivity) : (PaymentConfirmationResponse) -> Unit {
    override fun invoke(it: PaymentConfirmationResponse) {
        activity.hideProgress()

        if (it.message == "Success") {
            it.response?.let { it1 -> activity?.toast(it1) }
            val intent = Intent(activity, PatientDashboardActivity::class.java)
            // CLEAR_TOP closes any activities above an already-running dashboard in the task, and
            // NEW_TASK is added alongside it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.startActivity(intent)
        } else {
            activity.showDialog {
                setMessage(it.message)
                positiveButton(activity.getString(R.string.str_ok)) {
                    // Confirming this dialog re-requests the wallet list through
                    // callPatientWalletListByService, not the confirmation call.
                    activity.callPatientWalletListByService()
                }
            }
        }
    }
}
