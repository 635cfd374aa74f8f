/*
 * Gson request body with one mutable field written under the JSON key "type".
 */
package com.galrizo.ui.dashboard.model.specialPartnerClinic

import com.google.gson.annotations.SerializedName

class BaseRequestClinicModel {

    @SerializedName("type")
    var type = ""

}
