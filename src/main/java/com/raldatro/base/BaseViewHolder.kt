/*
 * Turns each kind of list item into a RecyclerView row. BaseViewHolder<T> sets the contract, and
 * each nested holder inflates one fixed row layout when it is constructed. The adapter then calls
 * bind with each item the row receives, which fills the row and connects its click targets. Every
 * click goes to a single RecyclerAdapter.OnItemClickListener with the clicked view,
 * adapterPosition, the item and sometimes a tag string; the tag lets one listener tell apart
 * several targets in the same row. Date strings are converted from their source pattern to a
 * display pattern through context.getFormattedDate. Every bind except MyAppointmentHolder's and
 * WaitingListHolder's runs inside a try block, so a failing field stops only the rest of that
 * row's bind.
 */
package com.raldatro.base

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.ui.dashboard.model.profile.response.PartnerClinic
import com.raldatro.ui.liveMeeting.model.history.response.BloodOxygen.BloodOxygen
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.transaction.TransactionID
import com.belretia.citrustelemedicines.ui.bookappointment.model.response.wallet.GetPatientWallet
import com.galrizo.ui.bookappointment.model.response.message.MessagesData
import com.galrizo.ui.bookappointment.model.response.myappointment.Appointment
import com.galrizo.ui.bookappointment.model.response.myprescription.Appointments
import com.galrizo.ui.bookappointment.model.response.waiting.WaitingRoom
import com.galrizo.ui.dashboard.model.dentists.Dentist
import com.galrizo.ui.dashboard.model.doctors.response.SpecialistDoctor
import com.galrizo.ui.dashboard.model.familydoc.response.Familyphysician
import com.galrizo.ui.dashboard.model.specialPartnerClinic.Clinic
import com.galrizo.ui.dashboard.model.specialist.response.Speciality
import com.galrizo.ui.liveMeeting.model.history.response.AudioVideoFile
import com.galrizo.ui.liveMeeting.model.history.response.PatientBloodGlucose.BloodGlucose
import com.galrizo.ui.liveMeeting.model.history.response.PrescribeMedications.PrescribeMedications
import com.galrizo.ui.liveMeeting.model.history.response.ViewBasicHistory
import com.galrizo.ui.liveMeeting.model.history.response.cardioRisk.CardioRisk
import com.galrizo.ui.liveMeeting.model.history.response.clinicalImpression.Clinicalmpression
import com.galrizo.ui.liveMeeting.model.history.response.heartSound.HeartSound
import com.galrizo.ui.liveMeeting.model.history.response.lungSound.LungSound
import com.galrizo.ui.liveMeeting.model.history.response.medicalInvestigation.MedicalInvestigations
import com.galrizo.ui.liveMeeting.model.history.response.patientBloodPressure.BloodPressure
import com.galrizo.ui.liveMeeting.model.history.response.suggestTherapy.ReferTherapist
import com.galrizo.ui.liveMeeting.model.history.response.surgicalProcedure.SurgicalProcedure
import com.galrizo.ui.liveMeeting.model.history.response.temperatureData.TemperatureData
import com.galrizo.ui.liveMeeting.model.history.response.vas.Vas
import com.galrizo.utils.getFormattedDate
import com.galrizo.utils.inflate
import com.cyteza.easytouchind.ui.bottomSheet.CommonModel

import kotlinx.android.extensions.LayoutContainer

/**
 * Base type for every row holder in this file. T is the item type the row displays and must extend
 * BaseData. A subclass inflates its layout once, in its constructor, from the parent it is given.
 * The adapter can then call bind many times on the same holder with different items as rows are
 * reused. Anything that bind sets only under a condition therefore keeps the previous item's value
 * when that condition is false.
 */
