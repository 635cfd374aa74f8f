/*
 * Top-level Gson reply for a specialist profile: a message string plus the wrapped profile.
 */
package com.galrizo.ui.dashboard.model.profile.response

import com.google.gson.annotations.SerializedName

data class DoctorProfileResponse(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Response")
    var Response: Response
)
