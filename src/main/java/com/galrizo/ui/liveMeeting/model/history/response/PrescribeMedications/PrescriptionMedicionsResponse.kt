/*
 * Pairs a Message with a mutable list of prescriptions that is filled from the JSON key Response.
 */
package com.galrizo.ui.liveMeeting.model.history.response.PrescribeMedications

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable

import java.io.Serializable

data class PrescriptionMedicionsResponse(
    val Message: String,
    @SerializedName("Response")
    val response: MutableList<PrescribeMedications>
) : JSONConvertable, Serializable
