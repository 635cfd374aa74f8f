/*
 * Holds a writable API key, empty until assigned, and two response-code constants.
 */
package com.galrizo.utils

object AppConstants {
    var API_KEY: String = ""
}

const val RESPONSE_CODE_SUCCESS: Int = 200
const val RESPONSE_CODE_CHANGE: Int = 201
