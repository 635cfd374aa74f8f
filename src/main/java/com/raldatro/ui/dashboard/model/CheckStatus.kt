package com.raldatro.ui.dashboard.model

import com.google.gson.annotations.SerializedName

/**
 * The keys in the serialized form are capitalised; @SerializedName ties each property to its key.
 */
data class CheckStatus(@SerializedName("Status") val status: Boolean, @SerializedName("StatusMessage") val statusMessage: String)
