package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

class SummaryConsultationRequest {

    @SerializedName("Uniquekey")
    var Uniquekey: String = ""

    @SerializedName("Timezone")
    var timeZone: String = ""

    /**
     * Paging values are strings, so callers convert numbers first, e.g. page 2 becomes "2".
     */
    @SerializedName("PageSize")
    var PageSize: String = ""

    @SerializedName("PageNumber")
    var PageNumber: String = ""

    @SerializedName("Search")
    var Search: String = ""

    @SerializedName("ClinicId ")
    var clinicId: String = ""
}
