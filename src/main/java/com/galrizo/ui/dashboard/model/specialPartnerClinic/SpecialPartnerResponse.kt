/*
 * Top-level Gson model for the reply, pairing the "Message" text with the nested "Response" object
 * that holds the clinic list.
 */
package com.galrizo.ui.dashboard.model.specialPartnerClinic

import com.google.gson.annotations.SerializedName

data class SpecialPartnerResponse(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Response")
    var response: Response
)
