/*
 * Gson fills this user payload from JSON, and both LoginResponse and SignUpResponse use it.
 */
package com.galrizo.ui.loginSignup.model.response.login

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Response(


        @SerializedName("Email")
        var email: String,
        @SerializedName("FirstName")
        var firstName: String,
        @SerializedName("LastName")
        var lastName: String,
        @SerializedName("patientID")
        var patientID: Int,
        @SerializedName("Uniquekey")
        var uniquekey: String,
        @SerializedName("IsRegistered")
        var isRegistered: Boolean
) : Serializable
