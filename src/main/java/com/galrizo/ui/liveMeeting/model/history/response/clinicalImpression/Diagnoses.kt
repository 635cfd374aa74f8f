package com.galrizo.ui.liveMeeting.model.history.response.clinicalImpression

/**
 * Holds only a Name; the matching id is kept on Clinicalmpression.DiagnosesId.
 */
data class Diagnoses(
    val Name: String
)
