/*
 * Reply wrapper holding a message and a list of StatusResponse entries, one per specialist.
 */
package com.raldatro.ui.dashboard.model

import com.google.gson.annotations.SerializedName

data class SpecialistStatusResponse(@SerializedName("Message") val message: String, @SerializedName("Response") val response: List<StatusResponse>)
