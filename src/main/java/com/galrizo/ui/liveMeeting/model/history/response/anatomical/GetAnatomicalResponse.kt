/*
 * Top-level reply holding a message and every condition-to-specialist entry, mapped from the
 * Message and Response keys.
 */
package com.galrizo.ui.liveMeeting.model.history.response.anatomical

import com.google.gson.annotations.SerializedName

data class GetAnatomicalResponse(
    @SerializedName("Message")
    val message: String,
    @SerializedName("Response")
    val response: List<AnatomicalResponse>
)
