/*
 * Holds six permission flags that Gson reads from capitalized keys such as "Add"; each is a
 * mutable, non-null Boolean.
 */
package com.galrizo.base

import com.google.gson.annotations.SerializedName

data class BasePermission(
    @SerializedName("Add")
    var add: Boolean,

    @SerializedName("Approve")
    var approve: Boolean,

    @SerializedName("Delete")
    var delete: Boolean,

    @SerializedName("Export")
    var export: Boolean,

    @SerializedName("Update")
    var update: Boolean,

    @SerializedName("View")
    var view: Boolean
)
