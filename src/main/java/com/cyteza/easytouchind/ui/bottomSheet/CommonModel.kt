/*
 * Holds one selectable option that Gson fills from the JSON fields Disabled, Group, Selected, Text
 * and Value; it is Serializable so it can be passed between components.
 */
package com.cyteza.easytouchind.ui.bottomSheet

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CommonModel : Serializable, BaseData {
    @SerializedName("Disabled")
    var disabled = false

    @SerializedName("Group")
    var group: Any? = null

    @SerializedName("Selected")
    var selected = false

    @SerializedName("Text")
    var text = ""

    @SerializedName("Value")
    var value = ""
}
