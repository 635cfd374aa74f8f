/*
 * Wraps a Gson-parsed server reply: a message string plus the BloodPressure readings read from the
 * "Response" array.
 */
package com.galrizo.ui.liveMeeting.model.history.response.patientBloodPressure

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable
import java.io.Serializable

/**
 * Message has no annotation, so Gson matches it to the JSON key "Message" by its name.
 */
data class PatientBloodPressureResponse(
    val Message: String,
    @SerializedName("Response")
    val response: List<BloodPressure>
) : JSONConvertable, Serializable
