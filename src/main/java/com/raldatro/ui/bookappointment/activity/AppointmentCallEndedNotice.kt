/*
 * When invoked, cancels the notification posted with id 1, stops the activity's music service, and
 * then shows a missed-call dialog. The dialog's OK button has an empty action.
 */
package com.raldatro.ui.bookappointment.activity

import android.app.NotificationManager
import com.raldatro.R
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

internal class AppointmentCallEndedNotice(
    private val activity: PatientDashboardActivity,
    private val manager: NotificationManager?,
) {
    operator fun invoke() {
        manager?.cancel(1)
        activity.stopMusicService()
        activity.showDialog {
            this.setMessage("Missed call from your Doctor, as per your scheduled appointment.")
            this.positiveButton(activity.getString(R.string.str_ok)) {
            }
        }
    }
}
