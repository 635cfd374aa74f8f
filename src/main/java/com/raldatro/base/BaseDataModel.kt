/*
 * Gson-mapped option with display text and value, Serializable so lists of it fit in a fragment
 * Bundle.
 */
package com.raldatro.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BaseDataModel(

    @SerializedName("Disabled")
    var disabled: Boolean,

    @SerializedName("Group")
    var group: Any?,

    @SerializedName("Selected")
    var selected: Boolean,

    @SerializedName("Text")
    var text: String,

    @SerializedName("Value")
    var value: String

) : BaseData, Serializable
