/*
 * Serves as the error callback for an appointment-summary download. It hides the activity's
 * progress indicator, then picks one of four dialog builders by the failure's exception type,
 * passing this handler to whichever builder it picks.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * error handler for downloading the appointment summary
 */

class DownloadSummaryErrorHandler(val fragment: MyAppointmentFragment, val appointmentId: String) : (Throwable)-> Unit
{
    override fun invoke(it: Throwable)
    {
        fragment.dashboardActivity!!.hideProgress()
        try
        {
            // Types are tested in order, so any throwable that is not one of the three network
            // exceptions gets the generic failure dialog.
            when(it)
            {
                is SocketTimeoutException ->
                    fragment.dashboardActivity!!.showDialog(builderFunction = CallDownloadSummaryTimeoutDialog(this))

                is UnknownHostException ->
                    fragment.dashboardActivity!!.showDialog(builderFunction = CallDownloadSummaryUnknownHostDialog(this))

                is ConnectException ->
                    fragment.dashboardActivity!!.showDialog(builderFunction = CallDownloadSummaryConnectDialog(this))

                else -> fragment.dashboardActivity!!.showDialog(builderFunction = CallDownloadSummaryFailDialog(this))
            }
        }
        catch (e: Exception)
        {
            // Only failures raised while building or showing the dialog are caught and printed.
            // The hideProgress call above sits outside the try.
            e.printStackTrace()
        }
    }
}
