/*
 * Wraps the server message and the blood oxygen records read from the JSON key Response.
 */
package com.raldatro.ui.liveMeeting.model.history.response.BloodOxygen

import com.galrizo.utils.JSONConvertable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PatientBloodOxygenResponse(
    val Message: String,
    @SerializedName("Response")
    val response: List<BloodOxygen>,
): JSONConvertable, Serializable
