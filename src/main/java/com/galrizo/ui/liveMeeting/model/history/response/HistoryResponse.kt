/*
 * Response holding a message and a list of name/value history entries, read by Gson and
 * Serializable.
 */
package com.galrizo.ui.liveMeeting.model.history.response

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable

import java.io.Serializable

data class HistoryResponse(
    val Message: String,
    @SerializedName("Response")
    val response: List<ViewBasicHistory>
) : JSONConvertable, Serializable
