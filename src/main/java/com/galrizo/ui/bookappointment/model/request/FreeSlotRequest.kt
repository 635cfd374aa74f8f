package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson body asking for free slots of a specialist between start and end, interpreted in Timezone.
 */
class FreeSlotRequest : Serializable {
    /**
     * The start and end values are plain strings, and their format is not checked here.
     */
    @SerializedName("start")
    var start: String = ""

    @SerializedName("end")
    var end: String = ""

    @SerializedName("SpecialistId")
    var specialistId: String = ""

    @SerializedName("Timezone")
    var timezone: String = ""
}
