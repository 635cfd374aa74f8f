package com.galrizo.ui.bookappointment.model.response.myprescription

import com.google.gson.annotations.SerializedName

/**
 * Top-level envelope; the JSON keys are Message and Response.
 */
data class Myprescription(
    @SerializedName("Message")
    val message: String,
    @SerializedName("Response")
    val response: Response
)
