/*
 * Wraps the JSON "Familyphysician" array, which starts as an empty list by default.
 */
package com.galrizo.ui.dashboard.model.familydoc.response

import com.google.gson.annotations.SerializedName

data class Response(

    @SerializedName("Familyphysician")
    var familyphysician: ArrayList<Familyphysician> = ArrayList()
)
