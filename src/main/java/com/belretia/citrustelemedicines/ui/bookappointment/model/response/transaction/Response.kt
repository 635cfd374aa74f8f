package com.belretia.citrustelemedicines.ui.bookappointment.model.response.transaction

/**
 * The transaction list and its entries may each be null, so callers check both.
 */
data class Response(
    val SessionID: String?,
    val SessionToken: String?,
    val TransactionIDList: List<TransactionID?>?
)
