package com.galrizo.ui.liveMeeting.model.history.response.heartSound

/**
 * Extra layer so HeartSoundResponse.Response is an object holding the list.
 */
data class HeartSoundData(
    val HeartSound: List<HeartSound>
)
