/*
 * Holds the clinic records found under the JSON key "clinics".
 */
package com.galrizo.ui.dashboard.model.specialPartnerClinic

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("clinics")
    var clinics: List<Clinic>
)
