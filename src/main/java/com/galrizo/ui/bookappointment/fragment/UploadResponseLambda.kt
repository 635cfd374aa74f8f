/*
 * Handles the server's answer to an upload and first hides the progress indicator. On an HTTP
 * success with message Success, it toasts the response and resets the form. Other successful
 * bodies open a retry dialog, and error responses toast the Response field of the error JSON.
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

internal class UploadResponseLambda(val callback: UploadCallbackLambda) : (Response<BaseResponseModel>) -> Unit
{

    override fun invoke(response: Response<BaseResponseModel>)
    {
        try {
            // Progress is hidden first so it clears on every branch, including ones that later
            // throw.
            callback.fragment.dashboardActivity!!.hideProgress()
            if (response.isSuccessful) {
                if (response.body()!!.message == "Success") {
                    callback.fragment.dashboardActivity!!.toast(response.body()!!.response)
                    // Resets the path label, spinner, type and name field together so the next
                    // upload starts blank.
                    callback.fragment.rootView.findViewById<TextView>(R.id.tvPath).text=""
                    callback.fragment.spinner!!.setSelection(0)
                    callback.fragment.type="Select Type"
                    callback.fragment.rootView.findViewById<EditText>(R.id.edtName).setText("")
                } else {
                    callback.fragment.dashboardActivity!!.showDialog { ResponseDialogLambda(this@UploadResponseLambda, response).invoke(this) }
                }
            } else if (response.errorBody().toString() != "") {
                val jObjError = response.errorBody()!!.returnJsonObject();
                callback.fragment.dashboardActivity!!.toast(jObjError.getString("Response"))
            }
        } catch (e: Exception)
        {
            e.printStackTrace()
        }

    }
}
