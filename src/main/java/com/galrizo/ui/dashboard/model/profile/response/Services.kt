/*
 * Gson model of one offered service; its fee stays a string, and isSelected, lacking
 * @SerializedName, uses its field name as key.
 */
package com.galrizo.ui.dashboard.model.profile.response

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Services(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("ServiceName")
    val serviceName: String,
    @SerializedName("Fees")
    val fees: String,
    val isSelected: Boolean = false
) : Serializable, BaseData
