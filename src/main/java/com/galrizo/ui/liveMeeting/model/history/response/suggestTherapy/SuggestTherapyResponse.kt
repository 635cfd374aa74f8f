package com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy

import com.galrizo.utils.JSONConvertable

import java.io.Serializable

/**
 * Serializable so it can travel in a Bundle; ReferTherapist must also be Serializable for that to
 * succeed.
 */
data class SuggestTherapyResponse(
    val Message: String,
    val Response: List<ReferTherapist>
): JSONConvertable, Serializable
