/*
 * Wraps a reply made of its Message string and the "Response" JSON array, read as temperature
 * readings.
 */
package com.galrizo.ui.liveMeeting.model.history.response.temperatureData

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable
import java.io.Serializable

data class TemperatureDataResponse(
    val Message: String,
    @SerializedName("Response")
    val response: List<TemperatureData>
) : JSONConvertable, Serializable
