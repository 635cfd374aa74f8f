/*
 * Gson-mapped reply with a boolean Response flag and a Message text.
 */
package com.raldatro.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BaseResponseBolModel {
    @SerializedName("Response")
    @Expose
    var response: Boolean = false

    @SerializedName("Message")
    @Expose
    var message: String = ""
}
