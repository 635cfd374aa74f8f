/*
 * Gson reply wrapper pairing a top-level message with a nested CheckStatus result.
 */
package com.raldatro.ui.dashboard.model

import com.google.gson.annotations.SerializedName

data class CheckStatusResponse(@SerializedName("Message") val message: String, @SerializedName("Response") val response: CheckStatus)
