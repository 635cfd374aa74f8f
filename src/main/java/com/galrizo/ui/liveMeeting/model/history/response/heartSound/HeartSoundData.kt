/*
 * Wrapper object whose "HeartSound" key holds the list of heart sound recordings.
 */
package com.galrizo.ui.liveMeeting.model.history.response.heartSound

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HeartSoundData(
    @SerializedName("HeartSound")
    val heartSound: List<HeartSound>
) : Serializable
