/*
 * Top-level heart sound reply: a message matched by its exact field name, plus the wrapped
 * recording list.
 */
package com.galrizo.ui.liveMeeting.model.history.response.heartSound

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable
import java.io.Serializable

data class HeartSoundResponse(
    val Message: String,
    @SerializedName("Response")
    val response: HeartSoundData
) : JSONConvertable, Serializable
