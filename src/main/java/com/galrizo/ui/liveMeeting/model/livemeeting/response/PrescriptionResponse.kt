/*
 * Holds a reply in which "Response" is a single plain string, not an object or a list.
 */
package com.galrizo.ui.liveMeeting.model.livemeeting.response

import com.google.gson.annotations.SerializedName

data class PrescriptionResponse(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Response")
    var response: String
)
