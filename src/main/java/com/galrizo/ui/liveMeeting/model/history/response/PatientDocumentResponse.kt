package com.galrizo.ui.liveMeeting.model.history.response

import com.google.gson.annotations.SerializedName

/**
 * @SerializedName maps the capitalised JSON keys to these property names.
 */
data class PatientDocumentResponse (@SerializedName("Message")
                                    val message : String,
                                    @SerializedName("Response")
                                    val response : List<AudioVideoFile>)
