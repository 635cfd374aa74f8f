package com.belretia.citrustelemedicines.ui.bookappointment.model.response.wallet

/**
 * Message and Response are both nullable, so callers must null-check Response before reading the
 * wallet list.
 */
data class WalletResponse(
	val Message: String?,
	val Response: Response?
)
