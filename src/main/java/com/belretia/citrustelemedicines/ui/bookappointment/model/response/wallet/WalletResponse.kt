/*
 * Wraps a message string and the wallet payload, each read from its own key.
 */
package com.belretia.citrustelemedicines.ui.bookappointment.model.response.wallet

import com.google.gson.annotations.SerializedName

data class WalletResponse(
	@SerializedName("Message")
	val message: String?,
	@SerializedName("Response")
	val response: Response?
)
