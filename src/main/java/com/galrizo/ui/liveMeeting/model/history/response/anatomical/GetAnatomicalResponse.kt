package com.galrizo.ui.liveMeeting.model.history.response.anatomical

/**
 * Response holds every entry returned; an empty list means no conditions, and Message stays beside
 * it.
 */
data class GetAnatomicalResponse(
    val Message: String,
    val Response: List<AnatomicalResponse>
)
