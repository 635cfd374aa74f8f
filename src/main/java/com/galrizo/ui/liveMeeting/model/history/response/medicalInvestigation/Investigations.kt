package com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation

/**
 * Nested object holding only the investigation name inside each MedicalInvestigations entry.
 */
data class Investigations(
    val Name: String
)
