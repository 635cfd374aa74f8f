/*
 * Top-level wallet reply: Gson reads the "Message" and "Response" keys into nullable fields.
 */
package com.belretia.citrustelemedicines.ui.bookappointment.model.response.walletByServiceId

import com.google.gson.annotations.SerializedName

data class WalletByServiceIdResponse (
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Response")
    val response: Response?
)
