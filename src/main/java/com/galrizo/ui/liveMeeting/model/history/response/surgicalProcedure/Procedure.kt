package com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure

import com.google.gson.annotations.SerializedName

/**
 * Nested name object; not Serializable, so serializing the parent response fails while it holds
 * one.
 */
data class Procedure(
    @SerializedName("Name")
    val name: String
)
