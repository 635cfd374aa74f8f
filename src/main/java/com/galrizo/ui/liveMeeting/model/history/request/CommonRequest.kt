/*
 * Gson request body whose fields all default to empty strings; formId is sent as
 * FormPhysicalRecordsId.
 */
package com.galrizo.ui.liveMeeting.model.history.request

import com.google.gson.annotations.SerializedName

class CommonRequest {

    @SerializedName("UniqueKey")
    var uniqueKey: String = ""

    @SerializedName("appointmentId")
    var appointmentId: String = ""

    @SerializedName("FormPhysicalRecordsId")
    var formId: String = ""

}
