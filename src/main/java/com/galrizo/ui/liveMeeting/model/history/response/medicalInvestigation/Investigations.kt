/*
 * Carries one investigation name, read by Gson from the JSON key Name.
 */
package com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Investigations(
    @SerializedName("Name")
    val name: String
) : Serializable
