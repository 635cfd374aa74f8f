/*
 * Runs the patient side of a live video consultation over an OpenTok session and switches the
 * screen among the doctor's video, shared slides and detail forms as the doctor sends signals. On
 * view creation the fragment resets its tiles, wires the mute and visibility controls and calls
 * getTokenAsync for this appointment. initializeSession and initializePublisher then build the
 * session and the local publisher from mApiKey, mSessionId and mToken. Each incoming stream
 * becomes a Subscriber, kept at matching positions in several lists and placed in the main doctor
 * frame or the first free of four patient tiles. Signals from other connections drive viewManage,
 * which picks one of three layouts, and start document, anatomical and prescription requests whose
 * results feed the slide view or child fragments.
 */
package com.raldatro.ui.liveMeeting.fragments

import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.raldatro.MyApplication
import com.raldatro.R
import com.raldatro.ui.bookappointment.activity.PatientDashboardActivity
import com.raldatro.ui.liveMeeting.activity.MainActivity
import com.raldatro.ui.liveMeeting.model.prescription.PrescprionEmailRequest
import com.raldatro.ui.liveMeeting.model.prescription.PrescprionRequest
import com.raldatro.utils.ClickableFrameLayout
import com.raldatro.utils.MusicService
import com.raldatro.utils.ServiceTools
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galrizo.ui.bookappointment.model.request.InvitationRequest
import com.galrizo.ui.liveMeeting.fragments.BloodGlucoseFragment
import com.galrizo.ui.liveMeeting.fragments.BloodOxygenFragment
import com.galrizo.ui.liveMeeting.fragments.BloodPressureFragment
import com.galrizo.ui.liveMeeting.fragments.CardioRiskFragment
import com.galrizo.ui.liveMeeting.fragments.ClinicalImpressionFragment
import com.galrizo.ui.liveMeeting.fragments.HeartSoundFragment
import com.galrizo.ui.liveMeeting.fragments.LungsSoundFragment
import com.galrizo.ui.liveMeeting.fragments.MedicalInvestigationFragment
import com.galrizo.ui.liveMeeting.fragments.ObservationFragment
import com.galrizo.ui.liveMeeting.fragments.PrescribeMedicationsFragment
import com.galrizo.ui.liveMeeting.fragments.ReferTherapistFragment
import com.galrizo.ui.liveMeeting.fragments.SurgicalProcedureFragment
import com.galrizo.ui.liveMeeting.fragments.TemperatureFragment
import com.galrizo.ui.liveMeeting.fragments.VASFragment
import com.galrizo.ui.liveMeeting.fragments.ViewAudioVideoFragment
import com.galrizo.ui.liveMeeting.fragments.ViewDownLoadPrescriptionFragment
import com.galrizo.ui.liveMeeting.fragments.ViewHistoryFragment
import com.galrizo.ui.liveMeeting.model.history.request.CommonRequest
import com.galrizo.ui.liveMeeting.model.history.request.PatientDocumentsRequest
import com.galrizo.ui.liveMeeting.model.history.response.AudioVideoFile
import com.galrizo.ui.liveMeeting.model.history.response.anatomical.AnatomicalResponse
import com.galrizo.ui.liveMeeting.model.livemeeting.response.PrescriptionResponse
import com.galrizo.utils.hideProgress
import com.galrizo.utils.loadPreferences
import com.galrizo.utils.loge
import com.galrizo.utils.showProgress
import com.galrizo.utils.toast
import com.opentok.android.BaseVideoRenderer
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit
import com.rx2androidnetworking.Rx2ANRequest
import com.rx2androidnetworking.Rx2AndroidNetworking

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.fragment_home.view.*

import unnamed.ApiProvider
import unnamed.Network

/**
 * Implements the session, signal, publisher, subscriber and archive listener interfaces itself, so
 * every OpenTok callback for this call lands in this one object and works on its shared view and
 * subscriber state.
 */
