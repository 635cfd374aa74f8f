/*
 * Holds one blood glucose reading decoded from JSON; properties without SerializedName, such as
 * BG, ID and MDate, are matched by their exact names.
 */
package com.galrizo.ui.liveMeeting.model.history.response.PatientBloodGlucose

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable, so callers must handle a missing value for each one.
 */
data class BloodGlucose(
    val BG: Int?,
    val DataSource: String?,
    @SerializedName("DinnerSituation")
    val dinnerSituation: String?,
    @SerializedName("DrugSituation")
    val drugSituation: String?,
    val ID: Int?,
    val MDate: Int?,
    @SerializedName("Note")
    val note: String?,
    val measurement_time: String? = "",
    val BO: String? = ""

): BaseData, Serializable
