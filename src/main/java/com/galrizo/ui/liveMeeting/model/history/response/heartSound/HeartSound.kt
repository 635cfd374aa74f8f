package com.galrizo.ui.liveMeeting.model.history.response.heartSound

import com.raldatro.base.BaseData

/**
 * isDownloaded is the only mutable field; ID follows it, so positional construction must pass
 * isDownloaded.
 */
data class HeartSound(
    val HeartRate: String,
    val MeasurementDate: String,
    val Note: String,
    val URL: String,
    var isDownloaded : Boolean = false,
    val ID: Int
): BaseData
