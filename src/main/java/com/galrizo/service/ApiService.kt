/*
 * Defines the Retrofit contract the app uses to call a JSON-over-POST backend. Every endpoint is a
 * POST to a path resolved against the Retrofit base URL, and every method returns a Deferred that
 * yields either a typed model or a raw ResponseBody. Request bodies are either dedicated request
 * models or a free-form JSONObject, and the converter registered on the Retrofit builder turns
 * each one into bytes. All methods except getGlobalSessionID also send an X-Authorizationkey
 * header, whose value is a fixed default string unless the caller passes one. Several methods
 * share request types and some share endpoint paths, so changing one model can alter more than one
 * request.
 */
package com.galrizo.service

import com.raldatro.base.BaseResponseBolModel
import com.raldatro.base.BaseResponseModel
import com.raldatro.ui.dashboard.model.CheckStatusResponse
import com.raldatro.ui.dashboard.model.SpecialistCurrentStatusRequest
import com.raldatro.ui.dashboard.model.SpecialistStatusResponse
import com.raldatro.ui.liveMeeting.model.prescription.PrescprionEmailRequest
import com.raldatro.ui.liveMeeting.model.prescription.PrescprionRequest
import com.raldatro.ui.loginSignup.model.VerifyOTPRequest
import com.raldatro.ui.loginSignup.model.sendOTPRequest
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.PaymentConfirmation.PaymentConfirmationResponse
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.transaction.TransactionResponse
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.wallet.WalletResponse
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.walletByServiceId.WalletByServiceIdResponse
import com.galrizo.ui.bookappointment.model.request.CancelAppointmentRequest
import com.galrizo.ui.bookappointment.model.request.CancelWaitingRequest
import com.galrizo.ui.bookappointment.model.request.ChangePasswordRequest
import com.galrizo.ui.bookappointment.model.request.CreateAppointment
import com.galrizo.ui.bookappointment.model.request.DeleteMessageRequest
import com.galrizo.ui.bookappointment.model.request.FreeSlotRequest
import com.galrizo.ui.bookappointment.model.request.GetNotificationUpdateRequest
import com.galrizo.ui.bookappointment.model.request.InstantAppointment
import com.galrizo.ui.bookappointment.model.request.InvitationRequest
import com.galrizo.ui.bookappointment.model.request.LogoutRequest
import com.galrizo.ui.bookappointment.model.request.MessagesRequest
import com.galrizo.ui.bookappointment.model.request.MyAppointmentRequest
import com.galrizo.ui.bookappointment.model.request.MyEPrescriptionRequest
import com.galrizo.ui.bookappointment.model.request.SummaryConsultationRequest
import com.galrizo.ui.bookappointment.model.request.WalletByServiceIdRequest
import com.galrizo.ui.bookappointment.model.response.create.CreateAppointmentResponse
import com.galrizo.ui.bookappointment.model.response.freeslot.FreeSlotResponse
import com.galrizo.ui.bookappointment.model.response.myappointment.MyAppointmentResponse
import com.galrizo.ui.bookappointment.model.response.myprescription.Myprescription
import com.galrizo.ui.bookappointment.model.response.waiting.WaitingResponse
import com.galrizo.ui.dashboard.model.BaseRequestModel
import com.galrizo.ui.dashboard.model.BaseSession
import com.galrizo.ui.dashboard.model.CurrentStatusRequestModel
import com.galrizo.ui.dashboard.model.dentists.DentistResponse
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctorResponse
import com.galrizo.ui.dashboard.model.familydoc.response.FamilyDoctorResponse
import com.galrizo.ui.dashboard.model.profile.response.DoctorProfileResponse
import com.galrizo.ui.dashboard.model.specialPartnerClinic.BaseRequestClinicModel
import com.galrizo.ui.dashboard.model.specialPartnerClinic.SpecialPartnerResponse
import com.galrizo.ui.dashboard.model.specialist.response.SpecialistResponse
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.request.PatientDocumentsRequest
import com.galrizo.ui.liveMeeting.model.history.request.SavePreconsultationRequest
import com.galrizo.ui.liveMeeting.model.history.response.PatientDocumentResponse
import com.galrizo.ui.liveMeeting.model.history.response.anatomical.GetAnatomicalResponse
import com.galrizo.ui.liveMeeting.model.history.response.preconsultation.PreConsultationResponse
import com.galrizo.ui.liveMeeting.model.history.response.preconsultation.SavePreConsultationResponse
import com.galrizo.ui.liveMeeting.model.livemeeting.response.GetTokenResponse
import com.galrizo.ui.liveMeeting.model.livemeeting.response.PrescriptionResponse
import com.galrizo.ui.liveMeeting.model.sendMessage.SendMessageRequest
import com.galrizo.ui.loginSignup.model.ForgotPasswordRequest
import com.galrizo.ui.loginSignup.model.LoginRequest
import com.galrizo.ui.loginSignup.model.SignUpNewRequest
import com.galrizo.ui.loginSignup.model.SubmitFeedBackRequest
import com.galrizo.ui.loginSignup.model.response.create.GetSelectListResponse
import com.galrizo.ui.loginSignup.model.response.login.SignUpResponse

