/*
 * Payload holding the appointment list plus a session id and token; note the JSON keys differ in
 * case, "sessionID" versus "SessionToken".
 */
package com.galrizo.ui.bookappointment.model.response.myappointment

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Appointments")
    var appointments: List<Appointment>,
    @SerializedName("sessionID")
    var sessionID: String,
    @SerializedName("SessionToken")
    var SessionToken: String
)
