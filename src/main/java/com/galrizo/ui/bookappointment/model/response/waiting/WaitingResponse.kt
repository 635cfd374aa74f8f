/*
 * Top-level envelope under keys Message and Response; Serializable, which its nested Response also
 * implements.
 */
package com.galrizo.ui.bookappointment.model.response.waiting

import com.google.gson.annotations.SerializedName

data class WaitingResponse(

        @SerializedName("Message")
        var message: String,

        @SerializedName("Response")
        var response: Response

):java.io.Serializable
