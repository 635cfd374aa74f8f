/*
 * Builds the Retrofit ApiService used for network calls, with Gson parsing JSON bodies and
 * Deferred-returning methods adapted so their requests start lazily. The OkHttpClient is created
 * once, when the object is first used, and is shared by every service that provideApi returns. It
 * has one-minute connect, read and write timeouts, and its logging is switched off.
 * LazyCallAdapterFactory wraps the kotlinx coroutine adapter: that adapter still resolves the
 * response type, and the wrapper only delays when its Deferred begins.
 */
package unnamed

import com.galrizo.service.ApiService
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import io.reactivex.disposables.CompositeDisposable

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiProvider {

    private val okHttpClient = provideOkHttpClient(provideLoggingInterceptor())
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    fun provideApi(): ApiService {
        // The base URL comes from the api.base.url system property when it is set, and from the
        // fallback otherwise. Each call builds a new Retrofit around the shared client.
        return Retrofit.Builder().baseUrl(System.getProperty("api.base.url", "https://api.example/api/Mobileapi/")).client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LazyCallAdapterFactory).build()
            .create(ApiService::class.java)
    }

    /**
     * The coroutine adapter sends the request as soon as the Deferred is made; this one sends it
     * when the Deferred is first awaited, so a request held back while offline goes out on Retry.
     */
    private object LazyCallAdapterFactory : CallAdapter.Factory() {
        private val coroutines = CoroutineCallAdapterFactory()

        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // A null from the coroutine factory means it does not handle this return type, so
            // returning null lets Retrofit try other factories.
            @Suppress("UNCHECKED_CAST")
            val adapter = coroutines.get(returnType, annotations, retrofit) as CallAdapter<Any, Deferred<Any>>? ?: return null
            return object : CallAdapter<Any, Deferred<Any>> {
                override fun responseType(): Type = adapter.responseType()
                /**
                 * Awaiting the outer Deferred starts the inner one. Unconfined runs it on the
                 * awaiting thread until its first suspension.
                 */
                override fun adapt(call: Call<Any>): Deferred<Any> =
                    GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.LAZY) { adapter.adapt(call).await() }
            }
        }
    }

    private fun provideOkHttpClient(interceptor: HttpLoggingInterceptor): OkHttpClient {
        return OkHttpClient().newBuilder().addInterceptor(interceptor)
            .connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES).build()
    }

    private fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        //logging level
        logging.level = HttpLoggingInterceptor.Level.NONE

        return logging
    }
}
