/*
 * Holds one blood-pressure reading parsed by Gson; every field is nullable, so a JSON key that is
 * absent leaves that field null.
 */
package com.galrizo.ui.liveMeeting.model.history.response.patientBloodPressure

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unannotated property names serve as their own JSON keys, such as "BPL" or "measurement_time";
 * note is read from "Note".
 */
data class BloodPressure(
    val BPL: Int?,
    val DataSource: String?,
    val HP: Double?,
    val HR: Double?,
    val ID: Int?,
    val IsArr: Int?,
    val LP: Double?,
    val MDate: Int?,
    @SerializedName("Note")
    val note: String?,
    val measurement_time: String?
) : BaseData, Serializable
