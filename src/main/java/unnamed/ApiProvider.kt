package unnamed

import com.galrizo.service.ApiService
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiProvider {

    private val okHttpClient = provideOkHttpClient(provideLoggingInterceptor())
    /**
     * This disposable is not used by any code in this object.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    fun provideApi(): ApiService {
        // A new Retrofit instance is built on every call, but all instances share the one
        // OkHttpClient and its connection pool.
        return Retrofit.Builder().baseUrl(System.getProperty("api.base.url", "https://api.example/api/Mobileapi/")).client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory()).build()
            .create(ApiService::class.java)
    }

    private fun provideOkHttpClient(interceptor: HttpLoggingInterceptor): OkHttpClient {
        // Connect, read and write each allow up to one minute, so a stalled request can take
        // several minutes before it fails.
        val client = OkHttpClient().newBuilder().addInterceptor(interceptor)
            .connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES).build()
        return client
    }

    private fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        //logging level
        logging.level = HttpLoggingInterceptor.Level.NONE

        return logging
    }
}
