/*
 * One open booking slot as Gson reads it; start, end and date stay raw strings, and the JSON keys
 * mix case exactly as annotated.
 */
package com.galrizo.ui.bookappointment.model.response.freeslot

import com.google.gson.annotations.SerializedName

data class FreeSlot(

        @SerializedName("end")
        var end: String,

        @SerializedName("FreeSlotsId")
        var freeSlotsId: Int,

        @SerializedName("start")
        var start: String,

        @SerializedName("title")
        var title: String,

        @SerializedName("Date")
        var date: String

)
