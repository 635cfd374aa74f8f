package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson body naming an existing appointmentId and a specialist, with service, Uniquekey and
 * TransactionId. Unlike CreateAppointment, it has no FreeSlots value.
 */
class InstantAppointment : Serializable {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("SpecialistId")
    var specialistId: String = ""

    @SerializedName("appointmentId")
    var appointmentId: String = ""

    /**
     * The key is lowercase serviceid, unlike the ServiceId key in WalletByServiceIdRequest.
     */
    @SerializedName("serviceid")
    var serviceId: String = ""

    @SerializedName("TransactionId")
    var TransactionId: String = ""
}
