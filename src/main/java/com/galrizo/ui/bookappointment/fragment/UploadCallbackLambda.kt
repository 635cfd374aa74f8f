/*
 * Wires an upload call's callback: responses go to UploadResponseLambda and failures to
 * UploadFailureLambda, each keeping this instance to reach the fragment.
 */
package com.galrizo.ui.bookappointment.fragment

import com.raldatro.base.BaseResponseModel
import com.raldatro.service.multipart.CallBackKt

internal class UploadCallbackLambda(val fragment: UploadFragment) : (CallBackKt<BaseResponseModel>) -> Unit
{

    override fun invoke(callback: CallBackKt<BaseResponseModel>)
    {
        callback.onResponse = UploadResponseLambda(this)
        callback.onFailure = UploadFailureLambda(this)
    }
}
