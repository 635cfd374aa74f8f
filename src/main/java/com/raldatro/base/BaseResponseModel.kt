/*
 * Gson-mapped reply like the boolean one, but Response arrives as text.
 */
package com.raldatro.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BaseResponseModel {
    @SerializedName("Message")
    @Expose
    var message: String = ""

    @SerializedName("Response")
    @Expose
    var response: String = ""
}
