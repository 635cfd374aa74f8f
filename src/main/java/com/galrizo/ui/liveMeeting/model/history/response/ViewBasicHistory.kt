package com.galrizo.ui.liveMeeting.model.history.response

import com.raldatro.base.BaseData

/**
 * Each entry is one Id, Name and Value triple whose names match the JSON keys.
 */
data class ViewBasicHistory constructor(val Id : Int,
                                        val Name : String,
                                        val Value : String) : BaseData
