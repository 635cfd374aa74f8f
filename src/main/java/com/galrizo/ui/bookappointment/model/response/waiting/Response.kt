/*
 * Holds waiting-room entries plus session ID and token strings, bound by exact JSON key.
 */
package com.galrizo.ui.bookappointment.model.response.waiting

import com.google.gson.annotations.SerializedName

/**
 * Nested WaitingRoom must stay Serializable.
 */
data class Response(

        @SerializedName("WaitingRoom")
        var waitingRoom: List<WaitingRoom>,

        @SerializedName("SessionID")
        var sessionID: String,

        @SerializedName("SessionToken")
        var sessionToken: String

):java.io.Serializable
