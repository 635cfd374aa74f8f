/*
 * Response whose Response payload is a single string; only Message is declared nullable.
 */
package com.galrizo.ui.liveMeeting.model.history.response

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable

import java.io.Serializable

data class ObservationResponse(
    val Message: String?,
    @SerializedName("Response")
    val response: String
) : JSONConvertable, Serializable
