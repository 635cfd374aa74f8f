/*
 * Reply shape for saving pre-consultation data: "Message" and "Response" are both read as plain
 * strings.
 */
package com.galrizo.ui.liveMeeting.model.history.response.preconsultation

import com.google.gson.annotations.SerializedName

data class SavePreConsultationResponse(
    @SerializedName("Message")
    val message: String,
    @SerializedName("Response")
    val response: String
)
