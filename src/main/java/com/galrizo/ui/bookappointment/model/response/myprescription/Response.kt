/*
 * Gson fills appointments from the JSON array under the Appointments key.
 */
package com.galrizo.ui.bookappointment.model.response.myprescription

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Appointments")
    val appointments: List<Appointments>
)
