/*
 * Pairs a Message with the list of readings; the JSON key Response fills response, and its entries
 * may be null.
 */
package com.galrizo.ui.liveMeeting.model.history.response.PatientBloodGlucose

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable

import java.io.Serializable

data class PatientBloodGlucoseResponse(
    val Message: String,
    @SerializedName("Response")
    val response: MutableList<BloodGlucose?>
):JSONConvertable,Serializable
