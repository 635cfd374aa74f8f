/*
 * Gson request body that carries an appointment's physical records for saving; the list starts
 * empty and the strings start empty.
 */
package com.galrizo.ui.liveMeeting.model.history.request

import com.galrizo.ui.liveMeeting.model.history.response.preconsultation.PatientPhysicalRecord
import com.google.gson.annotations.SerializedName

class SavePreconsultationRequest {
    @SerializedName("UniqueKey")
    var uniqueKey: String = ""

    @SerializedName("appointmentId")
    var appointmentId: String = ""

    @SerializedName("physicalRecords")
    var physicalRecords = listOf<PatientPhysicalRecord>()
}
