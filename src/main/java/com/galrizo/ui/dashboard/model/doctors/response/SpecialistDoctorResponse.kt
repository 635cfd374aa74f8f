/*
 * Top-level specialist reply, pairing a message with the nested Response that holds the doctor
 * list.
 */
package com.galrizo.ui.dashboard.model.doctors.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpecialistDoctorResponse(

    @SerializedName("Message")
    var message: String,

    @SerializedName("Response")
    var response: Response
) : Serializable
