/*
 * Gson body that names a message by Id, together with the Uniquekey.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

class DeleteMessageRequest {
    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("Id")
    var id: String = ""
}
