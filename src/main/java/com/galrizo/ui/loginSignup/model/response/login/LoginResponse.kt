/*
 * Gson reads a login reply into its Message and an optional login Response.
 */
package com.galrizo.ui.loginSignup.model.response.login

import com.galrizo.utils.JSONConvertable
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LoginResponse(
        @SerializedName("Message")
        var message: String,
        @SerializedName("Response")
        var response: Response?
) : Serializable, JSONConvertable
