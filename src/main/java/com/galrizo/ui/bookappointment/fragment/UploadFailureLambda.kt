/*
 * On a failed upload call, shows an error dialog with a retry option built by
 * ThrowableDialogLambda.
 */
package com.galrizo.ui.bookappointment.fragment

import com.galrizo.utils.showDialog

internal class UploadFailureLambda(val callback: UploadCallbackLambda) : (Throwable?) -> Unit
{

    override fun invoke(throwable: Throwable?)
    {
        // A null dashboardActivity throws at !!, which is caught and printed.
        try {
            callback.fragment.dashboardActivity!!.showDialog { ThrowableDialogLambda(this@UploadFailureLambda, throwable).invoke(this) }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }
}
