/*
 * Top-level free-slot reply: a "Message" text and a nested Response holding the available slots.
 */
package com.galrizo.ui.bookappointment.model.response.freeslot

import com.google.gson.annotations.SerializedName

data class FreeSlotResponse(

        @SerializedName("Message")
        var message: String,

        @SerializedName("Response")
        var response: Response

)