class HomeFragment : Fragment(R.layout.fragment_home), Session.SessionListener, Session.SignalListener,
    PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ArchiveListener {

    /**
     * Set in onAttach; most methods dereference it with !!, so a call made before attach throws.
     */
    var mainActivity: MainActivity? = null
    /**
     * Selects which list a patientSlideAdvnc index reads: true after an anatomical load with
     * items, false after a document load with items.
     */
    private var isAnatomical: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast means only MainActivity can host this fragment; any other host throws
        // ClassCastException here.
        mainActivity = context as MainActivity

    }

    /**
     * Holds the view passed to onViewCreated; every view lookup goes through it, so methods
     * reached before that point throw.
     */
    lateinit var rootView: View

    /**
     * Filled from the appointmentId argument through a string template, so an absent argument
     * becomes the text "null" rather than a null value.
     */
    var appointmentId: String = ""
    /**
     * Session credentials read by initializeSession; micMute treats an empty mApiKey as not yet
     * set up.
     */
    var mApiKey = ""
    var mSessionId = ""
    var mToken = ""

    /**
     * Set from a successful prescription download response and read again after the storage
     * permission result, so it must keep its value across the permission prompt.
     */
    private var pdfUrl: String? = null
    /**
     * Request code shared by downloadPdf and onRequestPermissionsResult for the storage permission
     * pair.
     */
    private val RECORD_REQUEST_CODE = 101
    /**
     * Documents from the last getData load; patientSlideAdvnc indexes into it when isAnatomical is
     * false.
     */
    private var arrayList_images = ArrayList<AudioVideoFile>()
    /**
     * Anatomical items from the last getAnatomicalViewData load, indexed by patientSlideAdvnc when
     * isAnatomical is true.
     */
    private var arrayList_anatomical = ArrayList<AnatomicalResponse>()

    var cal: Calendar = Calendar.getInstance()
    /**
     * Built in initializePublisher; click handlers guard it with isInitialized, while onConnected
     * and disconnectSession rely on their try blocks.
     */
    lateinit var mPublisher: Publisher
    /**
     * Most recent subscriber built in onStreamReceived; it is only used while that stream is being
     * wired.
     */
    private var mSubscriber: Subscriber? = null
    /**
     * Built in initializeSession; onStreamReceived subscribes through it, so a stream arriving
     * earlier fails inside that method's try.
     */
    lateinit var mSession: Session

    /**
     * arrayStreamID, arrayNames and subscriberArrayList each gain an entry in onStreamReceived and
     * lose one together in onStreamDropped, so one index names the same stream in all three.
     */
    var arrayStreamID = ArrayList<String>()
    var arrayNames = ArrayList<String>()
    /**
     * Its first entry is the subscriber that showDoctoView, showSlideView and the FRAG layout move
     * between the two doctor frames.
     */
    var subscriberArrayList = ArrayList<Subscriber>()
    /**
     * Filled in the same order as subscriberArrayList; onStreamDropped takes its index here and
     * applies it to the three lists above.
     */
    private val mSubscribers = ArrayList<Subscriber>()
    /**
     * Maps each subscribed stream to its Subscriber so onStreamDropped can find the subscriber
     * from the stream alone; skipped streams never enter it.
     */
    private val mSubscriberStreams: HashMap<Stream, Subscriber> = HashMap()

    /**
     * Mode keys for viewManage: IMAGE shows the slide, DOCTOR the full doctor video, FRAG a child
     * fragment beside the doctor video; TAG labels log lines.
     */
    companion object {

        val TAG = "HomeFragment"
        val IMAGE = "image"
        val DOCTOR = "doctor"
        val FRAG = "fragment"
    }

    /**
     * Runs setup in a fixed order: setViews resets icons and tiles and applies the DOCTOR layout,
     * setListener wires the controls, and getToken starts the credential request. Any exception is
     * printed and the rest of the setup is skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            rootView = view
            arguments?.let {
                appointmentId = "${it.getString("appointmentId")}"
            }
            setViews()
            setListener()
            getToken()
            // Overrides the DOCTOR layout applied in setViews, which had hidden this side frame.
            rootView.fmDoctorSide.visibility = View.VISIBLE

            // Cancels this app's notification with id 1; a null manager throws and ends in the
            // catch.
            val manager = mainActivity!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            manager!!.cancel(1)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }



    /**
     * Attaches click handlers that keep their state in the icons themselves: each toggle compares
     * the shown drawable's constantState with a resource's, flips the icon, then applies the
     * change to the publisher or to a subscriber.
     */
    private fun setListener() {
        try {
            // setViews left this overlay INVISIBLE; it starts GONE here, matching the GONE and
            // VISIBLE pair that a tap on the doctor frame switches between.
            rlDoctor.visibility = View.GONE

            rootView.imgvw_menu.setOnClickListener { }
            rootView.invite.setOnClickListener(GuestDialogListener(this))


            // The camera switch does nothing until initializePublisher has built mPublisher.
            rootView.cameraSwitch.setOnClickListener {
                if (::mPublisher.isInitialized) {
                    mPublisher.cycleCamera()
                }
            }

            // The video icon starts as on; after this the drawable is the only record of whether
            // video is being published.
            rootView.videoMute.setImageResource(R.drawable.ic_video_on)

            rootView.videoMute.setOnClickListener {

                // Comparing constant states tells which drawable is shown: a tap while
                // ic_video_off is shown turns video back on, and a tap on any other icon turns it
                // off.
                if (rootView.videoMute.drawable.constantState == resources.getDrawable(R.drawable.ic_video_off).constantState) {
                    rootView.videoMute.setImageResource(R.drawable.ic_video_on)
                    if (::mPublisher.isInitialized) {
                        mPublisher.setPublishVideo(true)
                    }
                } else {
                    rootView.videoMute.setImageResource(R.drawable.ic_video_off)
                    if (::mPublisher.isInitialized) {
                        mPublisher.setPublishVideo(false)
                    }
                }


            }

            // Tapping the main doctor frame shows or hides its overlay, but only once a subscriber
            // view sits in the frame.
            rootView.subscriber_doctor.setOnClickListener {
                if (rootView.subscriber_doctor.childCount != 0) {
                    if (rootView.rlDoctor.visibility == View.VISIBLE)
                        rootView.rlDoctor.visibility = View.GONE
                    else
                        rootView.rlDoctor.visibility = View.VISIBLE
                }
            }

            // The side frame and the publisher tile switch their overlays between VISIBLE and
            // INVISIBLE, so the layout keeps the overlay's space while hidden.
            rootView.subscriber_side_doctor.setOnClickListener {
                if (rootView.subscriber_side_doctor.childCount != 0) {
                    if (rootView.rlDoctorSide.visibility == View.VISIBLE)
                        rootView.rlDoctorSide.visibility = View.INVISIBLE
                    else
                        rootView.rlDoctorSide.visibility = View.VISIBLE
                }
            }

            rootView.subscriber_patient_publisher.setOnClickListener {
                if (rootView.subscriber_patient_publisher.childCount != 0) {
                    if (rootView.rlPatient.visibility == View.VISIBLE)
                        rootView.rlPatient.visibility = View.INVISIBLE
                    else
                        rootView.rlPatient.visibility = View.VISIBLE
                }
            }


            // The microphone icon starts on, matching initializePublisher, which enables audio
            // publishing.
            rootView.ivPatient.setImageResource(R.drawable.ic_mic_on)

            rootView.ivPatient.setOnClickListener {
                // The icon flips first and mPublisher is only touched when it exists, so a tap
                // before publishing changes only the icon.
                if (rootView.ivPatient.drawable.constantState == resources.getDrawable(R.drawable.ic_mic_on).constantState) {
                    rootView.ivPatient.setImageResource(R.drawable.ic_mic_off)
                    if (::mPublisher.isInitialized) mPublisher.setPublishAudio(false)
                } else {
                    rootView.ivPatient.setImageResource(R.drawable.ic_mic_on)
                    if (::mPublisher.isInitialized) mPublisher.setPublishAudio(true)
                }
            }

            // Doctor audio mute is mirrored on both doctor icons because the same subscriber view
            // moves between the main and side doctor frames; this handler switches only the
            // subscriber in the main frame.
            rootView.ivDoctor.setOnClickListener {
                if (rootView.ivDoctor.drawable.constantState == resources.getDrawable(R.drawable.ic_audio_on).constantState) {
                    rootView.ivDoctor.setImageResource(R.drawable.ic_audio_off)
                    rootView.ivDoctorSide.setImageResource(R.drawable.ic_audio_off)
                    if (rootView.subscriber_doctor.childCount != 0) {
                        // The subscriber whose view the frame shows is the one switched.
                        subscriberArrayList.find { it.view == rootView.subscriber_doctor.getChildAt(0) }?.setSubscribeToAudio(false)
                    }
                } else {
                    rootView.ivDoctor.setImageResource(R.drawable.ic_audio_on)
                    rootView.ivDoctorSide.setImageResource(R.drawable.ic_audio_on)
                    if (rootView.subscriber_doctor.childCount != 0) {
                        subscriberArrayList.find { it.view == rootView.subscriber_doctor.getChildAt(0) }?.setSubscribeToAudio(true)
                    }
                }
            }

            // Same toggle from the side frame; the subscriber switched is the one whose view is
            // the side frame's first child.
            rootView.ivDoctorSide.setOnClickListener {
                if (rootView.ivDoctorSide.drawable.constantState == resources.getDrawable(R.drawable.ic_audio_on).constantState) {
                    rootView.ivDoctorSide.setImageResource(R.drawable.ic_audio_off)
                    rootView.ivDoctor.setImageResource(R.drawable.ic_audio_off)
                    if (rootView.subscriber_side_doctor.childCount != 0) {
                        subscriberArrayList.find { it.view == rootView.subscriber_side_doctor.getChildAt(0) }?.setSubscribeToAudio(false)
                    }
                } else {
                    rootView.ivDoctorSide.setImageResource(R.drawable.ic_audio_on)
                    rootView.ivDoctor.setImageResource(R.drawable.ic_audio_on)
                    if (rootView.subscriber_side_doctor.childCount != 0) {
                        subscriberArrayList.find { it.view == rootView.subscriber_side_doctor.getChildAt(0) }?.setSubscribeToAudio(true)
                    }
                }
            }

            // The four patient tiles share one pattern: flip that tile's icon, then change audio
            // for the subscriber shown in that tile. When find returns null, because no listed
            // subscriber owns the shown view, only the icon changes.
            rootView.ivPatientOne.setOnClickListener {
                if (rootView.ivPatientOne.drawable.constantState == resources.getDrawable(R.drawable.ic_audio_on).constantState) {
                    rootView.ivPatientOne.setImageResource(R.drawable.ic_audio_off)
                    if (rootView.subscriber_patient_one.childCount != 0) {
                        // Each patient tile switches the subscriber whose view it shows.
                        subscriberArrayList.find { it.view == rootView.subscriber_patient_one.getChildAt(0) }?.setSubscribeToAudio(false)
                    }
                } else {
                    rootView.ivPatientOne.setImageResource(R.drawable.ic_audio_on)
                    if (rootView.subscriber_patient_one.childCount != 0) {
                        subscriberArrayList.find { it.view == rootView.subscriber_patient_one.getChildAt(0) }?.setSubscribeToAudio(true)
                    }
                }
            }

            rootView.ivPatientTwo.setOnClickListener {
                if (rootView.ivPatientTwo.drawable.constantState == resources.getDrawable(R.drawable.ic_audio_on).constantState) {
                    rootView.ivPatientTwo.setImageResource(R.drawable.ic_audio_off)
                    if (rootView.subscriber_patient_two.childCount != 0) {
                        subscriberArrayList.find { it.view == rootView.subscriber_patient_two.getChildAt(0) }?.setSubscribeToAudio(false)
                    }
                } else {
                    rootView.ivPatientTwo.setImageResource(R.drawable.ic_audio_on)
                    if (rootView.subscriber_patient_two.childCount != 0) {
                        subscriberArrayList.find { it.view == rootView.subscriber_patient_two.getChildAt(0) }?.setSubscribeToAudio(true)
                    }
                }
            }

            rootView.ivPatientThree.setOnClickListener {
                if (rootView.ivPatientThree.drawable.constantState == resources.getDrawable(R.drawable.ic_audio_on).constantState) {
                    rootView.ivPatientThree.setImageResource(R.drawable.ic_audio_off)
                    if (rootView.subscriber_patient_three.childCount != 0) {
                        subscriberArrayList.find { it.view == rootView.subscriber_patient_three.getChildAt(0) }?.setSubscribeToAudio(false)
                    }
                } else {
                    rootView.ivPatientThree.setImageResource(R.drawable.ic_audio_on)
                    if (rootView.subscriber_patient_three.childCount != 0) {
                        subscriberArrayList.find { it.view == rootView.subscriber_patient_three.getChildAt(0) }?.setSubscribeToAudio(true)
                    }
                }
            }

            rootView.ivPatientFour.setOnClickListener {
                if (rootView.ivPatientFour.drawable.constantState == resources.getDrawable(R.drawable.ic_audio_on).constantState) {
                    rootView.ivPatientFour.setImageResource(R.drawable.ic_audio_off)
                    if (rootView.subscriber_patient_four.childCount != 0) {
                        subscriberArrayList.find { it.view == rootView.subscriber_patient_four.getChildAt(0) }?.setSubscribeToAudio(false)
                    }
                } else {
                    rootView.ivPatientFour.setImageResource(R.drawable.ic_audio_on)
                    if (rootView.subscriber_patient_four.childCount != 0) {
                        subscriberArrayList.find { it.view == rootView.subscriber_patient_four.getChildAt(0) }?.setSubscribeToAudio(true)
                    }
                }
            }
        }catch (e: Exception){
            // An exception here stops the remaining setOnClickListener calls, leaving those
            // controls without handlers.
            e.printStackTrace()
        }
    }

    /**
     * Sends the stop action to MusicService through startService only when ServiceTools reports it
     * running, so an idle service is not started just to receive the stop.
     */
    fun stopMusicService() {
        if (ServiceTools.isServiceRunning(mainActivity, MusicService::class.java)) {
            val stopIntent = Intent(mainActivity, MusicService::class.java)
            stopIntent.action = "stop"
            mainActivity!!.startService(stopIntent)
        }
    }

    /**
     * Resets every audio icon to on, sizes the five patient frames, hides all overlays and applies
     * the DOCTOR layout; onViewCreated runs it before setListener, whose handlers take these icons
     * as their starting state.
     */
    private fun setViews() {
           try{
               rootView.ivDoctor.setImageResource(R.drawable.ic_audio_on)
               rootView.ivDoctorSide.setImageResource(R.drawable.ic_audio_on)

               rootView.ivPatientOne.setImageResource(R.drawable.ic_audio_on)
               rootView.ivPatientTwo.setImageResource(R.drawable.ic_audio_on)
               rootView.ivPatientThree.setImageResource(R.drawable.ic_audio_on)
               rootView.ivPatientFour.setImageResource(R.drawable.ic_audio_on)

               // Only the publisher and patient frames are sized here; the side doctor frame is
               // sized when the IMAGE or FRAG layout is entered.
               setHeightDynamic(rootView.subscriber_patient_publisher)
               setHeightDynamic(rootView.subscriber_patient_one)
               setHeightDynamic(rootView.subscriber_patient_two)
               setHeightDynamic(rootView.subscriber_patient_three)
               setHeightDynamic(rootView.subscriber_patient_four)

               // All overlays start INVISIBLE; a patient overlay becomes VISIBLE when
               // onStreamReceived places a stream in its tile.
               rootView.rlDoctor.visibility = View.INVISIBLE
               rootView.rlDoctorSide.visibility = View.INVISIBLE
               rootView.rlPatientOne.visibility = View.INVISIBLE
               rootView.rlPatientTwo.visibility = View.INVISIBLE
               rootView.rlPatientThree.visibility = View.INVISIBLE
               rootView.rlPatientFour.visibility = View.INVISIBLE
               rootView.rlPatient.visibility = View.INVISIBLE

               viewManage(DOCTOR)

           }catch (exc : Exception){
               exc.printStackTrace()
            }

    }

    /**
     * Builds an InvitationRequest from the arguments plus the stored uniquekey preference and
     * sends it through Network.request. The error handler receives every argument of the call, and
     * the last two lambdas show and hide the activity's progress indicator.
     */
    fun callInvitaionLinkSMS(
        appointmentId: String,
        extentionNo: String,
        email: String,
        mobile: String,
        date: String,
        type: String
    ) {
        try {

            val request = InvitationRequest()
            request.uniquekey = loadPreferences(mainActivity!!, "uniquekey")
            request.appointmentId = appointmentId
            request.extentionNo = extentionNo
            request.invitationType = type
            request.mobileNo = mobile
            request.date = date
            request.emailid = email


            val network = ApiProvider.provideApi().sendInvitationLinkAsync(
                request = request
            )
            Network.request(mainActivity!!,
                network,
                CallInvitationLinkResultHandler(this),
                CallInvitaionLinkSmsErrorHandler(this, appointmentId, extentionNo, email, mobile, date, type),
                { mainActivity!!.showProgress() }, { mainActivity!!.hideProgress() })

        }catch (e: Exception){
            e.printStackTrace()
        }
    }



    /**
     * Requests the session data for appointmentId with the stored uniquekey; TokenResponseHandler
     * receives the result and GetTokenErrorHandler any failure. initializeSession reads mApiKey,
     * mSessionId and mToken, so they must hold their values before it runs.
     */
    fun getToken() {
        try {
            val request = CommonRequest()
            request.uniqueKey = loadPreferences(mainActivity!!, "uniquekey")
            request.appointmentId = appointmentId

            val network = ApiProvider.provideApi().getTokenAsync(
                request = request
            )
            Network.request(mainActivity!!,
                network,
                TokenResponseHandler(this),
                GetTokenErrorHandler(this),
                { mainActivity!!.showProgress() }, { mainActivity!!.hideProgress() })
        }catch (exc : java.lang.Exception){
            exc.printStackTrace()
        }

    }

    /**
     * Registers this fragment for session and signal callbacks before calling connect, so
     * callbacks raised by the connection reach it; onConnected then publishes mPublisher.
     */
    fun initializeSession() {
        try {
            mSession = Session.Builder(activity, mApiKey, mSessionId).build()
            mSession.setSessionListener(this)
            mSession.setSignalListener(this)
            mSession.connect(mToken)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Builds the local camera publisher with fill scaling, turns on audio and video, names the
     * stream, sets the voice-call volume and shows the preview in the publisher tile. It must run
     * before onConnected, which publishes mPublisher.
     */
    fun initializePublisher() {
        try {
            mPublisher = Publisher.Builder(activity).build()
            mPublisher.setPublisherListener(this)
            mPublisher.renderer.setStyle(
                BaseVideoRenderer.STYLE_VIDEO_SCALE,
                BaseVideoRenderer.STYLE_VIDEO_FILL
            )
            mPublisher.setPublishAudio(true)
            mPublisher.setPublishVideo(true)

            // The "Patient:  " prefix follows the same scheme onStreamReceived uses to sort remote
            // streams by whether their lowercased names contain "doctor:" or "patient:".
            mPublisher.name = "Patient:  " + loadPreferences(mainActivity!!, "name")

                  // set the call stream volume
              val audioManager = mainActivity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
              // Index 10 on STREAM_VOICE_CALL with flags 0, so no volume panel or sound
              // accompanies the change.
              audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 10, 0)
            rootView.subscriber_patient_publisher.addView(mPublisher.view)
        }catch (e: Exception){
            e.printStackTrace()
        }

    }


    /**
     * Undoes onStreamReceived for one stream: the subscriber found through mSubscriberStreams is
     * removed from mSubscribers and the map, and the frame holding its view decides which tile is
     * cleared and hidden. Its position in mSubscribers is applied to the three parallel lists,
     * since all of them gain entries in the same order. A stream that was never subscribed has no
     * map entry and changes nothing.
     */
    override fun onStreamDropped(session: Session?, stream: Stream?) {
        Log.i(TAG, "Stream Dropped")
        // stream is force-unwrapped outside any try, so a null stream throws here.
        Log.e(TAG, "getStreamId " + stream!!.streamId)
        Log.e(TAG, "getName " + stream.session)
        Log.e(TAG, "getConnection " + stream.connection)
        Log.e(TAG, "getCreationTime " + stream.creationTime)

        val subscriber = mSubscriberStreams[stream]
        if (subscriber != null) {
            // Read before removal, since removing shifts later entries. Example: with subscribers
            // A, B and C listed and B dropped, index is 1, and position 1 is removed from each
            // parallel list.
            val index = mSubscribers.indexOf(subscriber)
            mSubscribers.remove(subscriber)
            mSubscriberStreams.remove(stream)
            // The doctor frames are cleared, with the entry of the three parallel lists, when they
            // hold this view and its name contains "doctor"; any other view sits in a patient tile.
            if (subscriber.view.parent == rootView.subscriber_doctor || subscriber.view.parent == rootView.subscriber_side_doctor) {
                if (arrayNames[index].lowercase(Locale.getDefault()).contains("doctor")) {
                    Log.i(TAG, "Stream Dropped @ 2")
                    // Both doctor frames are emptied together, since the same view may have been
                    // moved from one to the other.
                    rootView.subscriber_doctor.removeAllViews()
                    rootView.subscriber_side_doctor.removeAllViews()
                    subscriberArrayList.removeAt(index)
                    arrayStreamID.removeAt(index)
                    arrayNames.removeAt(index)
                    rootView.rlDoctorSide.visibility = View.GONE
                    rootView.rlDoctor.visibility = View.GONE
                }
            }

            // Tiles are filled by the first empty container, so the tile cleared is the one that
            // holds the view, not the one at the list position.
            if (subscriber.view.parent == rootView.subscriber_patient_one) {
                rootView.subscriber_patient_one.removeAllViews()
                subscriberArrayList.removeAt(index)
                arrayStreamID.removeAt(index)
                arrayNames.removeAt(index)
                // onStreamReceived sets this overlay VISIBLE again when a new stream fills the
                // freed tile.
                rootView.rlPatientOne.visibility = View.GONE
            }

            if (subscriber.view.parent == rootView.subscriber_patient_two) {
                rootView.subscriber_patient_two.removeAllViews()
                subscriberArrayList.removeAt(index)
                arrayStreamID.removeAt(index)
                arrayNames.removeAt(index)
                rootView.rlPatientTwo.visibility = View.GONE
            }

            if (subscriber.view.parent == rootView.subscriber_patient_three) {
                rootView.subscriber_patient_three.removeAllViews()
                subscriberArrayList.removeAt(index)
                arrayStreamID.removeAt(index)
                arrayNames.removeAt(index)
                rootView.rlPatientThree.visibility = View.GONE
            }

            if (subscriber.view.parent == rootView.subscriber_patient_four) {
                rootView.subscriber_patient_four.removeAllViews()
                subscriberArrayList.removeAt(index)
                arrayStreamID.removeAt(index)
                arrayNames.removeAt(index)
                rootView.rlPatientFour.visibility = View.GONE
            }
        }

    }

    /**
     * Turns a new remote stream into a Subscriber: skips streams named like the user and
     * screen-share streams, records it in the parallel lists, subscribes with fill scaling, then
     * places its view by name. A doctor stream without "colleague" goes to the main doctor frame
     * and sets both doctor labels; any other stream takes the first empty patient tile with a
     * display label. With all four tiles full, the stream is still subscribed and listed but its
     * view is placed nowhere.
     */
    override fun onStreamReceived(session: Session?, stream: Stream?) {
       try{
           Log.i(TAG, "Stream Received")
           Log.e(TAG, "getStreamId" + stream!!.streamId)
           Log.e(TAG, "getName" + stream.session)
           Log.e(TAG, "getConnection" + stream.name)
           Log.e(TAG, "getCreationTime" + stream.streamVideoType)

           // A stream named exactly as the saved "name" preference is ignored and enters no list,
           // as are screen-share streams below.
           if (stream.name.toString() == loadPreferences(mainActivity!!, "name")) {
               return
           }
           if (stream.streamVideoType == Stream.StreamVideoType.StreamVideoTypeScreen) {
               return
           }

           // Every list gets its entry before placement, so positions stay aligned even when no
           // tile is free.
           arrayStreamID.add(stream.session.toString())
           arrayNames.add(stream.name.toString())
           mSubscriber = Subscriber.Builder(mainActivity!!, stream).build()
           mSubscriber!!.setSubscriberListener(this)
           mSubscriber!!.renderer.setStyle(
               BaseVideoRenderer.STYLE_VIDEO_SCALE,
               BaseVideoRenderer.STYLE_VIDEO_FILL
           )
           // Subscribed before placement; the subscriber's view is added to a frame further down.
           mSession.subscribe(mSubscriber)

           if (!stream.hasAudio()) {
               mSubscriber!!.setSubscribeToAudio(true)
           }

           if (!stream.hasVideo()) {
               mSubscriber!!.setSubscribeToVideo(true)
           }

           subscriberArrayList.add(mSubscriber!!)
           mSubscribers.add(mSubscriber!!)
           mSubscriberStreams[stream] = mSubscriber!!

           // Example: "Doctor: A" lowercases to contain "doctor:" and no "colleague", so it fills
           // the main doctor frame.
           if (stream.name.lowercase(Locale.getDefault()).contains("doctor:") && stream.name.lowercase(Locale.getDefault())
                   .contains("colleague").not()
           ) {
               rootView.subscriber_doctor.addView(mSubscriber!!.view)
               rootView.tvDoctor.text = stream.name.toString()
               rootView.tvDoctorSide.text = stream.name.toString()
           } else {
               // Builds the tile label. Example: "patient: guest 2" contains "patient:" and
               // "guest", so "patient: " is removed and the label is "guest 2"; "X" matches no
               // branch and becomes "Patient X". The removals are case-sensitive and act on the
               // name as received.
               val name = when {
                   stream.name.lowercase(Locale.getDefault()).contains("doctor:") && stream.name.lowercase(Locale.getDefault())
                       .contains("colleague") -> stream.name.toString().replace("patient: ", "")
                       .replace("doctor: ", "")
                   stream.name.lowercase(Locale.getDefault()).contains("patient:") && stream.name.lowercase(Locale.getDefault())
                       .contains("guest") -> stream.name.toString().replace("patient: ", "")
                       .replace("doctor: ", "")
                   stream.name.lowercase(Locale.getDefault()).contains("doctor:") -> "Doctor ${stream.name}"
                   else -> "Patient ${stream.name}"
               }
               when {
                   rootView.subscriber_patient_one.childCount == 0 -> {
                       rootView.subscriber_patient_one.addView(mSubscriber!!.view)
                       rootView.rlPatientOne.visibility = View.VISIBLE
                       rootView.tvPatientOneName.text = name
                   }
                   rootView.subscriber_patient_two.childCount == 0 -> {
                       rootView.subscriber_patient_two.addView(mSubscriber!!.view)
                       rootView.rlPatientTwo.visibility = View.VISIBLE
                       rootView.tvPatientTwo.text = name
                   }
                   rootView.subscriber_patient_three.childCount == 0 -> {
                       rootView.subscriber_patient_three.addView(mSubscriber!!.view)
                       rootView.rlPatientThree.visibility = View.VISIBLE
                       rootView.tvPatientThree.text = name
                   }
                   rootView.subscriber_patient_four.childCount == 0 -> {
                       rootView.subscriber_patient_four.addView(mSubscriber!!.view)
                       rootView.rlPatientFour.visibility = View.VISIBLE
                       rootView.tvPatientFour.text = name
                   }
               }
           }
       }catch (exc : Exception){
           exc.printStackTrace()
       }


    }

    /**
     * Publishes the local stream once the session connects, then sends the initScreenView signal
     * with the same text as data. If initializePublisher has not run, reading mPublisher throws
     * and the catch prints it, so nothing is published or signalled.
     */
    override fun onConnected(session: Session?) {
        Log.i(TAG, "Session Connected")
        try {
            if (mPublisher != null) {
                mSession.publish(mPublisher)
                mSession.sendSignal("initScreenView","initScreenView")
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Public entry to turn publishing of local audio on or off; a blank mApiKey means no
     * credentials are set yet and the request is ignored.
     */
    fun micMute(play: Boolean) {
        if (mApiKey != "") {
            if (mPublisher != null) {
                mPublisher.setPublishAudio(play)
            }
        }
    }

      /**
       * Stops sending audio and video, unsubscribes every listed subscriber, unpublishes,
       * disconnects and destroys the publisher last, after the session no longer uses it. A
       * failure part-way, such as a session or publisher never built, is caught and ends the
       * sequence there.
       */
      fun disconnectSession() {
            try {
                if (mSession != null) {
                    mPublisher.setPublishAudio(false)
                    mPublisher.setPublishVideo(false)
                    for(i in subscriberArrayList.indices)
                    {
                        mSession.unsubscribe(subscriberArrayList[i])
                    }
                    mSession.unpublish(mPublisher)
                    mSession.disconnect()
                    mPublisher.destroy()
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
    }


    /**
     * Dispatches signals from other connections by type; each type is tested in its own if, so a
     * signal runs every branch it passes. Most branches hide tvNoDataFound and hand off to
     * viewManage or a loader, and exceptions from any branch, such as malformed data, are caught
     * once at the end.
     */
    override fun onSignalReceived(session: Session?, type: String?, data: String?, connection: Connection?) {
        // session is force-unwrapped; its own connection id is what filters out signals this
        // client sent.
        val myConnectionId: String = session!!.connection.connectionId

        Log.e("type",""+type)
        Log.e("data",""+data)

        // Process only messages sent by other clients
        if (connection != null && connection.connectionId != myConnectionId) {
            try{
                // endCall needs both type and data to equal "endCall" with case kept, unlike the
                // other types, which ignore case.
                if (type=="endCall" && data=="endCall") {
                    mainActivity!!.toast("Consultation has been ended by medical specialist.")

                    // Clears MyApplication.activityVisible, opens the dashboard with the rating
                    // extras in a fresh task and finishes MainActivity; the clear-task flag
                    // removes the meeting from the back stack.
                    MyApplication.activityVisible = false
                    val intent = Intent(mainActivity!!, PatientDashboardActivity::class.java)
                        .also {
                            it.putExtra("rateFragment", "rating")
                            it.putExtra("applicationId", appointmentId)
                            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(it)
                            mainActivity!!.finish()
                        }
                }

                if (type.equals("chngDoctorView", ignoreCase = true)) {
                    rootView.tvNoDataFound.visibility = View.GONE
                    showDoctoView()
                }

                if (type.equals("patientDocumentView", ignoreCase = true)) {
                    rootView.tvNoDataFound.visibility = View.GONE
                    // Data "6" opens the audio and video list fragment; any other non-null value
                    // goes to getData as the document type.
                    if (data.equals("6", ignoreCase = true)){
                        viewManage(FRAG,ViewAudioVideoFragment.newInstance(appointmentId))
                    }
                    else{
                        if (data != null) {
                            getData(data)
                        }
                    }

                }
                if (type.equals("anatomicalView", ignoreCase = true)) {
                    rootView.tvNoDataFound.visibility = View.GONE
                    if (data != null) {
                        getAnatomicalViewData(data)
                    }

                }

                // data is a slide index into whichever list the last load filled. Example: after
                // an anatomical load of five items, data "2" shows the third item's imageName.
                // Non-numeric data throws NumberFormatException and an index past the end throws
                // as well, both caught below; null data with a non-empty list fails at
                // slideIndex!!.
                if (type.equals("patientSlideAdvnc", ignoreCase = true)) {
                    rootView.tvNoDataFound.visibility = View.GONE
                    val slideIndex: Int? = if (data != null) {
                        data.toInt()
                    } else {
                        null
                    }
                    mainActivity!!.loge("data1 document=================",data)
                    if (isAnatomical == true){
                        if (arrayList_anatomical.size > 0) {
                            showSlideView(arrayList_anatomical[slideIndex!!].anatomicalConditions.imageName)
                        }
                    }
                    else{
                        if (arrayList_images.size>0) {
                            showSlideView(arrayList_images[slideIndex!!].document)
                        }
                    }

                }


                // Recording notices only show a toast; the archive callbacks of this class do
                // nothing.
                if (type.equals("archivesignal", ignoreCase = true)) {
                    rootView.tvNoDataFound.visibility = View.GONE
                    if (data.equals("start", ignoreCase = true)){
                        Toast.makeText(mainActivity!!,"Doctor has started recording.",Toast.LENGTH_SHORT).show()
                    }

                    if (data.equals("stop", ignoreCase = true)){
                        Toast.makeText(mainActivity!!,"Doctor has stopped recording.",Toast.LENGTH_SHORT).show()
                    }
                }

                // Data carries two fields split on "~". Example: "3~Pain Form" passes "3" and
                // "Pain Form" to ViewHistoryFragment along with mSessionId and appointmentId. Data
                // without "~" makes splitData[1] throw, which is caught.
                if (type.equals("patientOtherFormView", ignoreCase = true)) {
                    rootView.tvNoDataFound.visibility = View.GONE
                    val splitData  = data!!.split("~")
                    viewManage(FRAG,ViewHistoryFragment.newInstance(mSessionId,appointmentId,splitData[0],splitData[1]))
                }

                // Prescription signals open the dialog without touching tvNoDataFound.
                if (type.equals("SendPrescription", ignoreCase = true)) {
                   showPrescriptionDialog()
                }

                // Maps each known data value to one child fragment shown through the FRAG layout;
                // the tests ignore case, and an unknown value shows nothing.
                if (type.equals("patientView", ignoreCase = true)) {
                    rootView.tvNoDataFound.visibility = View.GONE
                    if (data.equals("PatientPhysicalRecord", ignoreCase = true)) {
                        // PatientPhysicalRecord reuses ViewHistoryFragment with fixed "0" and
                        // "History Form" in place of the two fields patientOtherFormView splits
                        // from data.
                        viewManage(FRAG,ViewHistoryFragment.newInstance(mSessionId,appointmentId,"0","History Form"))
                    }
                    if (data.equals("Diagnosis", ignoreCase = true)) {
                        viewManage(FRAG,ClinicalImpressionFragment.newInstance(appointmentId))
                    }
                    if (data.equals("Observation", ignoreCase = true)) {
                        viewManage(FRAG,ObservationFragment.newInstance(appointmentId))
                    }
                    if (data.equals("Investigation", ignoreCase = true)) {
                        viewManage(FRAG,MedicalInvestigationFragment.newInstance(appointmentId))
                    }
                    if (data.equals("Drugs", ignoreCase = true)) {
                        viewManage(FRAG,PrescribeMedicationsFragment.newInstance(appointmentId))
                    }
                    if (data.equals("SurgicalProcedure", ignoreCase = true)) {
                        viewManage(FRAG,SurgicalProcedureFragment.newInstance(appointmentId))
                    }
                    if (data.equals("ReferTherapist", ignoreCase = true)) {
                        viewManage(FRAG,ReferTherapistFragment.newInstance(appointmentId))
                    }
                    if (data.equals("PateintBloodPressure", ignoreCase = true)) {
                        viewManage(FRAG,BloodPressureFragment.newInstance(appointmentId))
                    }
                    if (data.equals("PateintBloodGlucose", ignoreCase = true)) {
                        viewManage(FRAG,BloodGlucoseFragment.newInstance(appointmentId))
                    }
                    if (data.equals("PateintBloodOxygen", ignoreCase = true)) {
                        viewManage(FRAG,BloodOxygenFragment.newInstance(appointmentId))
                    }
                    if (data.equals("PateintVAS", ignoreCase = true)) {
                        viewManage(FRAG,VASFragment.newInstance(appointmentId))
                    }
                    // These last four fragments are created without appointmentId.
                    if (data.equals("GetCardioRiskData", ignoreCase = true)) {
                        viewManage(FRAG,CardioRiskFragment.newInstance())
                    }
                    if (data.equals("PateintLungsSound", ignoreCase = true)) {
                        viewManage(FRAG,LungsSoundFragment.newInstance())
                    }
                    if (data.equals("PateintPatientHeart", ignoreCase = true)) {
                        viewManage(FRAG,HeartSoundFragment.newInstance())
                    }
                    if (data.equals("GetPatientTempratureData", ignoreCase = true)) {
                        viewManage(FRAG,TemperatureFragment.newInstance())
                    }
                }

              }catch (ex: Exception){
                ex.printStackTrace()
             }
        }
    }

    /**
     * Emails the prescription for appointmentId to the given address; the error handler also
     * receives the address. It uses requireActivity, which throws if the fragment is detached, and
     * that exception ends in the catch.
     */
    fun callSendPrescription(email: String) {

        try {
            val request = PrescprionEmailRequest()
            request.appointmentId = appointmentId
            request.uniqueKey = loadPreferences(mainActivity!!, "uniquekey")
            request.emailId = email

            val network = ApiProvider.provideApi().sendPrescription(
                request = request
            )
            Network.request(requireActivity(),
                network,
                SendPrescriptionResponseHandler(this),
                SendPrescriptionErrorHandler(this, email),
                { requireActivity().showProgress() }, { requireActivity().hideProgress() })
        }catch (e: Exception){
            e.printStackTrace()
        }


    }


    /**
     * Completes downloadPdf after the system prompt: only the first result, read storage, is
     * tested, and on a grant the stored pdfUrl is downloaded. A denial, or an empty result as from
     * a cancelled prompt, does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            RECORD_REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFiles(pdfUrl!!)
                }
                return
            }
            else -> {
            }
        }
    }
    /**
     * Starts the download at once when either storage permission is held; only when both are
     * missing does it ask for both, and the download then resumes from onRequestPermissionsResult.
     */
    private fun downloadPdf() {
        if (ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            &&
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                RECORD_REQUEST_CODE
            )


        } else {
            downloadFiles(pdfUrl!!)
        }
    }

    /**
     * Asks for the prescription file location; on a "Success" message the response text becomes
     * pdfUrl and downloadPdf takes over, and any other message only hides the progress indicator.
     */
    fun callDownloadPrescription() {
        try {
            val request = PrescprionRequest()
            request.appointmentId = appointmentId
            request.uniqueKey = loadPreferences(mainActivity!!, "uniquekey")

            val network = ApiProvider.provideApi().downloadPrescription(
                request = request
            )
            Network.request(requireActivity(),
                network,
                object : (PrescriptionResponse) -> Unit {
                    override fun invoke(it: PrescriptionResponse) {
                        requireActivity().hideProgress()
                        if (it.message == "Success") {
                            Log.d("checklink", it.response)
                            pdfUrl = it.response
                            downloadPdf()

                        }
                    }
                },
                DownloadPrescriptionErrorHandler(this),
                { requireActivity().showProgress() }, { requireActivity().hideProgress() })
        }catch (e: Exception){
            e.printStackTrace()
        }



    }

    /**
     * Offers the prescription for download or by email; the dialog closes after either choice,
     * including an empty email, which only shows a toast.
     */
    private fun showPrescriptionDialog() {
        val dialog = Dialog(
            requireActivity(),
            R.style.Widget_Easy_AlertDialog
        )
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_prescripation)
        dialog.findViewById<AppCompatImageView>(R.id.imgClosepre).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<AppCompatTextView>(R.id.tvDownloadpre).setOnClickListener {
            callDownloadPrescription()
            dialog.dismiss()
        }

        dialog.findViewById<AppCompatTextView>(R.id.tvEmailPre).setOnClickListener {
            // An empty field is the only input rejected; the address format is not checked.
            if (TextUtils.isEmpty(dialog.findViewById<AppCompatEditText>(R.id.edtEmailpre).text.toString())) {
                Toast.makeText(requireActivity(), "Email address require", Toast.LENGTH_LONG).show()
            } else {
                callSendPrescription(dialog.findViewById<AppCompatEditText>(R.id.edtEmailpre).text.toString())
            }
            dialog.dismiss()

        }

        dialog.show()

    }


    /**
     * Loads the patient documents of one type for the slide view. On success with items every
     * document is stored, isAnatomical becomes false and the first document is shown; an empty
     * success shows the no-data text, and any other message also hides the doctor frame and the
     * fragment container.
     */
    fun getData(documentType: String) {
        try{
            val request = PatientDocumentsRequest()
            request.appointmentId = appointmentId
            request.uniqueKey = loadPreferences(mainActivity!!, "uniquekey")
            request.documentType = documentType

            val network = ApiProvider.provideApi().getPatientDocumentsAsync(
                request = request
            )
            Network.request(mainActivity!!,
                network,
                { response ->
                    mainActivity!!.hideProgress()
                    // Cleared before the message test, so a failed load also empties the previous
                    // list and later slide indices refer only to the new set.
                    arrayList_images.clear()
                    if (response.message == "Success") {
                        if (response.response.isNotEmpty()) {
                            val size = response.response.size
                            for (i in 0 until size) {
                                isAnatomical =false
                                rootView.tvNoDataFound.visibility = View.GONE
                                rootView.ivSlide.visibility = View.VISIBLE
                                arrayList_images.add(response.response[i])
                                // Shown only on API 26 and above; on older versions the list fills
                                // but no slide appears until a patientSlideAdvnc signal arrives.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    showSlideView(response.response[0].document)
                                }
                            }
                        }
                        else{
                            rootView.tvNoDataFound.visibility = View.VISIBLE
                            rootView.ivSlide.visibility = View.GONE
                        }
                    }else{
                        rootView.fmDoctor.visibility = View.GONE
                        rootView.content_meeting.visibility = View.GONE
                        rootView.tvNoDataFound.visibility = View.VISIBLE
                        rootView.ivSlide.visibility = View.GONE
                    }
                },
                DataErrorHandler(this, documentType),
                { mainActivity!!.showProgress() }, { mainActivity!!.hideProgress() })
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Saves the file at url in a fixed folder of external storage, named by the last path segment;
     * example: "a/b/rx_12.pdf" is saved as rx_12.pdf. The download runs on the io scheduler and is
     * observed on the main thread, where completion shows the saved path and opens
     * ViewDownLoadPrescriptionFragment with the same url.
     */
    private fun downloadFiles(url: String) {
        val dotIndex = url.lastIndexOf(".")
        val dotext = url.substring(dotIndex)
        val file = File(url)
        val fileName = file.name

        val dirPath =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "abler"
        val path: File = File(dirPath)
        // mkdirs creates the folder and any missing parents before the download writes into it.
        if (!path.exists()) {
            path.mkdirs()
        }
        val outputFile: File = File(path, fileName)

        Rx2AndroidNetworking.download(url, path.absolutePath, fileName).build()
            .setDownloadProgressListener { bytesDownloaded, totalBytes ->
            }
            .run {
                (this as Rx2ANRequest).downloadObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        override fun onComplete() {
                            mainActivity!!.loge("complete","completer"+outputFile.absolutePath)
                            Toast.makeText(
                                mainActivity,
                                "DownLoad Complete " + outputFile.toString(),
                                Toast.LENGTH_LONG
                            ).show()
                            viewManage(FRAG,ViewDownLoadPrescriptionFragment.newInstance(url))
                        }

                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(response: String) {
                            mainActivity!!.loge("next","next")
                        }

                        // Errors are only logged; the user sees no message and no fragment opens.
                        override fun onError(e: Throwable) {
                            mainActivity!!.loge("error","erro")
                        }
                    })
            }
    }

    /**
     * Loads anatomical items for appointmentId into arrayList_anatomical and shows the first
     * item's image; isAnatomical becomes true only when items arrive. documentType is not put in
     * the request and reaches only the error handler.
     */
    fun getAnatomicalViewData(documentType: String) {
        try {
            val request = PatientDocumentsRequest()
            request.appointmentId = appointmentId
            request.uniqueKey = loadPreferences(mainActivity!!, "uniquekey")

            val network = ApiProvider.provideApi().getAnatomicalAsync(
                request = request
            )
            Network.request(mainActivity!!,
                network,
                { response ->
                    mainActivity!!.hideProgress()

                    // The previous list is cleared before each load so slide indices refer to
                    // the new set.
                    arrayList_anatomical.clear()
                    if (response.message == "Success") {
                        if (response.response.isNotEmpty()) {
                            val size = response.response.size
                            for (i in 0 until size) {
                                isAnatomical = true
                                rootView.tvNoDataFound.visibility = View.GONE
                                rootView.ivSlide.visibility = View.VISIBLE
                                arrayList_anatomical.add(response.response[i])
                                showSlideView(response.response[0].anatomicalConditions.imageName)
                            }
                        }
                        else{
                            rootView.tvNoDataFound.visibility = View.VISIBLE
                            rootView.ivSlide.visibility = View.GONE
                        }
                    }else{
                        rootView.tvNoDataFound.visibility = View.VISIBLE
                        rootView.ivSlide.visibility = View.GONE

                    }

                },
                AnatomicalViewDataErrorHandler(this, documentType),
                { mainActivity!!.showProgress() }, { mainActivity!!.hideProgress() })
        }catch (e: Exception){
            e.printStackTrace()
        }


    }

    /**
     * Returns to the full doctor layout and moves the first listed subscriber's view into the main
     * doctor frame. The side frame is emptied first because a view can have only one parent, and
     * addView throws IllegalStateException for a view that still has one. The loop acts only at
     * index 0, so other subscribers stay where they are.
     */
    private fun showDoctoView() {
        try {
            viewManage(DOCTOR)
            if (subscriberArrayList.isNotEmpty()) {
                val size = subscriberArrayList.size
                for (i in 0 until size) {
                    if (i == 0) {
                        rootView.subscriber_side_doctor.removeAllViews()

                        if (rootView.subscriber_doctor.childCount != 0) {
                            rootView.subscriber_doctor.removeAllViews()
                        }
                        rootView.subscriber_doctor.addView(subscriberArrayList[i].view)
                    }
                }

            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Loads imageUrl into ivSlide with Glide, switches to the IMAGE layout and, when the side
     * frame is empty, moves the first subscriber's view there after emptying the main doctor
     * frame.
     */
    private fun showSlideView(imageUrl: String = "") {
        try {
            Glide.with(mainActivity!!).load(imageUrl)
                .apply(RequestOptions())
                .into(rootView.ivSlide)
            setHeightDynamic(rootView.subscriber_side_doctor)
            viewManage(IMAGE)
            if (rootView.subscriber_side_doctor.childCount == 0) {
                val size = subscriberArrayList.size
                for (i in 0 until size) {
                    if (i == 0) {
                        rootView.subscriber_doctor.removeAllViews()
                        rootView.subscriber_side_doctor.removeAllViews()
                        rootView.subscriber_side_doctor.addView(subscriberArrayList[i].view)
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }


    /**
     * Applies one of three layouts by switching four containers: IMAGE shows the slide beside the
     * side doctor frame, DOCTOR shows only the main doctor frame, and FRAG shows the fragment
     * container beside the side doctor frame. Any other key changes nothing.
     */
    private fun viewManage(show: String,fragment: Fragment? = null) {
        try {
            when (show) {
                IMAGE -> {
                    // The view with id view is hidden here, and neither DOCTOR nor FRAG shows it
                    // again.
                    rootView.view.visibility = View.GONE
                    rootView.fmDoctor.visibility = View.GONE
                    rootView.content_meeting.visibility = View.GONE
                    rootView.fmDoctorSide.visibility = View.VISIBLE
                    rootView.ivSlide.visibility = View.VISIBLE

                }
                DOCTOR -> {
                    rootView.fmDoctor.visibility = View.VISIBLE
                    rootView.content_meeting.visibility = View.GONE
                    rootView.fmDoctorSide.visibility = View.GONE
                    rootView.ivSlide.visibility = View.GONE

                }
                FRAG -> {
                    rootView.fmDoctor.visibility = View.GONE
                    rootView.content_meeting.visibility = View.VISIBLE
                    rootView.fmDoctorSide.visibility = View.VISIBLE
                    rootView.ivSlide.visibility = View.GONE

                    // The side frame is sized and, if empty, given the first subscriber's view,
                    // which is taken out of the main frame first under the one-parent rule
                    // explained in showDoctoView.
                    setHeightDynamic(rootView.subscriber_side_doctor)
                    if (rootView.subscriber_side_doctor.childCount == 0) {
                        val size = subscriberArrayList.size
                        for (i in 0 until size) {
                            if (i == 0) {

                                if (rootView.subscriber_doctor.childCount != 0) {
                                    rootView.subscriber_doctor.removeAllViews()
                                }
                                rootView.subscriber_side_doctor.addView(subscriberArrayList[i].view)

                            }
                        }
                    }

                    // FRAG needs a fragment; a null one throws after the layout switch, and the
                    // catch leaves the containers switched with nothing new inside.
                    displayFragment(fragment!!)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Replaces the content of content_meeting through the parent fragment manager and records a
     * back-stack entry, so back undoes each replacement in turn. commit is asynchronous, so the
     * new fragment appears after the current message finishes.
     */
    private fun displayFragment(fragment: Fragment) {
        try {
            val fragmentManager = parentFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.addToBackStack(null)
            transaction.replace(R.id.content_meeting, fragment)
            transaction.commit()
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Rewrites a frame's layout params and assigns them back, which requests a new layout; a frame
     * without params throws, and the catch leaves it as it was.
     */
    private fun setHeightDynamic(v: ClickableFrameLayout) {
        try {
            val params: ViewGroup.LayoutParams = v.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = params.width / 1.7778.toInt()
            v.layoutParams = params
        }catch (e: Exception){
            e.printStackTrace()
        }

    }


    /**
     * This and the other empty callbacks below take no action, so publisher, session and
     * subscriber errors, disconnects and archive events go unhandled.
     */
    override fun onStreamDestroyed(publisher: PublisherKit?, stream: Stream?) {
    }

    override fun onError(publisher: PublisherKit?, error: OpentokError?) {
    }

    override fun onError(session: Session?, error: OpentokError?) {
    }

    override fun onError(subscriber: SubscriberKit?, error: OpentokError?) {
    }

    override fun onDisconnected(session: Session?) {
    }

    override fun onDisconnected(subscriber: SubscriberKit?) {
    }

    override fun onConnected(subscriber: SubscriberKit?) {
    }

    /**
     * Hides the activity's progress indicator once the local stream has been created in the
     * session.
     */
    override fun onStreamCreated(publisher: PublisherKit?, stream: Stream?) {
        mainActivity!!.hideProgress()
    }

    override fun onArchiveStarted(session: Session?, id: String?, name: String?) {
    }

    override fun onArchiveStopped(session: Session?, id: String?) {
    }

}
