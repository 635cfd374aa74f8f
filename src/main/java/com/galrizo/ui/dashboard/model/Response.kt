/*
 * Nested part of the BaseSession reply, with three strings read from the SessionID, ApiKey and
 * Secretkey keys.
 */
package com.galrizo.ui.dashboard.model

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("SessionID")
    var sessionID: String,
    @SerializedName("ApiKey")
    var apikey: String,
    @SerializedName("Secretkey")
    var secretkey: String
)
