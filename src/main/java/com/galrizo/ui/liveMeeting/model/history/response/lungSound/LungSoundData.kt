/*
 * Wraps the JSON array under key LungSound as a list of LungSound entries.
 */
package com.galrizo.ui.liveMeeting.model.history.response.lungSound

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LungSoundData(
    @SerializedName("LungSound")
    val lungSound: List<LungSound>
) : Serializable
