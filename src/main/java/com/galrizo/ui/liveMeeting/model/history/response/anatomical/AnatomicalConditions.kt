package com.galrizo.ui.liveMeeting.model.history.response.anatomical

import com.google.gson.annotations.SerializedName

/**
 * Unannotated property names keep their capitalised form so they match the JSON keys one to one.
 */
data class AnatomicalConditions ( 
@SerializedName("ImageName")
val imageName: String,
val Name: String
)
