package com.galrizo.ui.liveMeeting.model.history.response

import com.raldatro.base.BaseData

/**
 * There are no annotations, so the property names must match the JSON keys exactly. isDownloaded
 * is a mutable flag that starts false.
 */
data class AudioVideoFile (val Comment: String? = "",
                                val Document: String,
                                val DocumentType: Int,
                                val Id: Int,
                                val TypeOfDocuments: Int,
                                var isDownloaded : Boolean = false) : BaseData
