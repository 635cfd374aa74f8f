package com.galrizo.ui.bookappointment.model.response.myprescription

/**
 * Top-level envelope; no SerializedName here, so Message and Response must keep the JSON key
 * spelling.
 */
data class Myprescription(
    val Message: String,
    val Response: Response
)
