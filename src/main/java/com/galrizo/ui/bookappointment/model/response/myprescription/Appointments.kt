package com.galrizo.ui.bookappointment.model.response.myprescription

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

/**
 * Property names, or their @SerializedName, match the JSON keys exactly, so renaming one changes the key it binds to.
 */
data class Appointments(
    @SerializedName("AppointmentId")
    val appointmentId: Int,
    @SerializedName("DateTime")
    val dateTime:String,
    @SerializedName("SpecialistName")
    val specialistName:String
) : BaseData
