/*
 * Gson reads a sign-up reply into Message plus a nullable login Response.
 */
package com.galrizo.ui.loginSignup.model.response.login

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SignUpResponse(
        @SerializedName("Message")
        var message: String,
        @SerializedName("Response")
        var response: Response?
) : Serializable
