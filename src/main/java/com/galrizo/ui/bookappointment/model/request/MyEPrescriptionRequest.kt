/*
 * Gson body with Uniquekey and a Timezone, which is stored in the property named timeZone.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

class MyEPrescriptionRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("Timezone")
    var timeZone: String = ""
}
