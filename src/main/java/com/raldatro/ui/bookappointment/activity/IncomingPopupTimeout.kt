package com.raldatro.ui.bookappointment.activity

import android.app.NotificationManager

import com.raldatro.R
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

import kotlinx.coroutines.delay

/** Waits a minute, then ends the unanswered incoming call and signals that the patient did not respond. */
internal suspend fun PatientDashboardActivity.incomingPopupTimeout(manager: NotificationManager?) {
    // Suspends for 60000 ms; if the calling coroutine is cancelled first, nothing below runs.
    delay(60000L)
    materialDialog?.dismiss()
    manager?.cancel(1)
    stopMusicService()
    // When isCancel is set, the missed-call dialog is skipped.
    if (!isCancel) {
        showDialog {
            setMessage("Missed call from your Doctor as per your scheduled appointment.")
            positiveButton(getString(R.string.str_ok)) {
            }
        }
    }
    // Runs whether or not isCancel is set, so the other side gets "NoResponse" once the minute
    // ends while the session is connected.
    if (PatientDashboardActivity.opentok.initialized) PatientDashboardActivity.opentok.session.sendSignal("NoResponse", "Patient")
}
