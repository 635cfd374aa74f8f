/*
 * Models one appointment read from JSON by Gson, implementing BaseData and Serializable so
 * instances can be passed wherever either type is expected.
 */
package com.galrizo.ui.bookappointment.model.response.myappointment

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Annotated fields bind to the quoted JSON keys; isBlink, isBusyDoctor and RefundType have no
 * annotation, so Gson matches them by field name, and Kotlin construction defaults them to false.
 */
data class Appointment(
    @SerializedName("AppointmentStatus")
    var appointmentStatus: String,
    @SerializedName("FromDate")
    var fromDate: String,
    @SerializedName("Id")
    var id: Int,
    @SerializedName("PatientId")
    var patientId: Int,
    @SerializedName("PatientName")
    var patientName: String,
    @SerializedName("SessionId")
    var sessionId: String,
    @SerializedName("SpecialistId")
    var specialistId: Int,
    @SerializedName("SpecialistName")
    var specialistName: String,
    @SerializedName("IsGoliveEnable")
    var isGoliveEnable: Boolean,
    var isBlink:Boolean=false,
    var isBusyDoctor:Boolean=false,
    var RefundType:Boolean=false,
    @SerializedName("AppointmentType")
    var appointmentType: String
) :BaseData ,Serializable
