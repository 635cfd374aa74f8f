/*
 * Shows a searchable list of BaseDataModel options in a tall bottom sheet and hands the tapped
 * option back to its host. The constructor stores the list, a caller-chosen position and an isFrom
 * tag in arguments, and onAttach reads them back. onCreateView inflates the layout and calls
 * showData, which drops one header row, snapshots the rows into buffer, binds the adapter and
 * wires the search box. Typing refills modelArrayList, the list the adapter shows, from buffer. A
 * tap calls onUpdate on the activity or the parent fragment, chosen by isFrom, and then dismisses.
 */
package com.raldatro.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.raldatro.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale

class CommonBottomSheetDialog : BottomSheetDialogFragment {
    private lateinit var isFrom: String
    /**
     * The adapter's own list: search clears and refills it in place, so the adapter keeps the same
     * reference.
     */
    private var modelArrayList = ArrayList<BaseDataModel>()
    /**
     * Caller-supplied index, returned unchanged to onUpdate with the chosen item.
     */
    private var position: Int? = 0
    private var rootView: View? = null
    /**
     * Unfiltered rows taken in showData; every search filters from here.
     */
    private val buffer: ArrayList<BaseDataModel> = ArrayList()
    private val noRepeat: ArrayList<BaseDataModel> = ArrayList()
    private var updateDataListener: UpdateDataListener? = null

    constructor() {}

    constructor(
        modelArrayList: java.util.ArrayList<BaseDataModel>,
        position: Int = 0,
        isFrom: String
    ) {
        this.modelArrayList = modelArrayList
        this.position = position
        this.isFrom = isFrom
        // Kept in the arguments too, so a sheet the system recreates (rotation, process death)
        // through the empty constructor gets them back in onAttach.
        arguments = Bundle().apply {
            putSerializable("modelArrayList", modelArrayList)
            putInt("position", position)
            putString("isFrom", isFrom)
        }
    }

    /**
     * Case-insensitive substring match on text in the default locale, e.g. "re" keeps "Red" and
     * "Bored" but drops "Blue"; an empty query keeps every row.
     */
    private fun filter(models: List<BaseDataModel>, query: String): List<BaseDataModel> {
        val lowerQuery = query.lowercase(Locale.getDefault())
        val filteredModelList: MutableList<BaseDataModel> = java.util.ArrayList()
        for (model in models) {
            if (model.text.lowercase(Locale.getDefault()).contains(lowerQuery)) {
                filteredModelList.add(model)
            }
        }
        return filteredModelList
    }

    /**
     * Makes the design_bottom_sheet container fill its parent's height by editing its existing
     * layout params.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            val params = bottomSheet.layoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // rootView must be set before showData, which reads it through !!.
        rootView = inflater.inflate(R.layout.dialog_bottom_sheet, container, false)
        showData()
        return rootView!!
    }

    override fun onDetach() {
        super.onDetach()
        if (rootView != null)
            // Clearing the search fires the TextWatcher with an empty string, which refills
            // modelArrayList from buffer.
            rootView!!.findViewById<AppCompatEditText>(R.id.edtSearch).setText("")
    }

    private fun showData() {
        try {
            for (i in modelArrayList) {
                // Lists opened with isFrom "project" keep every row, including a leading select or
                // add row.
                if (isFrom == "project") break
                // Removes only the first row whose text starts with "select", "add" or "+". Breaking
                // right after remove avoids a ConcurrentModificationException from the iterator.
                if (i.text.trim().startsWith("select", true) || i.text.trim()
                        .startsWith("add", true)
                    || i.text.trim().startsWith("+", true)
                ) {
                    modelArrayList.remove(i)
                    break
                }
            }
            // Snapshot taken after pruning, so the removed header row does not come back when a
            // search is cleared.
            buffer.addAll(if (modelArrayList.isNotEmpty()) modelArrayList else ArrayList())
            setAdapter()

            val rootView = rootView!!
            val edtSearch = rootView.findViewById<AppCompatEditText>(R.id.edtSearch)
            edtSearch?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int,
                                           before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // Non-empty query: e.g. buffer [Red, Blue, Bored] with "re" leaves
                    // modelArrayList as [Red, Bored].
                    if (!s.toString().equals("", ignoreCase = true)) {
                        val filterList = filter(buffer, s.toString())
                        modelArrayList.clear()
                        val fragmentView = view!!
                        val bottomSheet = fragmentView.parent as View
                        // Sets the sheet's peek height to the fragment's current measured height
                        // while the list is replaced.
                        val behavior = (bottomSheet.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>?
                        behavior!!.peekHeight = fragmentView.measuredHeight
                        bottomSheet.setBackgroundColor(Color.WHITE)
                        modelArrayList.addAll(filterList)
                        // The whole list was replaced, so a full refresh is used.
                        rootView.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
                    } else {
                        // Empty query puts every buffered row back.
                        if (modelArrayList.isNotEmpty()) modelArrayList.clear()
                        modelArrayList.addAll(buffer)
                        rootView.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs before onCreateView, so showData sees the list, position and isFrom read from
     * arguments; a missing isFrom key makes the !! throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            @Suppress("UNCHECKED_CAST")
            modelArrayList = it.getSerializable("modelArrayList") as ArrayList<BaseDataModel>
            position = it.getInt("position")
            isFrom = it.getString("isFrom")!!
        }
    }

    /**
     * The adapter is bound to modelArrayList itself, the same list the search mutates.
     */
    private fun setAdapter() {
        try {
            val recyclerView = rootView!!.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.adapter = RecyclerAdapter(activity!!, modelArrayList,
                object : RecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, pos: Int, data: BaseData, text: String) {
                        val model = data as BaseDataModel
                        // "activity" sends the result to the host activity; any other tag sends it
                        // to the parent fragment, and the cast throws if that host does not
                        // implement UpdateDataListener.
                        if (isFrom == "activity") {
                            (activity as UpdateDataListener).onUpdate(position!!, model)
                        } else {
                            (parentFragment as UpdateDataListener).onUpdate(position!!, model)
                        }
                        dismiss()
                    }
                })
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager?.isAutoMeasureEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Docks the window at the bottom, full width and 90% of screen height, e.g. 2000 px gives
     * (2000 * 0.9).toInt() = 1800 px, with a transparent background.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            val displayMetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val height = displayMetrics.heightPixels
            val dialog = dialog!!
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (height * 0.9).toInt()
            )
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a BottomSheetDialog with the style returned by getTheme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
