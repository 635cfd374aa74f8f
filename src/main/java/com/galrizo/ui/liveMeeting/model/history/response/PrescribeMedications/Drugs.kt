/*
 * Names one drug, read from the JSON key Name, and nested inside each prescription.
 */
package com.galrizo.ui.liveMeeting.model.history.response.PrescribeMedications

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Drugs(
    @SerializedName("Name")
    val name: String
) : Serializable
