package com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation

import com.galrizo.utils.JSONConvertable

import java.io.Serializable

/**
 * Response is a bare list here, unlike LungSoundResponse, which nests its list in a wrapper
 * object.
 */
data class MedicalInvestigationResponse(
    val Message: String,
    val Response: List<MedicalInvestigations>
) : JSONConvertable, Serializable
