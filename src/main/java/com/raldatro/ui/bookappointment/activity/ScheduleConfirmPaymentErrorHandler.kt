package com.raldatro.ui.bookappointment.activity

import com.raldatro.R
import com.galrizo.utils.hideProgress
import com.galrizo.utils.negativeButton
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class ScheduleConfirmPaymentErrorHandler(
    private val activity: PaymentBookAppointmentActivity
) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        activity.hideProgress()
        try {
            if (throwable is SocketTimeoutException) {
                activity.showDialog {
                    setMessage(activity.getResources().getString(R.string.str_slow_fail))
                    val string = activity.getString(R.string.str_ok)
                    positiveButton(string) {
                        activity.finish()
                    }
                }
            } else if (throwable is UnknownHostException) {
                activity.showDialog {
                    setMessage(activity.getResources().getString(R.string.str_noInt))
                    val string = activity.getString(R.string.str_ok)
                    negativeButton(string, {})
                    val string2 = activity.getString(R.string.str_retry)
                    positiveButton(string2) {
                        activity.callApi()
                    }
                }
            } else if (throwable is ConnectException) {
                activity.showDialog {
                    setMessage(activity.getResources().getString(R.string.str_noInt))
                    val string = activity.getString(R.string.str_retry)
                    positiveButton(string) {
                        activity.callApi()
                    }
                }
            } else {
                activity.showDialog {
                    setMessage(activity.getResources().getString(R.string.str_fail))
                    val string = activity.getString(R.string.str_ok)
                    positiveButton(string) {}
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
