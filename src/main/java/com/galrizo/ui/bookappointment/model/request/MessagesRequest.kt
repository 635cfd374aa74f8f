package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MessagesRequest {
    @Expose
    @SerializedName("Timezone")
    var timezone: String = ""

    @Expose
    @SerializedName("Uniquekey")
    var uniquekey: String = ""
}
