/*
 * Shows a flat list of free slots: entries whose title is "header" act as date headers, and all
 * other entries are bookable time rows. The current header is pinned by the sticky-header
 * decoration through the interface methods. The same title test drives the view type, the holder
 * choice and the header lookup, so the list must put each header before its rows. Tapping a row
 * opens a yes/no dialog, and "yes" passes the row, its position, the slot and "book" to the
 * listener.
 */
package com.galrizo.ui.bookappointment.adapter

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.ui.bookappointment.widget.StickHeaderItemDecoration
import com.galrizo.ui.bookappointment.model.response.freeslot.FreeSlot
import com.galrizo.utils.getFormattedDateToSend
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.android.synthetic.main.row_child.view.*
import kotlinx.android.synthetic.main.row_header.view.*

class FreeSlotAdapter(
    val context: Context,
    private val objects: ArrayList<FreeSlot>,
    val listener: FreeSlotAdapter.OnItemClickListener
) : RecyclerView.Adapter<BaseVH<*>>(), StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * This adapter's own listener, set on every bind; it goes with the adapter and its screen.
     */
    var mClickListener: OnItemClickListener? = null

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_CHILD = 1
    }

    // Walks back from itemPosition to the nearest header. For [header, row, row, header, row],
    // item 2 returns 0 and item 4 returns 3; with no header above, it returns 0.
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var headerPosition = 0
        var previousPosition = itemPosition
        do {
            if (isHeader(previousPosition)) {
                headerPosition = previousPosition
                break
            }
            previousPosition -= 1
        } while (previousPosition >= 0)
        return headerPosition
    }

    // Picks the pinned layout by the same title test that isHeader uses.
    override fun getHeaderLayout(headerPosition: Int): Int {
        return if (objects[headerPosition].title == "header") {
            R.layout.row_header
        } else {
            R.layout.row_child
        }
    }

    override fun bindHeaderData(header: View?, headerPosition: Int) {
        header?.tvDate?.text = objects[headerPosition].date
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return objects[itemPosition].title == "header"
    }

    override fun getItemCount(): Int {
        return objects.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH<*> {
        return when (viewType) {
            TYPE_HEADER -> {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.row_header, parent, false)
                HeaderViewHolder(v)
            }
            TYPE_CHILD -> {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.row_child, parent, false)
                ChildViewHolder(v)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: BaseVH<*>, position: Int) {
        val obj = objects[position]
        // Kept on the adapter so the dialog callback can reach the listener after binding.
        mClickListener = listener;
        when (holder) {
            is HeaderViewHolder -> {
                holder.bind(obj)
            }
            is ChildViewHolder -> {
                holder.bind(obj)
            }
            else -> throw IllegalArgumentException()
        }
    }

    // Only these two types are produced, so the throwing branch in onCreateViewHolder is reached
    // only by other view types.
    override fun getItemViewType(position: Int): Int {
        return if (objects[position].title == "header")
            TYPE_HEADER
        else
            TYPE_CHILD
    }

    inner class HeaderViewHolder(itemView: View) : BaseVH<FreeSlot>(itemView) {
        override fun bind(item: FreeSlot) {
            itemView.apply {
                tvDate.text = item.date
            }
        }
    }

    inner class ChildViewHolder(itemView: View) : BaseVH<FreeSlot>(itemView) {
        override fun bind(item: FreeSlot) {
            // Start and end must contain "T", or index 1 throws. The part after "T" is the time,
            // so a start ending in T09:30:00 gives "09:30:00".
            val time_start: List<String> = item.start.split("T")
            val start = time_start[1]
            val time_end: List<String> = item.end.split("T")
            val end = time_end[1]

            // The date part before "T" is reformatted for the booking message.
            val date = getFormattedDateToSend(context, "yyyy-mm-dd", "dd/mm/yyyy", time_start[0])
            // the last three characters (":ss") are dropped from the times
            itemView.apply {
                // For 09:30:00 and 10:00:00 this shows "09:30 to 10:00".
                tvTimeSlot.text = start.substring(0, start.length - 3) + " to " + end.substring(0, end.length - 3)
            }

            // Booking needs confirmation: the slot reaches the listener only through the positive
            // button, and "no" just closes the dialog.
            itemView.setOnClickListener {
                MaterialAlertDialogBuilder(context)
                    .setTitle(context.getString(R.string.title_book))
                    .setMessage(context.getString(R.string.message_book, date, start.substring(0, start.length - 3)))
                    .setPositiveButton(
                        context.getString(R.string.yes),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            // "it" is the tapped row view, and adapterPosition is read when the
                            // button is pressed, not at bind time.
                            mClickListener!!.onItemClick(it, adapterPosition, item, "book")
                        }
                    )
                    .setNegativeButton(context.getString(R.string.no),null)
                    .show()
            }
        }

    }

    // Receives the tapped view, its position, the slot and an action string; this adapter passes
    // "book".
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, freeSlot: FreeSlot, string: String = "")
    }
}
