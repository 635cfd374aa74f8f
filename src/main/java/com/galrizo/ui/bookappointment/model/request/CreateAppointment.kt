/*
 * Gson body for creating an appointment from a free slot and a service, with a Uniquekey and
 * TransactionId.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CreateAppointment : Serializable {

    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    /**
     * This is one String, so a chosen slot must be turned into text before sending.
     */
    @SerializedName("FreeSlots")
    var freeSlots: String = ""

    @SerializedName("serviceid")
    var serviceId: String = ""

    /**
     * The capitalised property name does not matter to Gson, which uses the annotated key.
     */
    @SerializedName("TransactionId")
    var TransactionId: String = ""
}
