/*
 * Holds one wallet option with nullable text, value, selection, disabled and group fields.
 */
package com.belretia.citrustelemedicines.ui.bookappointment.model.response.walletByServiceId

data class PatientWallet (
    val Disabled: Boolean?,
    val Group: Any?,
    val Selected: Boolean?,
    val Text: String?,
    val Value: String?
)
