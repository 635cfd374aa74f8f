/*
 * Runs a Deferred API call with optional start, success, error and end callbacks, but only when
 * the device reports an internet connection. When offline it shows a dialog that cannot be
 * cancelled; its Retry button runs the call without checking the connection again.
 */
package unnamed

import android.content.Context
import android.util.Log

import com.raldatro.R
import com.galrizo.utils.isConnectedToInternet
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Network {
    fun <T> request(
        context: Context, call: Deferred<T>, success: ((T) -> Unit)?,
        error: ((Throwable) -> Unit)? = null,
        doOnSubscribe: (() -> Unit)? = null,
        doOnTerminate: (() -> Unit)? = null
    ) {
        if (isConnectedToInternet(context)) {
            apiCall(doOnSubscribe, success, call, error, doOnTerminate)
        } else {
            context.showDialog {
                setCancelable(false)
                setTitle(context.getString(R.string.str_no_internet))
                setMessage(context.getString(R.string.str_check_internet_connection))
                positiveButton(context.getString(R.string.str_retry)) {
                    // The Deferreds from ApiProvider start their request only when first awaited,
                    // so Retry makes the request now.
                    apiCall(doOnSubscribe, success, call, error, doOnTerminate)
                }
            }
        }
    }

    private fun <T> apiCall(
        doOnSubscribe: (() -> Unit)?,
        success: ((T) -> Unit)?,
        call: Deferred<T>,
        error: ((Throwable) -> Unit)?,
        doOnTerminate: (() -> Unit)?
    ) {
        // Callbacks run on the main thread. Because success is invoked inside the try, an
        // exception it throws is also passed to error and logged.
        GlobalScope.launch(Dispatchers.Main) {
            doOnSubscribe?.invoke()
            try {
                success?.invoke(call.await())
            } catch (e: Throwable) {
                error?.invoke(e)
                Log.e("Network", e.toString())
            } finally {
                // This runs after either success or error, so each doOnSubscribe is matched by one
                // doOnTerminate.
                doOnTerminate?.invoke()
            }
        }
    }
}
