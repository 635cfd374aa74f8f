/*
 * Models one named physical-record value for an appointment, read from the JSON keys
 * "AppointmentID", "Name" and "Value".
 */
package com.galrizo.ui.liveMeeting.model.history.response.preconsultation

import com.google.gson.annotations.SerializedName
import com.raldatro.base.BaseData

/**
 * value is a var, so it can be changed after parsing while name stays fixed.
 */
data class PatientPhysicalRecord(
    val AppointmentID: Int,
    @SerializedName("Name")
    val name: String,
    @SerializedName("Value")
    var value: String
) : BaseData
