package com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure

/**
 * Nested name object; not Serializable, so serializing the parent response fails while it holds
 * one.
 */
data class Procedure(
    val Name: String
)
