/*
 * Holds one value that Gson reads from the JSON key "Uniquekey"; it may be null.
 */
package com.raldatro.ui.loginSignup.model.response

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Uniquekey")
    val uniquekey: String?
)
