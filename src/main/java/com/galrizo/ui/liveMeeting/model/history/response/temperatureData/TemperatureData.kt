/*
 * Holds one temperature reading: a raw time string and its numeric value.
 */
package com.galrizo.ui.liveMeeting.model.history.response.temperatureData

import com.raldatro.base.BaseData
import java.io.Serializable

data class TemperatureData(
    val measurement_time: String,
    val temperature: Double
) : BaseData, Serializable
