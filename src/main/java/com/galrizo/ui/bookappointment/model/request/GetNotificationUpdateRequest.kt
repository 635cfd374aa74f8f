package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetNotificationUpdateRequest {
    @Expose
    @SerializedName("SpecialistId")
    var specialistId: String = ""

    @Expose
    @SerializedName("Uniquekey")
    var uniquekey: String = ""
}
