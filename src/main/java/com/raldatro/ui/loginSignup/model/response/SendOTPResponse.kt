package com.raldatro.ui.loginSignup.model.response

import com.galrizo.utils.JSONConvertable
import java.io.Serializable

/**
 * Message and Response are both nullable, so read each with a null check.
 */
data class SendOTPResponse(
    val Message: String?,
    val Response: Response?
):Serializable, JSONConvertable
