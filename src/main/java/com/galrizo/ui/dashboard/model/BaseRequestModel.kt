/*
 * Request body whose string fields, empty by default, Gson writes under the annotated JSON keys.
 */
package com.galrizo.ui.dashboard.model

import com.google.gson.annotations.SerializedName

class BaseRequestModel {
    @SerializedName("id")
    var id = ""
    @SerializedName("PageSize")
    var pageSize = ""
    @SerializedName("PageNumber")
    var pageNumber = ""
}
