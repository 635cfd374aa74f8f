package com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Nested name object; Serializable like the response that holds it.
 */
data class Procedure(
    @SerializedName("Name")
    val name: String
) : Serializable
