/*
 * Displays a list of appointments as rows showing a date and specialist name, and reports a tap on
 * a row's view control to the caller. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder from mData at the bound position.
 */
package com.raldatro.ui.bookappointment.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.raldatro.R
import com.galrizo.ui.bookappointment.model.response.myprescription.Appointments
import com.galrizo.utils.getFormattedDate
import kotlinx.android.synthetic.main.row_item_comman_eprescription.view.*

class CommanPrescriptionAdapter(
    val context: Context,
    val mData: List<Appointments>,
    val callback:(id:Int) -> Unit
): androidx.recyclerview.widget.RecyclerView.Adapter<CommanPrescriptionAdapter.MusicVewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicVewHolder {
        return MusicVewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_item_comman_eprescription, parent, false)
        )
    }

    override fun getItemCount(): Int {
      return  mData.size
    }

    override fun onBindViewHolder(holder: MusicVewHolder, position: Int) {

        // Only the part before the first "T" is used as the date; if dateTime has no "T", time[0]
        // is the whole string.
        val time = mData[position].dateTime.split("T")
        // Rewrites the date from year-month-day order to day/month/year.
        holder.itemView.txtDate.text=context.getFormattedDate("yyyy-MM-dd","dd/MM/yyyy",time[0])
        holder.itemView.txtDoctorName.text=mData[position].specialistName

        holder.itemView.txtView.setOnClickListener {
            // Passes the row's index in mData, not an appointment id, as the listener captures the
            // position at bind time.
            callback.invoke(position)
        }
    }

    private fun itemCheckChanged(v: View) {
        notifyDataSetChanged()
    }

    inner class MusicVewHolder(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(
            itemView
        )

}
