package com.galrizo.ui.liveMeeting.model.history.response.lungSound

/**
 * Wraps the list because the response nests it under a LungSound key.
 */
data class LungSoundData(
    val LungSound: List<LungSound>
)
