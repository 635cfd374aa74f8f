/*
 * Holds the dentist list from the Dentists array, separate from the other Response.
 */
package com.galrizo.ui.dashboard.model.dentists

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Dentists")
    var dentists: List<Dentist>
)
