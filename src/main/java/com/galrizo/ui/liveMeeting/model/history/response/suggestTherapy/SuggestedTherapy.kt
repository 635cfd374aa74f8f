package com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy

/**
 * Nested name object; not Serializable, so serializing the parent response fails while it holds
 * one.
 */
data class SuggestedTherapy(
    val Name: String
)
