/*
 * Top-level reply that pairs a "Message" string with a PreConsultation object read from the
 * "Response" key.
 */
package com.galrizo.ui.liveMeeting.model.history.response.preconsultation

import com.google.gson.annotations.SerializedName

data class PreConsultationResponse(
    @SerializedName("Message")
    val message: String,
    @SerializedName("Response")
    val response: PreConsultation
)
