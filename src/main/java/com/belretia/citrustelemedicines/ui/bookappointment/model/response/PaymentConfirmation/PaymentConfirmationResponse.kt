/*
 * Gson maps a payment confirmation reply's "Message" and "Response" keys onto two nullable
 * strings.
 */
package com.belretia.citrustelemedicines.ui.bookappointment.model.response.PaymentConfirmation

import com.google.gson.annotations.SerializedName

data class PaymentConfirmationResponse(
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Response")
    val response: String?
)
