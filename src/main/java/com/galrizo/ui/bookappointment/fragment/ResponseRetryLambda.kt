/*
 * Retry button action that calls the fragment's callUploadData to resend the upload.
 */
package com.galrizo.ui.bookappointment.fragment

internal class ResponseRetryLambda(private val dialogLambda: ResponseDialogLambda) : (Int) -> Unit
{

    override fun invoke(which: Int)
    {
        dialogLambda.responseLambda.callback.fragment.callUploadData()
    }
}
