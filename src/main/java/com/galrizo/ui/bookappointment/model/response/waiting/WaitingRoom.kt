/*
 * One waiting-room entry: specialist, schedule, queue position and refund flag, filled by Gson
 * from keys named in each annotation.
 */
package com.galrizo.ui.bookappointment.model.response.waiting

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

/**
 * Fields are var, so an entry can be changed after parsing; appointmentId is a String, not the Int
 * used in Appointments.
 */
data class WaitingRoom(

        @SerializedName("AppointmentType")
        var appointmentType: String,

        @SerializedName("Date")
        var date: String,

        @SerializedName("PRN")
        var PRN: String,

        @SerializedName("PositionNo")
        var positionNo: Int,

        @SerializedName("Specialist")
        var specialist: String,

        @SerializedName("Time")
        var time: String,

        @SerializedName("SpecialistId")
        var specialistId: Int,

        @SerializedName("PatienId")
        var PatienId: Int,

        @SerializedName("RefundType")
        var refundType: Boolean,

        @SerializedName("AppointmentId")
        var appointmentId: String

) : BaseData, java.io.Serializable