import kotlinx.coroutines.Deferred

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Retrofit can only implement this interface if its builder has a call adapter that produces
 * Deferred and converters for every body and response type used here; if one is missing, Retrofit
 * throws when it builds that method. Each Content-Type parameter defaults to application/json, and
 * Retrofit uses a Content-Type header parameter as the request body's media type, overriding the
 * converter's own, so passing another value changes how the body is labelled. Kotlin default
 * arguments are filled in at Kotlin call sites only, so Java callers must supply both header
 * values explicitly.
 */
interface ApiService {

    /**
     * This is the only method with no request body and no X-Authorizationkey header. Because the
     * method is POST, Retrofit still sends it, with an empty body. Unlike most methods, its name
     * has no Async suffix, but it still returns a Deferred that must be awaited.
     */
    @POST("getGlobalSessionID")
    fun getGlobalSessionID(
        @Header("Content-Type") contentType: String = "application/json"
    ): Deferred<BaseSession>

    /**
     * It sends the shared BaseRequestModel. getSpecialistByClinicAsync and
     * getSpecialistBySpecialityAsync use the same type, so a field added to it goes out on all
     * three requests.
     */
    @POST("getSpecialistProfile")
    fun getSpecialistProfileAsync(
        @Body request: BaseRequestModel,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<DoctorProfileResponse>

    /**
     * It parses its reply into the same SpecialistDoctorResponse as
     * getSpecialistBySpecialityAsync, so a change to that model affects both calls.
     */
    @POST("getSpecialistByClinic")
    fun getSpecialistByClinicAsync(
        @Body request: BaseRequestModel,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<SpecialistDoctorResponse>

    /**
     * The path SpecialistCurrentStatus differs from getSpecialistCurrentStatus, used by
     * getSpecialistCurrentStatusAsync, only by its prefix. The two methods take different request
     * models and return different types, so one cannot stand in for the other.
     */
    @POST("SpecialistCurrentStatus")
    fun specialistCurrentStatusAsync(
        @Body request: SpecialistCurrentStatusRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<CheckStatusResponse>

    /**
     * The CreateAppointment body is serialised by the registered converter. Retrofit does not
     * interpret the CreateAppointmentResponse contents, so the caller must read the outcome out of
     * that model.
     */
    @POST("CreateAppointment")
    fun createAppointmentAsync(
        @Body request: CreateAppointment,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<CreateAppointmentResponse>

    /**
     * getInstantAppointmentConfirmedPaymentAsync and getScheduleAppointmentConfirmedPaymentAsync
     * also send WalletByServiceIdRequest, so its fields must suit all three endpoints.
     */
    @POST("GetPatientWalletListByServiceID")
    fun getPatientWalletListByServiceIDAsync(
        @Body request: WalletByServiceIdRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<WalletByServiceIdResponse>

    /**
     * The body is a raw JSONObject, so the compiler does not check which keys are sent. The caller
     * builds the body by hand, and the registered converter decides how the object is written on
     * the wire.
     */
    @POST("getSessionToken")
    fun getSessionTokenAsync(
        @Body request: JSONObject,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * This call and most of the clinical-record calls further down send CommonRequest. Adding or
     * renaming a field on it changes every one of those requests at once.
     */
    @POST("GetToken")
    fun getTokenAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<GetTokenResponse>

    /**
     * This reads pre-consultation data with CommonRequest. Writing it back goes through
     * savePreconsultationAsync, which has its own request and response models.
     */
    @POST("GetPreconsultation")
    fun getPreconsultationAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String= "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<PreConsultationResponse>

    /**
     * The reply is the generic BaseResponseModel and not a message-specific model, so the caller
     * gets only what that shared model carries.
     */
    @POST("SendTextMessage")
    fun sendTextMessageAsync(
        @Body request: SendMessageRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * This is the only method here that returns BaseResponseBolModel. The availability answer must
     * be read from that model, not from the HTTP status alone.
     */
    @POST("CheckAppointmentAvailable")
    fun checkAppointmentAvailableAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseBolModel>

    /**
     * The InvitationRequest body is used by no other method, so changes to it affect only this
     * call.
     */
    @POST("SendInvitationLink")
    fun sendInvitationLinkAsync(
        @Body request: InvitationRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * The path ends in WithPagging while the method name does not. No query parameters are
     * declared, so any paging values must travel inside BaseRequestModel.
     */
    @POST("getSpecialistBySpecialityWithPagging")
    fun getSpecialistBySpecialityAsync(
        @Body request: BaseRequestModel,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<SpecialistDoctorResponse>

    /**
     * This is one of six methods with a JSONObject body, along with getSessionTokenAsync,
     * getSpecialistAsync, getAllDentistAsync, getAllFamilyphysicianAsync and
     * patientDocumentUploadAsync. Keys for these bodies are checked only at run time, by the
     * server.
     */
    @POST("getSelectList")
    fun getSelectAsync(
        @Body request: JSONObject,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<GetSelectListResponse>

    /**
     * The path is getAllSpecialityList even though the method is called getSpecialistAsync. Match
     * calls by the path string, not the Kotlin name, when tracing requests.
     */
    @POST("getAllSpecialityList")
    fun getSpecialistAsync(
        @Body request: JSONObject,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<SpecialistResponse>

    /**
     * This takes a free-form JSONObject and parses the reply into DentistResponse. Any filter keys
     * the caller puts in the object are sent unchecked.
     */
    @POST("getAllDentist")
    fun getAllDentistAsync(
        @Body request: JSONObject,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<DentistResponse>

    /**
     * It follows the same pattern as getAllDentistAsync, but its reply model is
     * FamilyDoctorResponse.
     */
    @POST("getAllFamilyphysician")
    fun getAllFamilyphysicianAsync(
        @Body request: JSONObject,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<FamilyDoctorResponse>

    /**
     * Compare specialistCurrentStatusAsync. This method sends CurrentStatusRequestModel to
     * getSpecialistCurrentStatus and parses SpecialistStatusResponse, while the other sends
     * SpecialistCurrentStatusRequest and parses CheckStatusResponse.
     */
    @POST("getSpecialistCurrentStatus")
    fun getSpecialistCurrentStatusAsync(
        @Body request: CurrentStatusRequestModel,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<SpecialistStatusResponse>

    /**
     * The FreeSlotRequest body is used only here. Its reply is parsed into FreeSlotResponse.
     */
    @POST("getFreeSlots")
    fun freeSlotsAsync(
        @Body request: FreeSlotRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<FreeSlotResponse>

    /**
     * It sends BaseRequestClinicModel rather than BaseRequestModel, so fields added to the shared
     * specialist request model do not reach this endpoint.
     */
    @POST("GetClinicList")
    fun getClinicListAsync(
        @Body request: BaseRequestClinicModel,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<SpecialPartnerResponse>

    /**
     * getWaitingRoomAsync also sends MyAppointmentRequest, so one request object can drive both
     * calls.
     */
    @POST("GetAppointment")
    fun getAppointmentAsync(
        @Body request: MyAppointmentRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<MyAppointmentResponse>

    /**
     * The name has no Async suffix, but the method still returns a Deferred and must be awaited
     * like the others.
     */
    @POST("getPatientEprescription")
    fun myEPrescription(
        @Body request: MyEPrescriptionRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<Myprescription>

    /**
     * It parses its reply into the same Myprescription model as myEPrescription, so both replies
     * are read through one model. It sends SummaryConsultationRequest, which getTransactionId and
     * getWalletList share.
     */
    @POST("getPatientSummary")
    fun consultationSummaeries(
        @Body request: SummaryConsultationRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<Myprescription>


    /**
     * The body is CancelWaitingRequest, and the reply is only the generic BaseResponseModel.
     */
    @POST("DeleteWaiting")
    fun deleteWaitingAsync(
        @Body request: CancelWaitingRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * It shares MyAppointmentRequest with getAppointmentAsync but parses the reply into
     * WaitingResponse instead of MyAppointmentResponse.
     */
    @POST("GetWaitingRoom")
    fun getWaitingRoomAsync(
        @Body request: MyAppointmentRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<WaitingResponse>


    // My Messages
    @POST("GetMyMessages")
    fun getMessagesAsync(
        @Body request: MessagesRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>


    /**
     * It sends DeleteMessageRequest to deleteMyMessages, a path with a lowercase first letter.
     * Paths are sent verbatim, so the case must match the server route.
     */
    @POST("deleteMyMessages")
    fun deleteMessagesAsync(
        @Body request: DeleteMessageRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * It sends the same SignUpNewRequest as patientRegistrationAsync, but to PatientRegistration.
     * Its reply is parsed as PaymentConfirmationResponse rather than SignUpResponse, so the two
     * registration calls need separate result handling.
     */
    @POST("PatientRegistration")
    fun PatientRegistrationwithEmailAsync(
        @Body request: SignUpNewRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<PaymentConfirmationResponse>

    /**
     * The return type is raw ResponseBody, so no converter runs on the reply. The caller parses it
     * and must close it, for example through string(), which reads and closes the body, or else
     * the connection is not released.
     */
    @POST("SendOTP")
    fun sendOTPAsync(
        @Body request: sendOTPRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * Like sendOTPAsync, it returns the unparsed body. The verification result is whatever the
     * caller reads out of those bytes, and the body must be closed after reading.
     */
    @POST("VerifyOTP")
    fun verifyOTPAsync(
        @Body request: VerifyOTPRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * Its path is OTPPatientRegistration, and it parses SignUpResponse from the same
     * SignUpNewRequest type used by PatientRegistrationwithEmailAsync.
     */
    @POST("OTPPatientRegistration")
    fun patientRegistrationAsync(
        @Body request: SignUpNewRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<SignUpResponse>

    /**
     * It sends GetNotificationUpdateRequest, and the reply is only BaseResponseModel.
     */
    @POST("GetNotificationUpdate")
    fun getNotificationUpdateAsync(
        @Body request: GetNotificationUpdateRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * The ForgotPasswordRequest body is used only here.
     */
    @POST("ForgotPassword")
    fun forgotPasswordAsync(
        @Body request: ForgotPasswordRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * The ChangePasswordRequest body goes to ChangePassword. The reply carries only the generic
     * BaseResponseModel fields.
     */
    @POST("ChangePassword")
    fun changePasswordAsync(
        @Body request: ChangePasswordRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * DownloadSummaryAsync and DownloadPrescriptionAsync also send the InstantAppointment body.
     * This call alone returns the raw body, which the caller must parse and close.
     */
    @POST("InstantAppointment")
    fun instantAppointmentAsync(
        @Body request: InstantAppointment,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * The name starts with a capital letter. Kotlin allows this, and callers must use the exact
     * case.
     */
    @POST("DownloadSummary")
    fun DownloadSummaryAsync(
        @Body request: InstantAppointment,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * It shares the DownloadPrescription path with downloadPrescription further down. This method
     * sends InstantAppointment and parses BaseResponseModel; that one sends PrescprionRequest and
     * parses PrescriptionResponse.
     */
    @POST("DownloadPrescription")
    fun DownloadPrescriptionAsync(
        @Body request: InstantAppointment,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * No multipart parts are declared, so the document travels inside the JSONObject body. Any
     * file content must already be encoded into that JSON by the caller.
     */
    @POST("UploadPatientDocument")
    fun patientDocumentUploadAsync(
        @Body request: JSONObject,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * refundAppointmentAsync also sends CancelAppointmentRequest. Nothing in this interface links
     * the two calls or fixes the order in which they are made.
     */
    @POST("UpdateCancelAppointment")
    fun cancelAppointmentAsync(
        @Body request: CancelAppointmentRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * It uses the same request type as cancelAppointmentAsync but a different path,
     * RefundAppointment, so the caller chooses the operation by choosing the method.
     */
    @POST("RefundAppointment")
    fun refundAppointmentAsync(
        @Body request: CancelAppointmentRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>

    /**
     * It writes pre-consultation data and parses SavePreConsultationResponse, which is separate
     * from the PreConsultationResponse returned when reading.
     */
    @POST("SavePreconsultation")
    fun savePreconsultationAsync(
        @Body request: SavePreconsultationRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<SavePreConsultationResponse>

    /**
     * This method and getScheduleAppointmentConfirmedPaymentAsync have the same body and reply
     * types and differ only in path. Calling the wrong one sends the confirmation to the other
     * endpoint with no compile-time error.
     */
    @POST("InstantAppointmentConfirmedPayment")
    fun getInstantAppointmentConfirmedPaymentAsync(
        @Body request: WalletByServiceIdRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<PaymentConfirmationResponse>

    /**
     * It sends WalletByServiceIdRequest to ScheduleAppointmentConfirmedPayment and parses the same
     * PaymentConfirmationResponse as the instant variant.
     */
    @POST("ScheduleAppointmentConfirmedPayment")
    fun getScheduleAppointmentConfirmedPaymentAsync(
        @Body request: WalletByServiceIdRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<PaymentConfirmationResponse>


    /**
     * This is the second method on the DownloadPrescription path. It is the one whose reply is
     * parsed into PrescriptionResponse.
     */
    @POST("DownloadPrescription")
    fun downloadPrescription(
        @Body request: PrescprionRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<PrescriptionResponse>

    /**
     * It parses the same PrescriptionResponse as downloadPrescription, but its body is
     * PrescprionEmailRequest and its path is SendPrescription.
     */
    @POST("SendPrescription")
    fun sendPrescription(
        @Body request: PrescprionEmailRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<PrescriptionResponse>

    /**
     * The path ends in WithPagging, and SummaryConsultationRequest is the body of this call,
     * consultationSummaeries and getWalletList. Any paging fields must therefore live in that
     * shared model.
     */
    @POST("GetTransactionIDListWithPagging")
    fun getTransactionId(
        @Body request: SummaryConsultationRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<TransactionResponse>

    /**
     * It uses the shared SummaryConsultationRequest but parses the reply into WalletResponse,
     * unlike getPatientWalletListByServiceIDAsync, which has its own request and reply types.
     */
    @POST("GetPatientWalletList")
    fun getWalletList(
        @Body request: SummaryConsultationRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<WalletResponse>

    /**
     * The login reply comes back as a raw ResponseBody. The caller must extract the login result
     * from it and close it.
     */
    @POST("Login")
    fun loginAsync(
        @Body request: LoginRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * The LogoutRequest body is used only here, and the reply is the generic BaseResponseModel.
     */
    @POST("Logout")
    fun logoutAsync(
        @Body request: LogoutRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<BaseResponseModel>


    /**
     * From here through getPatientBloodOxygenAsync, every call sends CommonRequest and returns a
     * raw ResponseBody. For each record type, the caller chooses how to parse the bytes and must
     * close the body.
     */
    @POST("GetInvestigation")
    fun getInvestigationAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * It sends CommonRequest to GetPatientBloodGlucose and returns unparsed bytes.
     */
    @POST("GetPatientBloodGlucose")
    fun getPatientBloodGlucoseAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * It posts to GetPatientBloodOxygen with the same request type and raw reply as
     * getPatientBloodOxygenAsync, so the two methods send identical requests.
     */
    @POST("GetPatientBloodOxygen")
    fun getPatientOxygenAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * It uses the same CommonRequest and raw reply pattern, on the GetPatientBloodPressure path.
     */
    @POST("GetPatientBloodPressure")
    fun getPatientBloodPressureAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * It sends CommonRequest to GetPhysicalRecord, and the caller parses the raw reply.
     */
    @POST("GetPhysicalRecord")
    fun getPhysicalRecordAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * The GetDiagnosis reply is returned unparsed, so its structure is known only to the code that
     * reads it.
     */
    @POST("GetDiagnosis")
    fun getDiagnosisAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>


    /**
     * It sends CommonRequest to GetObservation and returns the reply without conversion.
     */
    @POST("GetObservation")
    fun getObservationAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * It uses the GetVas path with the same CommonRequest and raw ResponseBody pattern.
     */
    @POST("GetVas")
    fun getVasAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * The GetMedications reply arrives as raw bytes that the caller must parse and close.
     */
    @POST("GetMedications")
    fun getMedicationsAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * It sends CommonRequest to GetTherapy, and no converter is applied to the reply.
     */
    @POST("GetTherapy")
    fun getTherapyAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * The GetHeartSound reply is returned unparsed. The caller decides how to read it and must
     * close it.
     */
    @POST("GetHeartSound")
    fun getHeartSoundAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * It sends CommonRequest to GetLungSound and returns the raw reply, matching
     * getHeartSoundAsync.
     */
    @POST("GetLungSound")
    fun getLungSoundAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>


    /**
     * The path string is sent verbatim and must match the server route character for character,
     * including its spelling.
     */
    @POST("GetTempratureData")
    fun getTempratureDataAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * It sends CommonRequest to GetCardioRisk and returns a raw ResponseBody.
     */
    @POST("GetCardioRisk")
    fun getCardioRiskAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * The GetSurgicalProcedure reply is returned without conversion.
     */
    @POST("GetSurgicalProcedure")
    fun getSurgicalProcedureAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>


    /**
     * This posts the same CommonRequest to the same GetPatientBloodOxygen path as
     * getPatientOxygenAsync, so either method produces the same request.
     */
    @POST("GetPatientBloodOxygen")
    fun getPatientBloodOxygenAsync(
        @Body request: CommonRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>

    /**
     * It sends PatientDocumentsRequest, which getAnatomicalAsync also uses, and parses
     * PatientDocumentResponse. The upload side goes through patientDocumentUploadAsync with a
     * JSONObject body.
     */
    @POST("GetPatientDocuments")
    fun getPatientDocumentsAsync(
        @Body request: PatientDocumentsRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<PatientDocumentResponse>

    /**
     * It shares PatientDocumentsRequest with getPatientDocumentsAsync but parses the reply into
     * GetAnatomicalResponse.
     */
    @POST("GetAnatomical")
    fun getAnatomicalAsync(
        @Body request: PatientDocumentsRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<GetAnatomicalResponse>

    /**
     * The feedback is posted to UpdateCreateRating, and the reply is a raw ResponseBody that the
     * caller must read and close.
     */
    @POST("UpdateCreateRating")
    fun submitFeedBack(
        @Body request: SubmitFeedBackRequest,
        @Header("Content-Type") contentType: String = "application/json",
        @Header("X-Authorizationkey") authKey: String = "YOUR_AUTHORIZATION_KEY",
    ): Deferred<ResponseBody>
}
