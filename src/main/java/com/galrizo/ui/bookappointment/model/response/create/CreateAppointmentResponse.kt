/*
 * Holds the server's reply to creating an appointment: a "Message" text plus a nested Response
 * object.
 */
package com.galrizo.ui.bookappointment.model.response.create

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CreateAppointmentResponse(

        @SerializedName("Message")
        var message: String,


        @SerializedName("Response")
        var response: Response

): Serializable{

}
