/*
 * Wraps a Gson-parsed message and the SurgicalProcedure list found under the JSON key "Response".
 */
package com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable

import java.io.Serializable

/**
 * SurgicalProcedure and Procedure are also Serializable, which Java serialization of this object
 * needs.
 */
data class SurgicalProcedureResponse(
    val Message: String,
    @SerializedName("Response")
    val response: List<SurgicalProcedure>
): JSONConvertable, Serializable
