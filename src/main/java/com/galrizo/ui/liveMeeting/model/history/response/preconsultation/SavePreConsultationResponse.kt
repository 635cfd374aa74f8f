package com.galrizo.ui.liveMeeting.model.history.response.preconsultation

/**
 * Response is a plain string here, not an object, unlike the fetch response.
 */
data class SavePreConsultationResponse(
    val Message: String,
    val Response: String
)
