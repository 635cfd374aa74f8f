package com.galrizo.ui.liveMeeting.model.history.response.lungSound

import com.google.gson.annotations.SerializedName
import com.galrizo.utils.JSONConvertable

import java.io.Serializable

/**
 * Serializable requires every nested type to be Serializable too, as LungSoundData and LungSound
 * are.
 */
data class LungSoundResponse(
    val Message: String,
    @SerializedName("Response")
    val response: LungSoundData
) : JSONConvertable, Serializable
