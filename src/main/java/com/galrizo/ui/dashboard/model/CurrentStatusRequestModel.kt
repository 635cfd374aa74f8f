/*
 * Request body of two strings, empty by default, that Gson serializes under the annotated keys.
 */
package com.galrizo.ui.dashboard.model

import com.google.gson.annotations.SerializedName

class CurrentStatusRequestModel {
    @SerializedName("specialityId")
    var specialityId = ""
    @SerializedName("SpecialistType")
    var specialistType = ""
}
