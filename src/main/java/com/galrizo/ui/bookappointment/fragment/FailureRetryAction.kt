/*
 * Retry button for the failure dialog; follows the outer chain to UploadFragment and re-uploads.
 */
package com.galrizo.ui.bookappointment.fragment

internal class FailureRetryAction(private val outer: FailureRetryDialog) : (Int) -> Unit{
    override fun invoke(which: Int) {
        outer.outer.outer.outer.callUploadData()
    }
}
