/*
 * Request body with a Uniquekey and SpecialistId, which Gson writes under the annotated keys.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CancelWaitingRequest : Serializable {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("SpecialistId")
    var specialistId: String = ""
}
