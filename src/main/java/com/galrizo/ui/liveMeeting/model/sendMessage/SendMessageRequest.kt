/*
 * Holds a text message together with its Uniquekey and SpecialistId for Gson to serialize; every
 * field starts as an empty string.
 */
package com.galrizo.ui.liveMeeting.model.sendMessage

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SendMessageRequest : Serializable{

    @SerializedName("Uniquekey")
     var uniqueKey :String = ""

    @SerializedName("SpecialistId")
     var specialistId :String = ""

    @SerializedName("TextMessage")
     var textMessage :String = ""

}
