package com.galrizo.ui.liveMeeting.model.history.response.vas

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @SerializedName keeps the capitalised JSON keys; dates stay raw strings, never parsed here.
 */
data class Vas(
    @SerializedName("Description")
    val description: String,
    @SerializedName("ServiceDate")
    val serviceDate: String,
    @SerializedName("ServiceType")
    val serviceType: String
) : BaseData, Serializable
