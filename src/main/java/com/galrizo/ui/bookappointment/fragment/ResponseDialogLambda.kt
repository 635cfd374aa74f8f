/*
 * Fills the dialog shown when a successful HTTP response carries a message other than Success: the
 * body's response text, plus a retry button that resends the upload.
 */
package com.galrizo.ui.bookappointment.fragment

import androidx.appcompat.app.AlertDialog
import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.positiveButton
import retrofit2.Response

internal class ResponseDialogLambda(val responseLambda: UploadResponseLambda, private val response: Response<BaseResponseModel>) : (AlertDialog.Builder) -> Unit
{

    override fun invoke(dialog: AlertDialog.Builder)
    {
        dialog.setMessage(response.body()!!.response)
        dialog.positiveButton(responseLambda.callback.fragment.getString(R.string.evp_retry), ResponseRetryLambda(this))
    }
}
