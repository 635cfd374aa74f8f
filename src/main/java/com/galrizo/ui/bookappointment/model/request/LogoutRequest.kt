/*
 * Gson body whose only field is the Uniquekey.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

class LogoutRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

}
