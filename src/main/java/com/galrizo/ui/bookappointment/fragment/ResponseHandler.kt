/*
 * Handles the upload response. It hides the progress indicator first. A successful HTTP reply
 * whose body message is exactly "Success" toasts the server text and resets the form. A successful
 * reply with any other message opens ResponseRetryDialog, and an error reply toasts the "Response"
 * entry parsed from the error body. Any exception on these paths is printed and dropped.
 */
package com.galrizo.ui.bookappointment.fragment

import android.widget.EditText
import android.widget.TextView
import com.raldatro.R
import com.raldatro.base.BaseResponseModel
import com.galrizo.utils.hideProgress
import com.galrizo.utils.returnJsonObject
import com.galrizo.utils.showDialog
import com.galrizo.utils.toast
import retrofit2.Response

internal class ResponseHandler(val outer: UploadCallbackSetup) : (Response<BaseResponseModel>) -> Unit{
    override fun invoke(response: Response<BaseResponseModel>) {
        try {
            hideProgress(outer.outer.activity!!)
            // isSuccessful means an HTTP 2xx status; the body is then force-unwrapped.
            if (response.isSuccessful) {
                // The comparison is exact and case-sensitive, so any other text, even "success",
                // leads to the retry dialog.
                if (response.body()!!.message == "Success") {
                    toast(outer.outer.activity!!, response.body()!!.response)
                    // Resets the form to its starting state so the next upload begins fresh: empty
                    // path, first spinner entry, placeholder type, empty name and no file.
                    val tvPath=outer.outer.rootView.findViewById<TextView>(R.id.tvPath)
                    tvPath.setText("")
                    outer.outer.spinner!!.setSelection(0)
                    outer.outer.type="Select Type"
                    outer.outer.rootView.findViewById<EditText>(R.id.edtName).setText("")
                    outer.outer.uploadFile=null
                } else showDialog(outer.outer.activity!!,
                    onDialogCreation = ResponseRetryDialog(
                        this,
                        response
                    )
                )

            } else {
                if ("${response.errorBody()}" != "") {
                    // The error body is parsed as JSON, and its "Response" entry is shown.
                    val jObjError = returnJsonObject(response.errorBody()!!)
                    toast(
                        outer.outer.activity!!,
                        jObjError.getString("Response")
                    )
                }
            }

        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

}
