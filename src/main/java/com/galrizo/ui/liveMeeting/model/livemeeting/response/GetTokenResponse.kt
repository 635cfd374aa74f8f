/*
 * Holds a reply whose "Response" object carries the ApiKey, SessionId and Token values.
 */
package com.galrizo.ui.liveMeeting.model.livemeeting.response

import com.google.gson.annotations.SerializedName

data class
GetTokenResponse(
    @SerializedName("Message")
    var message: String,

    @SerializedName("Response")
    var response: Response
)
