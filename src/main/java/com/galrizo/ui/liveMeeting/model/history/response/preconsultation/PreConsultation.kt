/*
 * Groups the PatientPhysicalRecord list that Gson reads from the "PatientPhysicalRecords" JSON
 * key.
 */
package com.galrizo.ui.liveMeeting.model.history.response.preconsultation

import com.google.gson.annotations.SerializedName

data class PreConsultation(
    @SerializedName("PatientPhysicalRecords")
    val patientPhysicalRecords: List<PatientPhysicalRecord>
)
