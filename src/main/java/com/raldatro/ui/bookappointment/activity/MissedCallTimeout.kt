/*
 * Suspends for a fixed wait, then treats an unanswered appointment call as missed. It dismisses
 * the activity's current materialDialog, cancels notification 1, stops the music service and shows
 * a missed-call notice. Last, it sends a NoResponseApp signal on the shared session.
 */
package com.raldatro.ui.bookappointment.activity

import android.app.NotificationManager
import com.raldatro.R
import com.galrizo.ui.bookappointment.model.response.myappointment.Appointment
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import kotlinx.coroutines.delay

internal class MissedCallTimeout(
    private val activity: PatientDashboardActivity,
    private val manager: NotificationManager?,
    private val hasData: Appointment,
) {
    suspend operator fun invoke() {
        // After one minute without an answer the call is treated as missed
        delay(60000)
        activity.materialDialog?.dismiss()
        manager?.cancel(1)
        activity.stopMusicService()
        activity.showDialog {
            this.setMessage("Missed call from your Doctor, as per your scheduled appointment.")
            this.positiveButton(activity.getString(R.string.str_ok)) {
            }
        }

        // The signal data is the specialist id, a tilde, then the saved "name" preference. For
        // example, id 42 gives "42~" followed by that name.
        PatientDashboardActivity.opentok.session.sendSignal(
            "NoResponseApp",
            hasData.specialistId.toString() + "~" + activity.loadPreferences("name")
        )
    }
}
