/*
 * Top-level reply for cardio risk results: a message plus the records, with the list read from the
 * Response key.
 */
package com.galrizo.ui.liveMeeting.model.history.response.cardioRisk

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable
import java.io.Serializable

data class CardioRiskResponse(
    val Message: String,
    @SerializedName("Response")
    val response: List<CardioRisk>
) : Serializable, JSONConvertable
