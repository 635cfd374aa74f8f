/*
 * Gson body with Uniquekey, ServiceId, FreeSlots and ClinicId, all sent as strings.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

class WalletByServiceIdRequest {
    @SerializedName("Uniquekey")
    var Uniquekey: String = ""

    /**
     * The JSON key is ServiceId here, but it is serviceid in CreateAppointment and
     * InstantAppointment.
     */
    @SerializedName("ServiceId")
    var ServiceId: String = ""

    @SerializedName("FreeSlots")
    var FreeSlots: String = ""

    @SerializedName("ClinicId")
    var ClinicId: String = ""
}
