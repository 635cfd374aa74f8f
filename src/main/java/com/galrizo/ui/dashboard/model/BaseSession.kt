/*
 * Gson target for a reply holding a message and a nested Response object.
 */
package com.galrizo.ui.dashboard.model

import com.google.gson.annotations.SerializedName

data class BaseSession(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Response")
    var response: Response
)
