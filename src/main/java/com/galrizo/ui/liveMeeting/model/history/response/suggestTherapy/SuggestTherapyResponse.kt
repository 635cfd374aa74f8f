/*
 * Wraps a Gson-parsed message and the list of ReferTherapist entries found under the JSON key
 * "Response".
 */
package com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable

import java.io.Serializable

data class SuggestTherapyResponse(
    val Message: String,
    @SerializedName("Response")
    val response: List<ReferTherapist>
): JSONConvertable, Serializable
