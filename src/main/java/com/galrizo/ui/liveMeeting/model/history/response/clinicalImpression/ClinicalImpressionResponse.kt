/*
 * Gson-mapped top-level reply for clinical impression history: a message plus the list of
 * impression entries under "Response".
 */
package com.galrizo.ui.liveMeeting.model.history.response.clinicalImpression

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable
import java.io.Serializable

data class ClinicalImpressionResponse(
        val Message: String,
        @SerializedName("Response")
        val response: List<Clinicalmpression>
) : JSONConvertable, Serializable
