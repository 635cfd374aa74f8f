package com.galrizo.ui.liveMeeting.model.history.response.preconsultation

/**
 * Holds the patient's physical records as name and value pairs; the list may be empty.
 */
data class PreConsultation(
    val PatientPhysicalRecords: List<PatientPhysicalRecord>
)
