/*
 * Gson body for listing appointments, filtered by a Search string and interpreted in Timezone.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MyAppointmentRequest : Serializable {

    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("Search")
    var search: String = ""

    @SerializedName("Timezone")
    var timezone: String = ""
}
