/*
 * One heart sound recording, with rate, date, note and audio URL all kept as strings. isDownloaded
 * has no key annotation and is a var, so it can be changed after parsing.
 */
package com.galrizo.ui.liveMeeting.model.history.response.heartSound

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HeartSound(
    @SerializedName("HeartRate")
    val heartRate: String,
    @SerializedName("MeasurementDate")
    val measurementDate: String,
    @SerializedName("Note")
    val note: String,
    @SerializedName("URL")
    val url: String,
    var isDownloaded : Boolean = false,
    @SerializedName("ID")
    val iD: Int
): BaseData, Serializable
