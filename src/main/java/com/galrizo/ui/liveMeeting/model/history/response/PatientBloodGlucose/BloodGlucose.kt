package com.galrizo.ui.liveMeeting.model.history.response.PatientBloodGlucose

import com.raldatro.base.BaseData

/**
 * Every field is nullable; measurement_time and BO default to an empty string when the constructor
 * omits them.
 */
data class BloodGlucose(
    val BG: Int?,
    val DataSource: String?,
    val DinnerSituation: String?,
    val DrugSituation: String?,
    val ID: Int?,
    val MDate: Int?,
    val Note: String?,
    val measurement_time: String? = "",
    val BO: String? = ""

): BaseData
