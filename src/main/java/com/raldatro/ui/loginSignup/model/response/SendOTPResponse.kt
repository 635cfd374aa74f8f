/*
 * Holds a message and a nested Response that Gson reads from the JSON key "Response"; the class is
 * Serializable.
 */
package com.raldatro.ui.loginSignup.model.response

import com.google.gson.annotations.SerializedName

import com.galrizo.utils.JSONConvertable
import java.io.Serializable

data class SendOTPResponse(
    val Message: String?,
    @SerializedName("Response")
    val response: Response?
):Serializable, JSONConvertable
