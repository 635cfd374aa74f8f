/*
 * Fills the dialog for a 2xx reply that did not report Success: the server's response text becomes
 * the message, and a retry button labelled from the fragment's resources repeats the upload.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.positiveButton
import retrofit2.Response

internal class ResponseRetryDialog(
    val outer: ResponseHandler,
    private val response: Response<BaseResponseModel>
) : (AlertDialog.Builder) -> Unit{
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(response.body()!!.response)

        builder.positiveButton(
            outer.outer.outer.getString(R.string.evp_retry),
            RetryUploadAction(this)
        )
    }
}
