/*
 * Holds the session details nested in a token reply, with each property mapped from a capitalised
 * JSON key.
 */
package com.galrizo.ui.liveMeeting.model.livemeeting.response

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("ApiKey")
    var apiKey: String,

    @SerializedName("SessionId")
    var sessionId: String,

    @SerializedName("Token")
    var token: String
)
