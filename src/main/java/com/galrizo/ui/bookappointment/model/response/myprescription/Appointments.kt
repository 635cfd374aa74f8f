package com.galrizo.ui.bookappointment.model.response.myprescription

import com.raldatro.base.BaseData

/**
 * Property names match the JSON keys exactly, so renaming one changes the key it binds to.
 */
data class Appointments(
    val AppointmentId: Int,
    val DateTime:String,
    val SpecialistName:String
) : BaseData
