/*
 * Describes one prescribed medication decoded from JSON, with its drug held as a nested Drugs
 * object and its dates kept as plain strings.
 */
package com.galrizo.ui.liveMeeting.model.history.response.PrescribeMedications

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * DiagnosesId, Notes and strength have no SerializedName, so their JSON keys must match these
 * names exactly.
 */
data class PrescribeMedications(
    val DiagnosesId: Int,
    @SerializedName("Dose")
    val dose: String,
    @SerializedName("Drugs")
    val drugs: Drugs,
    @SerializedName("EndDate")
    val endDate: String,
    @SerializedName("Frequency")
    val frequency: String,
    val Notes: String,
    @SerializedName("Reason")
    val reason: String,
    @SerializedName("Route")
    val route: String,
    @SerializedName("StartDate")
    val startDate: String,
    val strength: String
): BaseData, Serializable
