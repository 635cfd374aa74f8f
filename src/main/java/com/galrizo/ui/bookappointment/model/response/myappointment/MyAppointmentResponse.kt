/*
 * Top-level Gson envelope pairing a Message string with the nested Response payload.
 */
package com.galrizo.ui.bookappointment.model.response.myappointment

import com.google.gson.annotations.SerializedName

data class MyAppointmentResponse(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Response")
    var response: Response
)
