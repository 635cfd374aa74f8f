/*
 * Holds the values Gson writes as JSON to cancel an appointment. Each JSON key comes from its
 * annotation, not from the property name.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CancelAppointmentRequest : Serializable {

    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("appointmentId")
    var appointmentId: String = ""

    /**
     * The default is an empty string rather than null, so Gson writes this key even when no reason
     * is set.
     */
    @SerializedName("Reason")
    var reason: String = ""
}
