/*
 * Nested diagnosis object holding only the name read from the "Name" key.
 */
package com.galrizo.ui.liveMeeting.model.history.response.clinicalImpression

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Diagnoses(
    @SerializedName("Name")
    val name: String
) : Serializable
