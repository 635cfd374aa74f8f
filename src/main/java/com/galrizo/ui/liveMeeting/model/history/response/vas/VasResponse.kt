/*
 * Wraps a reply whose "Response" JSON array becomes a list of Vas entries, while Message keeps its
 * key unchanged.
 */
package com.galrizo.ui.liveMeeting.model.history.response.vas

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable
import java.io.Serializable

data class VasResponse(
    val Message: String,
    @SerializedName("Response")
    val response: List<Vas>
) : JSONConvertable, Serializable
