package com.belretia.citrustelemedicines.ui.bookappointment.model.response.walletByServiceId

/**
 * Message and Response are both nullable; check Response before reading the wallet list.
 */
data class WalletByServiceIdResponse (
    val Message: String?,
    val Response: Response?
)
