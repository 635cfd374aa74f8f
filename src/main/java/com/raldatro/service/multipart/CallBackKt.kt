package com.raldatro.service.multipart

import android.os.Handler
import android.os.Looper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit callback whose two outcomes are lambdas set by the caller; they update the screen, so they run on the
 * main thread.
 */
class CallBackKt<T> : Callback<T> {

    private val main = Handler(Looper.getMainLooper())
    var onResponse: ((Response<T>) -> Unit)? = null
    var onFailure: ((Throwable?) -> Unit)? = null

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // The lambda is read when the post runs; if it is still null then, the outcome is dropped.
        main.post { onResponse?.invoke(response) }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        main.post { onFailure?.invoke(t) }
    }
}
