/*
 * Handles a confirmed exit: dismisses the prompt, cancels notification 1, stops the music service,
 * disconnects the session, then opens the patient dashboard.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity

class ExitConfirmListener(private val handler: ExitClickListener) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        val notificationManager = handler.fragment.mainActivity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1)
        handler.fragment.stopMusicService()
        handler.fragment.disconnectSession()
        val intent = Intent(handler.fragment.mainActivity!!, PatientDashboardActivity::class.java)
        // Clearing the task removes this activity and everything beneath it from the back stack,
        // so Back cannot return to the meeting.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        handler.fragment.mainActivity!!.startActivity(intent)
        handler.fragment.mainActivity!!.finish()
    }

}
