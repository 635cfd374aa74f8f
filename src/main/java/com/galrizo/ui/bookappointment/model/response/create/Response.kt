/*
 * Carries the numeric "AppointmentID" read from the nested "Response" object of the creation
 * reply.
 */
package com.galrizo.ui.bookappointment.model.response.create

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Response(

        @SerializedName("AppointmentID")
        var appointmentID: Int

):Serializable
