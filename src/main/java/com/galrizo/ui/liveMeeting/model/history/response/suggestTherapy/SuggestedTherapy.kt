package com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy

import com.google.gson.annotations.SerializedName

/**
 * Nested name object; not Serializable, so serializing the parent response fails while it holds
 * one.
 */
data class SuggestedTherapy(
    @SerializedName("Name")
    val name: String
)
