/*
 * Top-level transaction reply: Gson reads the "Message" string and parses the "Response" object
 * into Response.
 */
package com.belretia.citrustelemedicines.ui.bookappointment.model.response.transaction

import com.google.gson.annotations.SerializedName

data class TransactionResponse(
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Response")
    val response: Response?
)
