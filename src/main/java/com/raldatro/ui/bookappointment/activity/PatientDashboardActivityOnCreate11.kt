package com.raldatro.ui.bookappointment.activity

import android.content.DialogInterface

internal class PatientDashboardActivityOnCreate11(
    private val parent: PatientDashboardActivityOnCreate1,
) : DialogInterface.OnClickListener {
    /**
     * The dialog is dismissed before logout so it does not outlive the activity's logout flow.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        parent.activity.callLogout()
    }
}
