package com.raldatro.base

import com.galrizo.utils.RESPONSE_CODE_SUCCESS
import com.google.gson.Gson
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Wraps a server reply ({"Message": "Success" | "Failed", "Response": payload or failure text}),
 * given as a raw ResponseBody or as a parsed model.
 */
class CommonResponse private constructor(private val message: String, private val response: Any?) {

    /**
     * Only the exact Message value "Success" maps to 200; anything else, including a missing key,
     * gives 400.
     */
    fun getResponseCode(): Int = if (message == "Success") RESPONSE_CODE_SUCCESS else RESPONSE_CODE_FAILED

    fun getSingleMessage(): Any? = response as? String ?: message

    companion object {
        const val RESPONSE_CODE_FAILED: Int = 400

        fun create(result: Any?): CommonResponse {
            // A ResponseBody is read directly, which consumes it; any other object is turned into
            // JSON by Gson first.
            val json = JSONObject(if (result is ResponseBody) result.string() else Gson().toJson(result))
            return CommonResponse(json.optString("Message"), json.opt("Response"))
        }
    }
}
