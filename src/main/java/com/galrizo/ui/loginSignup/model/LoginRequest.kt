/*
 * Carries login credentials and device details under the capitalized Gson keys; unlike the other
 * requests, every field must be passed to the constructor.
 */
package com.galrizo.ui.loginSignup.model

import com.google.gson.annotations.SerializedName

data class LoginRequest (
    @SerializedName("Password")
    var password :String,

    @SerializedName("UserName")
    var userName :String,

    @SerializedName("IsAndroid")
    var IsAndroid :Boolean,

    @SerializedName("AndroidDeviceID")
    var AndroidDeviceID :String,

    @SerializedName("IOSDeviceID")
    var IOSDeviceID :String

)
