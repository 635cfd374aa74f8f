package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

/**
 * Gson writes these annotation names, not the Kotlin property names.
 */
class DeleteMessageRequest {
    @SerializedName("Uniquekey")
    var Uniquekey: String = ""

    @SerializedName("Id")
    var Id: String = ""
}