abstract class BaseViewHolder<T : BaseData>(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {

    /**
     * Returns itemView as the LayoutContainer root, so every containerView?.setOnClickListener
     * call below makes the whole row clickable.
     */
    override val containerView: View?
        get() = itemView

    /**
     * Fills the row from data and connects its click targets to listener. listener defaults to
     * null; when it is null, every listener?.onItemClick call does nothing and the row only
     * displays data. Handlers read adapterPosition when the click happens, not when bind runs, so
     * the position reported is the row's position at tap time.
     */
    abstract fun bind(data: T, listener: RecyclerAdapter.OnItemClickListener? = null)

    /**
     * Row for a Speciality: an image, a name, a description, and two click targets that report the
     * same item with different tags.
     */
    class SpecialityHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<Speciality>(parent.inflate(R.layout.row_speciality)) {
        override fun bind(
            data: Speciality, listener:
            RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // Glide loads imagePath asynchronously into the image view. When a reused row
                // starts a new load, it replaces the request Glide already had for that view, so
                // an earlier item's image does not land late.
                Glide.with(context).load(data.imagePath).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivSpecialistImage))
                itemView.findViewById<TextView>(R.id.tvTitle).text = data.name
                itemView.findViewById<TextView>(R.id.tvSpeDesc).text = data.description
                // The button sends the tag "click", while a tap anywhere else on the row sends no
                // tag. This lets the listener tell a button press from a row press for the same
                // item.
                itemView.findViewById<AppCompatButton>(R.id.btnSpecialist).setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data, "click")
                }
                containerView?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
            } catch (e: Exception) {
                // The exception is only printed. Fields set before the failure show the new item,
                // and fields after it keep the previous item's values.
                e.printStackTrace()
            }
        }
    }

    /**
     * Row for a SpecialistDoctor. The consult button, the card and the whole row all send the same
     * untagged click, so the listener cannot tell which of the three was tapped.
     */
    class SpecialistHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<SpecialistDoctor>(parent.inflate(R.layout.row_specialist)) {
        override fun bind(
            data: SpecialistDoctor,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // The placeholder shows no_profile until Glide has loaded imageName.
                Glide.with(context).load(data.imageName)
                    .apply(RequestOptions().placeholder(R.drawable.no_profile))
                    .into(itemView.findViewById<ImageView>(R.id.ivSpecialistDocImage))
                // The title joins salutation, first name, last name and qualification, with a
                // single space between each part.
                itemView.findViewById<TextView>(R.id.tvSpeTitle).text =
                    data.salutation + " " + data.firstName + " " + data.lastName + " " + data.qualification
                itemView.findViewById<TextView>(R.id.tvPractice).text ="Practice Base: "+data.city
                // tvPractice receives its text on the line above, but this line hides it on every
                // bind, so the city never appears in this row.
                itemView.findViewById<TextView>(R.id.tvPractice).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.tvExp).text = "Speciality: "+data.speciality
                // btnConsult and cvSpecialist are looked up with safe calls. If the layout has no
                // view with that id, the lookup returns null and that click target is skipped.
                itemView.findViewById<RelativeLayout>(R.id.btnConsult)?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
                containerView?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
                itemView.findViewById<CardView>(R.id.cvSpecialist)?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }



    /**
     * Same pattern as SpecialistHolder with three differences. The title has no salutation, the
     * practice line stays visible, and the untagged click targets are btnConsultNow, cvDoctor and
     * the whole row.
     */
    class FamilyphysicianHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<Familyphysician>(parent.inflate(R.layout.row_family_doctor)) {
        override fun bind(
            data: Familyphysician,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imageName)
                        .apply(RequestOptions().placeholder(R.drawable.no_profile))
                        .into(itemView.findViewById<ImageView>(R.id.ivFamilyDocImage))
                itemView.findViewById<TextView>(R.id.tvFDTitle).text =
                        data.firstName + " " + data.lastName + " " + data.qualification
                // The labels are added in code: the city follows "Practice Base: " and the
                // speciality follows "Special Experience: ".
                itemView.findViewById<TextView>(R.id.tvFamilyPractice).text ="Practice Base: "+data.city
                itemView.findViewById<TextView>(R.id.tvFamilyExp).text = "Special Experience: "+data.speciality
                itemView.findViewById<RelativeLayout>(R.id.btnConsultNow)?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
                containerView?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
                itemView.findViewById<CardView>(R.id.cvDoctor)?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Row showing one history entry as a name and a value. cvDoctor, if the layout has it, sends
     * an untagged click.
     */
    class ViewBasicHistoryHolder(parent: ViewGroup, val context: Context) :
        BaseViewHolder<ViewBasicHistory>(parent.inflate(R.layout.row_view_history)) {
        override fun bind(
            data: ViewBasicHistory,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // The catch below swallows exceptions without printing them, so a failing bind
                // here leaves no trace in the log.
                itemView.findViewById<TextView>(R.id.tvrvhIndex).text = data.name
                itemView.findViewById<TextView>(R.id.tvrvhReading).text = data.value
                itemView.findViewById<CardView>(R.id.cvDoctor)?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Row showing one text entry from BaseDataModel. The whole row reports the click, untagged.
     */
    class CurrentlyUsingSoftwareHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<BaseDataModel>(parent.inflate(R.layout.row_currently_using_software)) {
        override fun bind(
            data: BaseDataModel,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvSoftwareName).text = data.text
                containerView?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The download icon is this row's only click target. Its image depends on isDownloaded, but a
     * tap sends the item untagged in both states. Any different handling of downloaded and
     * not-yet-downloaded files must therefore come from the listener reading data.
     */
    class AudioVideoHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<AudioVideoFile>(parent.inflate(R.layout.row_item_video)) {
        override fun bind(
            data: AudioVideoFile,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                val ivDownload: ImageView = itemView.findViewById(R.id.ivDownload)
                // The icon is set in both branches, so a reused row never keeps its previous
                // item's icon.
                if (data.isDownloaded) {
                    ivDownload.setImageResource(R.drawable.eyes_white)
                } else {
                    ivDownload.setImageResource(R.drawable.download_white)
                }
                itemView.findViewById<ImageView>(R.id.ivDownload)?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
            } catch (e: Exception) {
            }
        }
    }

    class BloodGlucoseHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<BloodGlucose>(parent.inflate(R.layout.row_blood_glucose)) {
        override fun bind(
            data: BloodGlucose,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // A null measurement_time leaves the date and time empty; the fields below are
                // still filled.
                // measurement_time is expected as "dd/MM/yyyy HH:mm". The same value is parsed
                // twice, once for the date part and once for the time part, and the two are joined
                // as "<date> at <time>".
                val date = context.getFormattedDate(
                    "dd/MM/yyyy HH:mm",
                    "dd/MM/yyyy", data.measurement_time
                )
                // The time part comes from a second parse of the same measurement_time, this time
                // with the output pattern HH:mm.
                val time = context.getFormattedDate(
                    "dd/MM/yyyy HH:mm",
                    "HH:mm", data.measurement_time
                )
                itemView.findViewById<TextView>(R.id.tvbgcDate).text = "$date at $time"
                // BG is shown as its toString() text with no unit added. The note, meal situation
                // and drug situation are shown exactly as received.
                itemView.findViewById<TextView>(R.id.tvbgcData).text = data.BG.toString()
                itemView.findViewById<TextView>(R.id.tvbgcNotes).text = data.note
                itemView.findViewById<TextView>(R.id.tvbgcMeal).text = data.dinnerSituation
                itemView.findViewById<TextView>(R.id.tvbgcMedication).text = data.drugSituation
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Uses the same date handling as BloodGlucoseHolder, except that measurement_time is passed
     * only when it is non-null. When it is null, let returns null for both parts and the string
     * template renders them as the word null, giving "null at null".
     */
    class BloodOxygenHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<BloodOxygen>(parent.inflate(R.layout.row_blood_glucose_and_oxygen)) {
        override fun bind(
            data: BloodOxygen,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                val date = data.measurement_time?.let {
                    context.getFormattedDate(
                        "dd/MM/yyyy HH:mm",
                        "dd/MM/yyyy", it)
                }
                val time = data.measurement_time?.let {
                    context.getFormattedDate(
                        "dd/MM/yyyy HH:mm",
                        "HH:mm", it)
                }
                val dateWithTime = "$date at $time"
                if (dateWithTime.isNotEmpty()){
                    itemView.findViewById<TextView>(R.id.tvbgDate).text = dateWithTime
                }
                // BO is shown as its toString() text, and note is shown as received.
                itemView.findViewById<TextView>(R.id.tvbgData).text = data.BO.toString()
                itemView.findViewById<TextView>(R.id.tvbgNotes).text = data.note
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Row for one blood-pressure reading: date and time, the pressure pair, the pulse and a note.
     */
    class BloodPressureHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<BloodPressure>(parent.inflate(R.layout.row_blood_pressure)) {
        override fun bind(
            data: BloodPressure,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // Date and time both come from the same "dd/MM/yyyy HH:mm" value, parsed once for
                // each part, as in the other vitals rows.
                val date = data.measurement_time?.let {
                    context.getFormattedDate(
                        "dd/MM/yyyy HH:mm",
                        "dd/MM/yyyy", it)
                }
                val time = data.measurement_time?.let {
                    context.getFormattedDate(
                        "dd/MM/yyyy HH:mm",
                        "HH:mm", it)
                }
                itemView.findViewById<TextView>(R.id.tvbpDate).text = "$date at $time"
                // Pressure is shown as HP over LP; for example, HP 120 and LP 80 give "120/80". HR
                // goes to its own field as plain text.
                itemView.findViewById<TextView>(R.id.tvbpData).text = "${data.HP}/${data.LP}"
                itemView.findViewById<TextView>(R.id.tvbpPluse).text = "${data.HR}"
                itemView.findViewById<TextView>(R.id.tvbpNotes).text = data.note

            } catch (e: Exception) {
            }
        }
    }

    /**
     * row_clinical_impression is a two-line layout. It is also used by MedicalInvestigationHolder,
     * SurgicalProcedureHolder and TemperatureHolder, and each writes a title into tvclDignosis and
     * a detail into tvclMore.
     */
    class ClinicalImpressionHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<Clinicalmpression>(parent.inflate(R.layout.row_clinical_impression)) {
        override fun bind(
            data: Clinicalmpression,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // The diagnosis name is read through the nested diagnoses object, and the free
                // text comes from specifyFurther.
                itemView.findViewById<TextView>(R.id.tvclDignosis).text = data.diagnoses.name
                itemView.findViewById<TextView>(R.id.tvclMore).text = data.specifyFurther

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Investigation name as the title and furtherInvestigation as the detail, in the shared
     * two-line layout.
     */
    class MedicalInvestigationHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<MedicalInvestigations>(parent.inflate(R.layout.row_clinical_impression)) {
        override fun bind(
            data: MedicalInvestigations,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvclDignosis).text = data.investigations.name
                itemView.findViewById<TextView>(R.id.tvclMore).text = data.furtherInvestigation

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Row for one prescribed drug: name, strength, dose, frequency, route, reason and the start
     * and end dates.
     */
    class PrescribeMedicationsHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<PrescribeMedications>(parent.inflate(R.layout.row_prescribe_medications)) {
        override fun bind(
            data: PrescribeMedications,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvrpmMedicin).text = data.drugs.name
                itemView.findViewById<TextView>(R.id.tvrpmStrength).text = data.strength
                itemView.findViewById<TextView>(R.id.tvrpmDose).text = data.dose
                itemView.findViewById<TextView>(R.id.tvrpmFrequency).text = data.frequency
                itemView.findViewById<TextView>(R.id.tvrpmRoute).text = data.route
                itemView.findViewById<TextView>(R.id.tvrpmReason).text = data.reason
                // Start and end dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy. The parts
                // are reversed and the dashes become slashes.
                itemView.findViewById<TextView>(R.id.tvrpmStartD).text =
                    context.getFormattedDate(
                        "yyyy-MM-dd",
                        "dd/MM/yyyy", data.startDate
                    )
                itemView.findViewById<TextView>(R.id.tvrpmEndD).text =
                    context.getFormattedDate(
                        "yyyy-MM-dd",
                        "dd/MM/yyyy", data.endDate
                    )

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Surgical procedure name as the title and specifyFurther as the detail, in the shared
     * two-line layout.
     */
    class SurgicalProcedureHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<SurgicalProcedure>(parent.inflate(R.layout.row_clinical_impression)) {
        override fun bind(
            data: SurgicalProcedure,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvclDignosis).text = data.surgicalProcedure.name
                itemView.findViewById<TextView>(R.id.tvclMore).text = data.specifyFurther

            } catch (e: Exception) {
            }
        }
    }


    /**
     * Unlike most holders in this file, this bind has no try block, so any exception thrown here
     * leaves bind and reaches its caller.
     */
    class MyAppointmentHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<Appointment>(parent.inflate(R.layout.row_my_appointment)) {
        override fun bind(
            data: Appointment,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            itemView.findViewById<TextView>(R.id.tvSpecialist).text = data.specialistName
            itemView.findViewById<TextView>(R.id.tvStatus).text = data.appointmentStatus
            // fromDate must hold a date, then a 'T', then a time containing at least one ':'. A
            // value without these makes the index reads below throw. A null or empty fromDate
            // leaves tvDate and tvTime showing whatever the row showed before.
            if (data.fromDate!=null && data.fromDate!=""){
                val dateTime = data.fromDate.toString().split("T")
                itemView.findViewById<TextView>(R.id.tvDate).text =
                        " " + context.getFormattedDate(
                                "yyyy-mm-dd",
                                "dd/mm/yyyy", dateTime[0]
                        )
                // Only the hour and minute are kept. For example, a time part of 14:30:00 splits
                // into 14, 30 and 00 and is shown as " 14:30".
                val timeArray = dateTime[1].split(":")
                itemView.findViewById<TextView>(R.id.tvTime).text = " ${timeArray[0]}:${timeArray[1]}"
            }
            itemView.findViewById<CardView>(R.id.cvDoctor)?.setOnClickListener {
                listener?.onItemClick(it, adapterPosition, data)
            }
            // The options icon sends the tag "popUp", while the card sends no tag.
            itemView.findViewById<ImageView>(R.id.ivMyAppOptions)?.setOnClickListener {
                listener?.onItemClick(it, adapterPosition, data, "popUp")
            }
            // Visibility is set in both branches, so a previous item's busy note does not stay on
            // a reused row.
            if (data.isBusyDoctor) {
                itemView.findViewById<TextView>(R.id.tvBusyDoctor).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tvBusyDoctor).visibility = View.GONE
            }
            val imageViewLive: ImageView = itemView.findViewById(R.id.ivLiveAppointment)
            // isBlink is checked first, so an item with both flags sends "goToMeeting". An item
            // with only go-live sends "instant", and with neither flag the tap does nothing. The
            // icon is hidden when go-live is off, and a GONE view receives no taps, so only the
            // first two cases can occur from this icon.
            imageViewLive.setOnClickListener {
                if (data.isBlink) {
                    listener?.onItemClick(it, adapterPosition, data, "goToMeeting")
                } else if (data.isGoliveEnable) {
                    listener?.onItemClick(it, adapterPosition, data, "instant")
                }
            }
            // The icon state follows from the two flags. Go-live plus blink gives a red icon that
            // blinks. Go-live alone gives a black icon that stays visible. No go-live gives a
            // black icon that is hidden. A blink left from the row's earlier item is cleared first.
            imageViewLive.clearAnimation()
            if (data.isGoliveEnable) {
                if (data.isBlink) {
                    imageViewLive.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.red
                        ), PorterDuff.Mode.SRC_IN
                    )
                    // Alpha fades from fully opaque to transparent over 750 ms, and REVERSE plays
                    // it back to opaque. One full blink therefore takes 1500 ms, and it repeats
                    // until the clearAnimation call in a later bind.
                    val anim = AlphaAnimation(1.0f, 0.0f)
                    anim.duration = 750 //You can manage the blinking time with this parameter
                    anim.fillAfter = true
                    anim.repeatMode = Animation.REVERSE
                    anim.repeatCount = Animation.INFINITE
                    imageViewLive.visibility = View.VISIBLE
                    imageViewLive.startAnimation(anim)
                } else {
                    imageViewLive.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.black
                        ), PorterDuff.Mode.SRC_IN
                    )
                    imageViewLive.visibility = View.VISIBLE
                }

            } else {
                imageViewLive.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.black
                    ), PorterDuff.Mode.SRC_IN
                )
                imageViewLive.visibility = View.GONE
            }
        }
    }


    /**
     * Row for a waiting-room entry. Like MyAppointmentHolder, it has no try block, so a failing
     * lookup or write throws out of bind.
     */
    class WaitingListHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<WaitingRoom>(parent.inflate(R.layout.row_waiting)) {
        override fun bind(
            data: WaitingRoom,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            itemView.findViewById<TextView>(R.id.tvWaitingSpecialist).text = data.specialist
            itemView.findViewById<TextView>(R.id.tvPrn).text = data.PRN
            // An empty date or time is shown as "NA". A null value is not equal to "", so it is
            // passed straight to the TextView.
            if (data.date != "") {
                itemView.findViewById<TextView>(R.id.tvWtDate).text = data.date
            } else {
                itemView.findViewById<TextView>(R.id.tvWtDate).text = "NA"
            }
            if (data.time != "") {
                itemView.findViewById<TextView>(R.id.tvWtTime).text = data.time
            } else {
                itemView.findViewById<TextView>(R.id.tvWtTime).text = "NA"
            }
            itemView.findViewById<TextView>(R.id.tvAppointType).text = data.appointmentType
            if (data.positionNo != 0) {
                itemView.findViewById<TextView>(R.id.tvWaitingPosi).text = data.positionNo.toString()
            } else {
                itemView.findViewById<TextView>(R.id.tvWaitingPosi).text = "0"
            }
            // The options icon sends the tag "popUp", matching MyAppointmentHolder, and the card
            // sends no tag.
            itemView.findViewById<ImageView>(R.id.ivWaitingOptions).setOnClickListener {
                listener?.onItemClick(it, adapterPosition, data, "popUp")
            }
            itemView.findViewById<CardView>(R.id.cvDoctor)?.setOnClickListener {
                listener?.onItemClick(it, adapterPosition, data)
            }
        }
    }

    /**
     * Row for a therapy referral. VasHolder reuses this layout and fills the same three fields
     * with different content.
     */
    class ReferTherapistHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<ReferTherapist>(parent.inflate(R.layout.row_refer_therapist)) {
        override fun bind(
            data: ReferTherapist,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvrtType).text = data.suggestedTherapy.name
                itemView.findViewById<TextView>(R.id.tvrtRegion).text = data.region
                // suggestedLength is shown as its toString() text, with no unit added.
                itemView.findViewById<TextView>(R.id.tvrtSession).text = data.suggestedLength.toString()

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Temperature reading in the shared two-line layout. measurement_time is shown raw in the
     * title line, without getFormattedDate, and the temperature value appears as the detail.
     */
    class TemperatureHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<TemperatureData>(parent.inflate(R.layout.row_clinical_impression)) {
        override fun bind(
            data: TemperatureData,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvclDignosis).text = data.measurement_time
                itemView.findViewById<TextView>(R.id.tvclMore).text = data.temperature.toString()

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Row for a service record, drawn in the row_refer_therapist layout: service type,
     * description, and the service date with its time.
     */
    class VasHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<Vas>(parent.inflate(R.layout.row_refer_therapist)) {
        override fun bind(
            data: Vas,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvrtType).text = data.serviceType
                itemView.findViewById<TextView>(R.id.tvrtRegion).text = data.description
                // serviceDate is expected as "<date>T<time>". tvrtSession shows the formatted date,
                // then " at " and the raw time part.
                if (data.serviceDate != null && data.serviceDate != "") {
                    // For example, a time part of 10:15:00 ends up after " at " unchanged, seconds
                    // included.
                    val dateTime = data.serviceDate.toString().split("T")
                    itemView.findViewById<TextView>(R.id.tvrtSession).text =
                        context.getFormattedDate(
                            "yyyy-mm-dd",
                            "dd/mm/yyyy", dateTime[0]
                        )
                    // The text is assigned before append is called, which replaces the previous
                    // bind's text; calling append alone would add to it every time the row is
                    // reused. An empty or null serviceDate leaves tvrtSession as it was.
                    itemView.findViewById<TextView>(R.id.tvrtSession).append(" at " + dateTime[1])
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Row of cardiovascular risk values. Each value is written with toString() exactly as
     * received, with no units or formatting.
     */
    class CardioRiskHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<CardioRisk>(parent.inflate(R.layout.row_cardio_risk)) {
        override fun bind(
            data: CardioRisk,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {

                itemView.findViewById<TextView>(R.id.txtAsthamaValue).text = data.asthma.toString()
                // Which value lands in which view is set by these lines, not by the view names.
                // For example, bpMeds goes to txtHeartRateValue and diabetes goes to
                // txtNotesValue.
                itemView.findViewById<TextView>(R.id.txtHeartRateValue).text = data.bpMeds.toString()
                itemView.findViewById<TextView>(R.id.txtNotesValue).text = data.diabetes.toString()
                itemView.findViewById<TextView>(R.id.imgDiastolicBp).text = data.diastolicBP.toString()
                itemView.findViewById<TextView>(R.id.txtRiskValue).text = data.risk.toString()
                itemView.findViewById<TextView>(R.id.txtSmokingValue).text = data.smoking.toString()
                itemView.findViewById<TextView>(R.id.txtSystolicBPValue).text = data.systolicBP.toString()
                // measurement_time is shown raw, not passed through getFormattedDate.
                itemView.findViewById<TextView>(R.id.txtMeasurementTimeValue).text = data.measurement_time.toString()

            } catch (e: Exception) {
            }
        }
    }

    /**
     * The lung row (LungSound) is the heart row without the heart rate.
     */
    class HeartSoundHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<HeartSound>(parent.inflate(R.layout.row_heart_sound)) {
        /**
         * The recordings icon follows the same rule as AudioVideoHolder. Its image reflects
         * isDownloaded, and a tap sends the item untagged in both states.
         */
        override fun bind(
            data: HeartSound,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // measurementDate, heartRate and note are shown as their toString() text, with no
                // date formatting.
                itemView.findViewById<TextView>(R.id.txtMeasurementTimeHeartValue).text = data.measurementDate.toString()
                itemView.findViewById<TextView>(R.id.txtHeartRateHeartValue).text = data.heartRate.toString()
                itemView.findViewById<TextView>(R.id.txtNotesHeartValue).text = data.note.toString()
                val ivDownload: ImageView = itemView.findViewById(R.id.imgRecordingsHeart)
                if (data.isDownloaded) {
                    ivDownload.setImageResource(R.drawable.eyes_white)
                } else {
                    ivDownload.setImageResource(R.drawable.download_white)
                }
                itemView.findViewById<ImageView>(R.id.imgRecordingsHeart)?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
            } catch (e: Exception) {
            }
        }
    }

    class LungsSoundHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<LungSound>(parent.inflate(R.layout.row_lung_sound)) {
        /**
         * Binds into row_lung_sound's own view ids. Changing an id in the heart row layout does
         * not affect this row.
         */
        override fun bind(
            data: LungSound,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.txtMeasurementTimeLungValue).text = data.measurementDate.toString()
                itemView.findViewById<TextView>(R.id.txtNotesLungValue).text = data.note.toString()
                val ivDownload: ImageView = itemView.findViewById(R.id.imgRecordingsLungs)
                // The icon is set in both branches, so reuse never shows the previous item's
                // download state.
                if (data.isDownloaded) {
                    ivDownload.setImageResource(R.drawable.eyes_white)
                } else {
                    ivDownload.setImageResource(R.drawable.download_white)
                }
                itemView.findViewById<ImageView>(R.id.imgRecordingsLungs)?.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Row for one message: sender, text, time stamp and a delete icon.
     */
    class MessagesHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<MessagesData>(parent.inflate(R.layout.row_messages)) {
        override fun bind(
            data: MessagesData,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvSenderName).text = data.specialist
                itemView.findViewById<TextView>(R.id.tvMessage).text = data.message
                // Date and time are joined with a single space, exactly as received, without
                // reformatting.
                itemView.findViewById<TextView>(R.id.tvMsgTime).text = data.date + " " + data.time
                // The delete icon sends the tag "delete", and no other part of this row reports
                // clicks.
                itemView.findViewById<ImageView>(R.id.ivDelMsg).setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data, "delete")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows a clinic image and name, with a check-availability button that sends "click".
     * PartnerClinicHolder binds the same Clinic type into the same layout in the same way, and
     * DentistsHolder also reuses the layout.
     */
    class SpecialClinicHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<Clinic>(parent.inflate(R.layout.row_speical_clinics)) {
        override fun bind(
            data: Clinic,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imagePath).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivSpecialClinicImage))
                itemView.findViewById<TextView>(R.id.tvSpecialClinicName).text = data.name
                itemView.findViewById<AppCompatButton>(R.id.btnCheckAvailability).setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data, "click")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same Clinic binding as SpecialClinicHolder: image, name and a "click" button.
     */
    class PartnerClinicHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<Clinic>(parent.inflate(R.layout.row_speical_clinics)) {
        override fun bind(
            data: Clinic,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imagePath).apply(RequestOptions())
                    .into(itemView.findViewById<ImageView>(R.id.ivSpecialClinicImage))
                itemView.findViewById<TextView>(R.id.tvSpecialClinicName).text = data.name
                itemView.findViewById<AppCompatButton>(R.id.btnCheckAvailability).setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data, "click")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Row for a PartnerClinic with image, name, city and phone. The phone line is the only click
     * target.
     */
    class PartnerClinicsHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<PartnerClinic>(parent.inflate(R.layout.row_partner_clinic)) {
        override fun bind(
                data: PartnerClinic,
                listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imagePath).apply(RequestOptions())
                        .into(itemView.findViewById<AppCompatImageView>(R.id.imgPartner))
                // When name is null or empty, txtName keeps its earlier text, unlike the city and
                // phone lines below, which are hidden in that case.
                if (data.name!= null && data.name != "") {
                    itemView.findViewById<AppCompatTextView>(R.id.txtName).text = data.name
                }
                // An empty city or phone hides that line; a filled one shows it again on a reused
                // row.
                if (data.city != null && data.city != "") {
                    itemView.findViewById<AppCompatTextView>(R.id.txtCity).text = "City: " + data.city
                    itemView.findViewById<AppCompatTextView>(R.id.txtCity).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.txtCity).visibility = View.GONE
                }
                if (data.telephoneNo != null && data.telephoneNo != "") {
                    itemView.findViewById<AppCompatTextView>(R.id.txtPhonenumber).text = "Ph: " + data.telephoneNo
                    itemView.findViewById<AppCompatTextView>(R.id.txtPhonenumber).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.txtPhonenumber).visibility = View.GONE
                }
                // Only the phone line reports clicks, untagged. While it is GONE it receives no
                // taps, so a clinic without a phone number has no clickable part.
                itemView.findViewById<AppCompatTextView>(R.id.txtPhonenumber).setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Row summarising a consultation: its date, the specialist's name and a view button.
     */
    class SummaryConsultationHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<Appointments>(parent.inflate(R.layout.row_item_comman_eprescription)) {
        override fun bind(
                data: Appointments,
                listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // Only the part of dateTime before the first 'T' is formatted and shown, so the
                // time of day does not appear. A value without 'T' is passed to getFormattedDate
                // whole.
                val dateTime = data.dateTime.split("T")
                itemView.findViewById<AppCompatTextView>(R.id.txtDate).text =
                    context.getFormattedDate(
                        "yyyy-MM-dd",
                        "dd/MM/yyyy", dateTime[0]
                    )
                itemView.findViewById<AppCompatTextView>(R.id.txtDoctorName).text =
                    data.specialistName
                // The view button sends the tag "click", and the rest of the row is not clickable.
                itemView.findViewById<AppCompatButton>(R.id.txtView).setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data, "click")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows a dentist in the clinic layout, with a name made of salutation, first name and last
     * name, and no qualification.
     */
    class DentistsHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<Dentist>(parent.inflate(R.layout.row_speical_clinics)) {
        override fun bind(
                data: Dentist,
                listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                Glide.with(context).load(data.imageName).apply(RequestOptions())
                        .into(itemView.findViewById<ImageView>(R.id.ivSpecialClinicImage))
                itemView.findViewById<TextView>(R.id.tvSpecialClinicName).text =
                    data.salutation + " " + data.firstName + " " + data.lastName
                // The button sends "click", as in the clinic rows that share this layout.
                itemView.findViewById<AppCompatButton>(R.id.btnCheckAvailability)
                .setOnClickListener {
                listener?.onItemClick(it, adapterPosition, data, "click") }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Row for one transaction: specialist, payment mode, appointment date and time, and the
     * transaction id.
     */
    class TransactionHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<TransactionID>(parent.inflate(R.layout.row_transaction)) {
        override fun bind(
            data: TransactionID,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // The row listener is set first, so the row stays clickable even if a later step
                // throws.
                itemView.setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data)
                }
                itemView.findViewById<TextView>(R.id.txt1).text =
                        data.speciaList
                // An empty paymentMode leaves txt2 with its earlier text.
                if (data.paymentMode != "") {
                    itemView.findViewById<TextView>(R.id.txt2).text = data.paymentMode
                }
                // A null appointments makes !! throw. The catch prints the exception, and txt3 and
                // txt4 keep the previous item's text, while txt1, txt2 and the listener are
                // already updated.
                val dateTime = data.appointments!!.split("T")
                // appointments must match yyyy-MM-dd'T'HH:mm:ss.SSS, and it is parsed twice, once
                // for each displayed part.
                val date = context.getFormattedDate("yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "dd/MM/yyyy",data.appointments)
                val time = context.getFormattedDate("yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "HH:mm",data.appointments)
                itemView.findViewById<TextView>(R.id.txt3).text = "$date at $time"
                itemView.findViewById<TextView>(R.id.txt4).text = data.transactionID
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shares row_transaction with TransactionHolder but fills it differently: txt1 holds the date
     * and time, txt3 the clinic, txt4 the debit and txt5 the credit.
     */
    class MyWalletHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<GetPatientWallet>(parent.inflate(R.layout.row_transaction)) {
        override fun bind(
            data: GetPatientWallet,
            listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                // Visibility is set on every bind rather than left to the layout, so txt2 is
                // hidden and txt5 shown whatever the row showed before.
                itemView.findViewById<TextView>(R.id.txt2).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.txt5).visibility = View.VISIBLE
                // When trasactionDate is null, let returns null for both parts and the template
                // renders "null at null".
                val date = data.trasactionDate?.let {
                    context.getFormattedDate("yyyy-MM-dd'T'HH:mm:ss.SSS",
                        "dd/MM/yyyy", it)
                }
                val time = data.trasactionDate?.let {
                    context.getFormattedDate("yyyy-MM-dd'T'HH:mm:ss.SSS",
                        "HH:mm", it)
                }
                itemView.findViewById<TextView>(R.id.txt1).text = "$date at $time"
                // walletName is written to txt2, which this bind has just hidden.
                itemView.findViewById<TextView>(R.id.txt2).text = data.walletName
                itemView.findViewById<TextView>(R.id.txt3).text = data.clinicName
                itemView.findViewById<TextView>(R.id.txt5).text = data.credit.toString()
                itemView.findViewById<TextView>(R.id.txt4).text = data.debit.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Row for one entry of a drop-down list, showing the text of a CommonModel.
     */
    class CommonViewHolder(parent: ViewGroup, val context: Context) :
            BaseViewHolder<CommonModel>(parent.inflate(R.layout.row_drop_down_list)) {
        override fun bind(
                data: CommonModel,
                listener: RecyclerAdapter.OnItemClickListener?
        ) {
            try {
                itemView.findViewById<TextView>(R.id.tvName).text = data.text

                // Tapping the row sends the tag "Name" along with the item.
                itemView.findViewById<RelativeLayout>(R.id.rlDropDownList).setOnClickListener {
                    listener?.onItemClick(it, adapterPosition, data, "Name")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
