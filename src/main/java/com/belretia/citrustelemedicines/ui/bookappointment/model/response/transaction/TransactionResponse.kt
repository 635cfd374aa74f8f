package com.belretia.citrustelemedicines.ui.bookappointment.model.response.transaction

/**
 * Response stays null when the server sends only a Message.
 */
data class TransactionResponse(
    val Message: String?,
    val Response: Response?
)
