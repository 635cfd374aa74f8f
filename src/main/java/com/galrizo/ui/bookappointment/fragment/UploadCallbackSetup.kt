/*
 * Wires an upload callback so that responses go to ResponseHandler and failures go to
 * FailureHandler; both reach UploadFragment through this object.
 */
package com.galrizo.ui.bookappointment.fragment

import com.raldatro.base.BaseResponseModel
import com.raldatro.service.multipart.CallBackKt

internal class UploadCallbackSetup(val outer: UploadFragment) : (CallBackKt<BaseResponseModel>) -> Unit{
    override fun invoke(callBack: CallBackKt<BaseResponseModel>) {
        callBack.onResponse = ResponseHandler(this)
        callBack.onFailure = FailureHandler(this)
    }
}
