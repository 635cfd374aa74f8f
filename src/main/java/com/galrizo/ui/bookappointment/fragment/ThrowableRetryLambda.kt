/*
 * Retry button action after a failed call; reruns the fragment's callUploadData.
 */
package com.galrizo.ui.bookappointment.fragment

internal class ThrowableRetryLambda(private val dialogLambda: ThrowableDialogLambda) : (Int) -> Unit
{

    override fun invoke(which: Int)
    {
        dialogLambda.failureLambda.callback.fragment.callUploadData()
    }
}
