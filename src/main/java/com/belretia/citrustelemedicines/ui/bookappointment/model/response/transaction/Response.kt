/*
 * Gson reads the session ID and token by their exact names, plus a nullable list that may itself
 * hold null TransactionID entries.
 */
package com.belretia.citrustelemedicines.ui.bookappointment.model.response.transaction

import com.google.gson.annotations.SerializedName

data class Response(
    val SessionID: String?,
    val SessionToken: String?,
    @SerializedName("TransactionIDList")
    val transactionIDList: List<TransactionID?>?
)
