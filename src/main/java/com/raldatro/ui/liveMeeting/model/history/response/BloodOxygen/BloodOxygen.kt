/*
 * One blood oxygen history record read by Gson; all fields are nullable, and JSON key Note fills
 * note.
 */
package com.raldatro.ui.liveMeeting.model.history.response.BloodOxygen

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

data class BloodOxygen(
        val BG: Int?,
        val DataSource: String?,
        val DinnerSituation: String?,
        val DrugSituation: String?,
        val ID: Int?,
        val MDate: Int?,
        @SerializedName("Note")
        val note: String?,
        val measurement_time: String? = "",
        val BO: String?,
):BaseData
