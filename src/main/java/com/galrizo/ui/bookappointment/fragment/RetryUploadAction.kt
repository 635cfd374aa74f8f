/*
 * Retry button for the response dialog; follows the outer chain to UploadFragment and re-uploads.
 */
package com.galrizo.ui.bookappointment.fragment

internal class RetryUploadAction(private val outer: ResponseRetryDialog) : (Int) -> Unit{
    override fun invoke(which: Int) {
        outer.outer.outer.outer.callUploadData()
    }
}
