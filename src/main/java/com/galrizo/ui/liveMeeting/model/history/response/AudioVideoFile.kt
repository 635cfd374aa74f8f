package com.galrizo.ui.liveMeeting.model.history.response

import com.google.gson.annotations.SerializedName
import com.raldatro.base.BaseData

/**
 * Unannotated property names must match the JSON keys exactly. isDownloaded is a mutable flag that
 * starts false.
 */
data class AudioVideoFile (val Comment: String? = "",
                                @SerializedName("Document")
                                val document: String,
                                val DocumentType: Int,
                                @SerializedName("Id")
                                val id: Int,
                                val TypeOfDocuments: Int,
                                var isDownloaded : Boolean = false) : BaseData
