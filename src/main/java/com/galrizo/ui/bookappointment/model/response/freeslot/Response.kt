/*
 * Holds the list of slots read from the reply's "FreeSlots" array.
 */
package com.galrizo.ui.bookappointment.model.response.freeslot

import com.google.gson.annotations.SerializedName

data class Response(

        @SerializedName("FreeSlots")
        var freeSlots: List<FreeSlot>

)
