/*
 * Top-level reply: Message is matched by its own field name, while the JSON Response array becomes
 * a list of MedicalInvestigations.
 */
package com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable

import java.io.Serializable

data class MedicalInvestigationResponse(
    val Message: String,
    @SerializedName("Response")
    val response: List<MedicalInvestigations>
) : JSONConvertable, Serializable
