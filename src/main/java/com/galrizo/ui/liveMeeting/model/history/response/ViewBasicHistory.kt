/*
 * One history entry as a name/value pair; Id matches its JSON key as written, and name and value
 * come from the capitalised Name and Value keys.
 */
package com.galrizo.ui.liveMeeting.model.history.response

import com.raldatro.base.BaseData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ViewBasicHistory constructor(val Id : Int,
                                        @SerializedName("Name")
                                        val name : String,
                                        @SerializedName("Value")
                                        val value : String) : BaseData, Serializable
