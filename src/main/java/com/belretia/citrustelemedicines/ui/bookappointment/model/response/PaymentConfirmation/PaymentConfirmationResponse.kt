package com.belretia.citrustelemedicines.ui.bookappointment.model.response.PaymentConfirmation

/**
 * Every field is nullable, so a reply missing Message or Response still parses.
 */
data class PaymentConfirmationResponse(
    val Message: String?,
    val Response: String?
)
