/*
 * Turns a failure from loading the specialist status list into a dialog on the fragment's
 * activity. The handler is itself the Throwable callback, so it can be passed straight to an error
 * slot. Timeouts and unknown hosts hand the handler to separate dialog builders. Refused
 * connections and any other error get an inline dialog whose OK button reloads the list through
 * getSpecialistCurrentStatusList.
 */
package com.raldatro.ui.bookappointment.fragment

import com.raldatro.R
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SpecialistListErrorHandler(val fragment: BookAppointmentFragment) :
    (Throwable) -> Unit {

    override operator fun invoke(it: Throwable) {
        try {
            // The three exception types are unrelated classes, so each throwable matches at most
            // one branch and the else branch takes the rest.
            when (it) {
                is SocketTimeoutException -> {
                    fragment.activity!!.showDialog(false, false, SpecialistStatusListTimeoutDialog(this))
                }
                is UnknownHostException ->{
                    fragment.activity!!.showDialog(false, false, SpecialistStatusListConnectionDialog(this))
                }
                is ConnectException->{
                    fragment.activity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_connection))
                        positiveButton(fragment.getString(R.string.str_ok)) {
                            (fragment).getSpecialistCurrentStatusList()
                        }
                    }
                }
                else->{
                    fragment.activity!!.showDialog {
                        setMessage(fragment.resources.getString(R.string.str_fail))
                        positiveButton(fragment.getString(R.string.str_ok)) {
                            (fragment).getSpecialistCurrentStatusList()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // If the fragment is detached, activity!! throws; that failure, or any dialog failure,
            // is only printed here, so no dialog appears.
            e.printStackTrace()
        }
    }
}
