package com.galrizo.ui.liveMeeting.model.history.response.preconsultation

/**
 * Response is non-nullable, so a payload lacking it breaks this non-null field.
 */
data class PreConsultationResponse(
    val Message: String,
    val Response: PreConsultation
)
