package com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Nested name object; Serializable like the response that holds it.
 */
data class SuggestedTherapy(
    @SerializedName("Name")
    val name: String
) : Serializable
