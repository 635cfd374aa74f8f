/*
 * Retrofit multipart endpoints: each named part goes as a text body and the file goes as its own
 * part. Each returns a Call that does nothing until the caller enqueues or executes it.
 */
package com.raldatro.service.multipart

import com.raldatro.base.BaseResponseModel

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Multipart uploads: the text parts are plain strings and the file goes as a form-data part.
 */
interface APIInterface {

    @Multipart
    @POST("demo")
    fun demo(
        @Part("appointmentId") appointmentId: RequestBody,
        @Part("documentType") docType: RequestBody,
        @Part file: MultipartBody.Part,
    ): Call<BaseResponseModel>

    /**
     * Adds the user key and a document name to the parts that demo sends.
     */
    @Multipart
    @POST("UploadPatientDocument")
    fun patientDocumentUploadAsync(
        @Part("appointmentId") appointmentId: RequestBody,
        @Part("documentType") documentId: RequestBody,
        @Part("Uniquekey") uniquekey: RequestBody,
        @Part("documentname") documentname: RequestBody,
        @Part file: MultipartBody.Part,
    ): Call<BaseResponseModel>
}
