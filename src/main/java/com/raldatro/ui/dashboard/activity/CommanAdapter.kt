/*
 * Shows a list of Services rows, each with the service name and the first space-separated word of
 * its fees. When tag is not 1, each row has a checkbox, and the adapter keeps at most one row
 * checked. A click stores that row's position in selectedPosition, rebinds every row so the other
 * boxes clear, and reports the position (or -1 when unchecked) to callback.
 */
package com.raldatro.ui.dashboard.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.galrizo.ui.dashboard.model.profile.response.Services

/**
 * A tag of 1 gives a plain list with no checkboxes; any other value turns on single selection.
 */
public class CommanAdapter(
    val context: Context,
    val mData: List<Services>,
    val tag: Int,
    val callback: (Int) -> Unit
) : RecyclerView.Adapter<CommanAdapter.ServiceViewHolder>() {
    /**
     * Position of the checked row, or -1 when none is checked; each bind compares against it to
     * set its checkbox.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.dialog_item_comman, parent, false)
        return ServiceViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {

        if (tag == 1) {
            holder.itemView.findViewById<View>(R.id.viewRow).visibility = View.GONE
            holder.itemView.findViewById<CheckBox>(R.id.rdCheck).visibility = View.GONE

        } else {
            holder.itemView.findViewById<CheckBox>(R.id.rdCheck).isChecked =
                position == selectedPosition
            // The bound position is stored on the checkbox so the click handler reads the position
            // this view was last bound to.
            holder.itemView.findViewById<CheckBox>(R.id.rdCheck).tag = position
            holder.itemView.findViewById<CheckBox>(R.id.rdCheck)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The checkbox has already toggled by the time onClick runs, so isChecked
                        // is its new state.
                        if (holder.itemView.findViewById<CheckBox>(R.id.rdCheck).isChecked) {
                            selectedPosition =
                                holder.itemView.findViewById<CheckBox>(R.id.rdCheck).tag as Int
                            itemCheckChanged(v)
                            callback(position)
                        } else {
                            selectedPosition = -1
                            itemCheckChanged(v)
                            callback(-1)
                        }
                    }
                })
        }
        // Only the text before the first space is shown: fees "500 INR" displays "500", and a
        // value without spaces is shown whole.
        var fees = mData[position].fees.split(" ")
        holder.itemView.findViewById<AppCompatTextView>(R.id.txtServiceName).text =
            mData[position].serviceName

        holder.itemView.findViewById<AppCompatTextView>(R.id.txtServiceCharge).text = fees[0]
    }

    inner class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Rebinding every row is what unchecks the previously selected box; v is not used.
     */
    private fun itemCheckChanged(v: View) {
        notifyDataSetChanged()
    }

}
