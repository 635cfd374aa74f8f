/*
 * Gson request body asking for an appointment's documents of one type; every field defaults to an
 * empty string.
 */
package com.galrizo.ui.liveMeeting.model.history.request

import com.google.gson.annotations.SerializedName

class PatientDocumentsRequest {
    @SerializedName("UniqueKey")
    var uniqueKey: String = ""

    @SerializedName("appointmentId")
    var appointmentId: String = ""

    @SerializedName("documentType")
    var documentType: String = ""
}
