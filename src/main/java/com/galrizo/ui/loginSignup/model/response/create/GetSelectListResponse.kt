/*
 * Gson fills this serializable wrapper from the JSON keys Message and Response.
 */
package com.galrizo.ui.loginSignup.model.response.create

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetSelectListResponse(
        @SerializedName("Message")
        var message: String,
        @SerializedName("Response")
        var response: Response
) : Serializable
