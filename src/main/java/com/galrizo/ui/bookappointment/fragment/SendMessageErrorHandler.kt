package com.galrizo.ui.bookappointment.fragment

import com.galrizo.utils.hideProgress
import com.galrizo.utils.showDialog

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// Handles a failed send: hides the progress and shows a dialog that lets the user retry.
class SendMessageErrorHandler(val fragment: MyAppointmentFragment, val message: String
, val id: String) : (Throwable)-> Unit{
    override fun invoke(throwable: Throwable) {
        // This call sits outside the try, so a null dashboardActivity throws out of invoke instead of
        // being logged.
        hideProgress(fragment.dashboardActivity!!)
        try{
            // Each network error type gets its own dialog; any other throwable gets the generic
            // failure dialog.
            if(throwable is SocketTimeoutException)
                showDialog(fragment.dashboardActivity!!) { SendMessageTimeoutDialog(this@SendMessageErrorHandler)(this) }
            else if(throwable is UnknownHostException)
                showDialog(fragment.dashboardActivity!!) { SendMessageUnknownHostDialog(this@SendMessageErrorHandler)(this) }
            else if(throwable is ConnectException)
                showDialog(fragment.dashboardActivity!!) { SendMessageConnectExceptionDialog(this@SendMessageErrorHandler)(this) }
            else showDialog(fragment.dashboardActivity!!) { SendMessageFailDialog(this@SendMessageErrorHandler)(this) }
        }catch (e: Exception){
            // If showing the dialog fails, the error is only logged and the user sees no retry
            // prompt.
            e.printStackTrace()
        }
    }
}
