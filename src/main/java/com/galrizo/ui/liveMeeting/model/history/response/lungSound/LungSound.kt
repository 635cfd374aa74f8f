/*
 * Holds one lung-sound recording entry that Gson reads from the JSON keys MeasurementDate, Note,
 * URL and ID.
 */
package com.galrizo.ui.liveMeeting.model.history.response.lungSound

import com.google.gson.annotations.SerializedName
import com.raldatro.base.BaseData
import java.io.Serializable

/**
 * isDownloaded is the only var, so it can change after parsing.
 */
data class LungSound(
    @SerializedName("MeasurementDate")
    val measurementDate: String,
    @SerializedName("Note")
    val note: String,
    @SerializedName("URL")
    val uRL:String,
    var isDownloaded: Boolean = false,
    @SerializedName("ID")
    val iD:Int
):BaseData, Serializable
