/*
 * Backs a RecyclerView with a list of BaseData items, using one BaseViewHolder subclass for the
 * whole list. getItemViewType maps the runtime class of the first item to a number from 0 to 29.
 * onCreateViewHolder maps that number back to a holder, and onBindViewHolder hands each item and
 * the optional listener to the holder's bind. The two when blocks must stay in step. A new model
 * type needs a number in getItemViewType and the matching holder under the same number in
 * onCreateViewHolder.
 */
package com.raldatro.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.raldatro.ui.dashboard.model.profile.response.PartnerClinic
import com.raldatro.ui.liveMeeting.model.history.response.BloodOxygen.BloodOxygen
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
import com.cyteza.easytouchind.ui.bottomSheet.CommonModel

/**
 * This is an adapter class that will be used to inflate layout.
 * It inflates the ViewHolder subclass.
 */
class RecyclerAdapter<T : BaseData>(
    private var context: Context,
    private var dataSet: List<T>,
    var listener: OnItemClickListener? = null
) : RecyclerView.Adapter<BaseViewHolder<T>>() {

    /**
     * Each branch builds the holder for one view type, passing the parent and the adapter's
     * context. The cast to BaseViewHolder<T> is unchecked at runtime because of generic erasure. A
     * holder that does not fit T is therefore not caught here and shows up only when the holder
     * works with the bound item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        return when (viewType) {
            0 -> {
                BaseViewHolder.SpecialityHolder(parent, context) as BaseViewHolder<T>
            }
            1 -> {
                BaseViewHolder.SpecialistHolder(parent, context) as BaseViewHolder<T>
            }
            2 -> {
                BaseViewHolder.FamilyphysicianHolder(parent, context) as BaseViewHolder<T>
            }
            3 -> {
                BaseViewHolder.ViewBasicHistoryHolder(parent, context) as BaseViewHolder<T>
            }
            4 -> {
                // Type 4 comes from BaseDataModel items, so a list of plain BaseDataModel objects
                // is shown with CurrentlyUsingSoftwareHolder.
                BaseViewHolder.CurrentlyUsingSoftwareHolder(parent, context) as BaseViewHolder<T>
            }
            5 -> {
                BaseViewHolder.AudioVideoHolder(parent, context) as BaseViewHolder<T>
            }
            6 -> {
                BaseViewHolder.BloodGlucoseHolder(parent, context) as BaseViewHolder<T>
            }
            7 -> {
                BaseViewHolder.BloodOxygenHolder(parent, context) as BaseViewHolder<T>
            }
            8 -> {
                // For example, a list whose first item is a BloodPressure gets type 8 from
                // getItemViewType and is laid out with BloodPressureHolder.
                BaseViewHolder.BloodPressureHolder(parent, context) as BaseViewHolder<T>
            }
            9 -> {
                BaseViewHolder.ClinicalImpressionHolder(parent, context) as BaseViewHolder<T>
            }
            10 -> {
                BaseViewHolder.MedicalInvestigationHolder(parent, context) as BaseViewHolder<T>
            }
            11 -> {
                BaseViewHolder.PrescribeMedicationsHolder(parent, context) as BaseViewHolder<T>
            }
            12 -> {
                BaseViewHolder.SurgicalProcedureHolder(parent, context) as BaseViewHolder<T>
            }
            13 -> {
                BaseViewHolder.MyAppointmentHolder(parent, context) as BaseViewHolder<T>
            }
            14 -> {
                BaseViewHolder.WaitingListHolder(parent, context) as BaseViewHolder<T>
            }
            15 -> {
                BaseViewHolder.ReferTherapistHolder(parent, context) as BaseViewHolder<T>
            }
            16 -> {
                BaseViewHolder.TemperatureHolder(parent, context) as BaseViewHolder<T>
            }
            17 -> {
                BaseViewHolder.VasHolder(parent, context) as BaseViewHolder<T>
            }
            18 -> {
                BaseViewHolder.CardioRiskHolder(parent, context) as BaseViewHolder<T>
            }
            19 -> {
                BaseViewHolder.HeartSoundHolder(parent, context) as BaseViewHolder<T>
            }
            20 -> {
                BaseViewHolder.LungsSoundHolder(parent, context) as BaseViewHolder<T>
            }
            21 -> {
                BaseViewHolder.MessagesHolder(parent, context) as BaseViewHolder<T>
            }
            22 ->{
                BaseViewHolder.SpecialClinicHolder(parent, context) as BaseViewHolder<T>
            }
            23 ->{
                BaseViewHolder.PartnerClinicHolder(parent, context) as BaseViewHolder<T>
            }
            24 ->{
                BaseViewHolder.DentistsHolder(parent, context) as BaseViewHolder<T>
            }
            25 ->{
                BaseViewHolder.SummaryConsultationHolder(parent, context) as BaseViewHolder<T>
            }
            26 ->{
                BaseViewHolder.PartnerClinicsHolder(parent, context) as BaseViewHolder<T>
            }
            27 ->{
                BaseViewHolder.TransactionHolder(parent, context) as BaseViewHolder<T>
            }
            28 ->{
                BaseViewHolder.MyWalletHolder(parent, context) as BaseViewHolder<T>
            }
            29 ->{
                // Type 29 is the number getItemViewType gives to CommonModel items.
                BaseViewHolder.CommonViewHolder(parent, context) as BaseViewHolder<T>
            }
            else ->{
                // Any number without its own branch falls back to the holder used for type 0.
                BaseViewHolder.SpecialityHolder(parent, context) as BaseViewHolder<T>
            }
        }


    }

    /**
     * The count is the list size. For an empty list it is 0, so RecyclerView asks for no view type
     * and dataSet[0] in getItemViewType is never read.
     */
    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * The position argument is ignored, so every row in one adapter gets the same view type and
     * holder. For example, a list mixing BloodGlucose and BloodOxygen items is bound entirely with
     * BloodGlucoseHolder when a BloodGlucose comes first.
     */
    override fun getItemViewType(position: Int): Int {
        // Matching compares exact Class objects, so a subclass of a listed model does not match
        // its parent's branch and ends in the else branch. Branches are tried top to bottom and
        // the first match wins.
        return when (dataSet[0].let { it::class.java }) {
            Speciality::class.java -> {
                0
            }
            SpecialistDoctor::class.java -> {
                1
            }
            Familyphysician::class.java -> {
                2
            }
            ViewBasicHistory::class.java -> {
                3
            }
            BaseDataModel::class.java -> {
                4
            }
            AudioVideoFile::class.java -> {
                5
            }
            BloodGlucose::class.java -> {
                6
            }
            BloodOxygen::class.java -> {
                7
            }
            BloodPressure::class.java -> {
                8
            }
            Clinicalmpression::class.java -> {
                9
            }
            MedicalInvestigations::class.java -> {
                10
            }
            PrescribeMedications::class.java -> {
                11
            }
            SurgicalProcedure::class.java -> {
                12
            }
            // Fully qualified names here refer to the same model classes as the imports and only
            // spell out the package.
            com.galrizo.ui.bookappointment.model.response.myappointment.Appointment::class.java -> {
                13
            }
            com.galrizo.ui.bookappointment.model.response.waiting.WaitingRoom::class.java -> {
                14
            }
            ReferTherapist::class.java -> {
                15
            }
            com.galrizo.ui.liveMeeting.model.history.response.temperatureData.TemperatureData::class.java -> {
                16
            }
            com.galrizo.ui.liveMeeting.model.history.response.vas.Vas::class.java -> {
                17
            }
            com.galrizo.ui.liveMeeting.model.history.response.cardioRisk.CardioRisk::class.java -> {
                18
            }
            HeartSound::class.java -> {
                19
            }
            LungSound::class.java -> {
                20
            }
            MessagesData::class.java -> {
                21
            }
            com.galrizo.ui.dashboard.model.specialPartnerClinic.Clinic::class.java -> {
                22
            }
            Clinic::class.java -> {
                23
            }
            // Dentist lists get 24, which onCreateViewHolder turns into DentistsHolder.
            Dentist::class.java ->{
                24
            }
            // Appointments is a different class from Appointment, which gives 13. Appointments
            // maps to 25 and is shown with SummaryConsultationHolder.
            Appointments::class.java ->{
                25
            }
            PartnerClinic::class.java->{
                26
            }
            TransactionID::class.java->{
                27
            }
            GetPatientWallet::class.java->{
                28
            }
            com.belretia.citrustelemedicines.ui.bookappointment.model.response.transaction.TransactionID::class.java->{
                27
            }
            com.belretia.citrustelemedicines.ui.bookappointment.model.response.wallet.GetPatientWallet::class.java->{
                28
            }
            CommonModel::class.java->{
                29
            }
            else -> {
                // A first item of any class not listed above gets type 1, so it is shown with
                // SpecialistHolder, the holder also used for SpecialistDoctor.
                1
            }
        }
    }

    /**
     * Each row is bound with its own item and the adapter's listener. The listener is null when
     * none was supplied, and the holder decides how to handle that.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bind(dataSet[position], listener)
    }

    /**
     * This interface is for handling the events of list items.
     */
    interface OnItemClickListener {
        /**
         * Click contract nested in the adapter and separate from the top-level OnItemClickListener
         * in this package. It passes the item as BaseData and a text that defaults to an empty
         * string.
         */
        fun onItemClick(view: View, position: Int, data: BaseData, text :String = "")
    }

}
