/*
 * Top-level reply for the dentist list: a message plus the nested Response.
 */
package com.galrizo.ui.dashboard.model.dentists

import com.google.gson.annotations.SerializedName

data class DentistResponse(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Response")
    var response: Response
)
