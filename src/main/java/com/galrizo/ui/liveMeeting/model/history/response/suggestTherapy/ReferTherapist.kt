/*
 * Models one suggested-therapy entry parsed by Gson, with a region, a suggested length and a
 * nested named therapy.
 */
package com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * SuggestedTherapyId has no annotation, so Gson reads it from the JSON key with that exact name.
 */
data class ReferTherapist(
    @SerializedName("Region")
    val region: String,
    @SerializedName("SuggestedLength")
    val suggestedLength: Int,
    @SerializedName("SuggestedTherapy")
    val suggestedTherapy: SuggestedTherapy,
    val SuggestedTherapyId: Int
): BaseData, Serializable
