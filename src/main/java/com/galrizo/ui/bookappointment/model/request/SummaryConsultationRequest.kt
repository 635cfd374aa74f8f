/*
 * Gson body for a paged, searchable list filtered by ClinicId.
 */
package com.galrizo.ui.bookappointment.model.request

import com.google.gson.annotations.SerializedName

class SummaryConsultationRequest {

    @SerializedName("Uniquekey")
    var uniquekey: String = ""

    @SerializedName("Timezone")
    var timeZone: String = ""

    /**
     * Page size and page number are strings, so numbers must be converted to text before they are
     * set.
     */
    @SerializedName("PageSize")
    var pageSize: String = ""

    @SerializedName("PageNumber")
    var pageNumber: String = ""

    @SerializedName("Search")
    var Search: String = ""

    @SerializedName("ClinicId")
    var clinicId: String = ""
}
