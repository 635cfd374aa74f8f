/*
 * Shows a searchable list of CommonModel items in a bottom sheet and reports the tapped item back
 * to its host. The constructor stores the list, a position and a host flag in fields and in the
 * fragment arguments, and onAttach reads them back before onCreateView runs. showData copies the
 * list into buffer and binds the adapter to modelArrayList. A search watcher then refills
 * modelArrayList in place from buffer. A tap sends pos and the item to the activity or the parent
 * fragment, chosen by isFrom, then closes the sheet.
 */
package com.cyteza.easytouch.uiKt.bottomSheet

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
import android.widget.EditText
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.raldatro.base.UpdateDataListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyteza.easytouchind.ui.bottomSheet.CommonModel

import java.util.Locale

class CommonBottomSheet : BottomSheetDialogFragment {
    /**
     * Backing list of the adapter. It is cleared and refilled in place, never reassigned after
     * setAdapter, so the adapter keeps seeing the current rows.
     */
    private var modelArrayList: ArrayList<CommonModel> = ArrayList()
    private var rootView: View? = null
    /**
     * Unfiltered copy of the items. Every search runs against it, not against the rows shown now,
     * so widening a query brings hidden items back.
     */
    private val buffer = ArrayList<CommonModel>()
    /**
     * Opaque value passed back unchanged to onUpdate, so the host can tell which of its slots the
     * choice belongs to.
     */
    private var pos: Int? = null
    private var onUpdateDataClickListener: UpdateDataListener? = null
    private lateinit var isFrom: String

    constructor()
    constructor(
        data: ArrayList<CommonModel>,
        pos: Int,
        from: String
    ) {
        this.modelArrayList = data
        this.pos = pos
        this.isFrom = from
        // Kept in the arguments too, so a sheet the system recreates (rotation, process death)
        // through the empty constructor gets them back in onAttach.
        arguments = Bundle().apply {
            putSerializable("data", data)
            putInt("pos", pos)
            putString("from", from)
        }
    }

    /**
     * Case-insensitive substring match using the default locale. For example, the query "Ab" keeps
     * "cab" and "ABC" but drops "bca". Input order is preserved.
     */
    private fun filter(models: List<CommonModel>, query: String): List<CommonModel> {
        val sQuery = query.lowercase(Locale.getDefault())
        val filteredModelList: MutableList<CommonModel> = ArrayList()
        for (model in models) {
            val text = model.text.lowercase(Locale.getDefault())
            if (text.contains(sQuery)) {
                filteredModelList.add(model)
            }
        }
        return filteredModelList
    }


    /**
     * Stretches the Material sheet container to full height, so a short filtered list does not
     * collapse the sheet.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val bottomSheet = dialog!!.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_bottom_sheet_new, container, false)
        showData()
        return rootView
    }

    /**
     * Clearing the search text fires the watcher's empty-query branch, which refills
     * modelArrayList from buffer.
     */
    override fun onDetach() {
        super.onDetach()
        if (rootView != null) {
            rootView!!.findViewById<EditText>(R.id.edtSearch).setText("")
        }
    }

    private fun showData() {
        try {
            // Fills buffer before the adapter and watcher exist, so the first search already has
            // the full set to filter.
            buffer.addAll(if (!modelArrayList.isEmpty()) modelArrayList else ArrayList())
            setAdapter()
            val editText = rootView!!.findViewById<EditText>(R.id.edtSearch)
            editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // A non-empty query shows only the matches. An empty one restores all of
                    // buffer.
                    if (!s.toString().equals("", ignoreCase = true)) {
                        val filterList = filter(buffer, s.toString())

                        modelArrayList.clear()
                        // Keep the sheet expanded to its current height while the list shrinks
                        val fragmentView: View = view!!
                        val parent = fragmentView.parent as View
                        val behavior = (parent.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>
                        behavior.peekHeight = fragmentView.measuredHeight
                        parent.setBackgroundColor(Color.WHITE)

                        modelArrayList.addAll(filterList)


                        // Shows the no-data view only when the query matched nothing. For example,
                        // with items "Red" and "Green" the query "x" leaves zero rows and shows
                        // it.
                        if (modelArrayList.isNotEmpty())
                            rootView!!.findViewById<TextView>(R.id.ivNoDataFound).visibility =
                                View.GONE
                        else rootView!!.findViewById<TextView>(R.id.ivNoDataFound).visibility =
                            View.VISIBLE

                        rootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
                    } else {
                        // Empty-query path: the full list comes back from buffer. The no-data view
                        // is made visible only when buffer itself is empty.
                        if (modelArrayList.isNotEmpty())
                            modelArrayList.clear()
                        modelArrayList.addAll(buffer)
                        rootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
                        if (modelArrayList.isEmpty()) rootView!!.findViewById<TextView>(R.id.ivNoDataFound).visibility =
                            View.VISIBLE

                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs before onCreateView, so showData uses the values restored from arguments. When the
     * empty constructor is used without arguments, the fields keep their defaults and isFrom stays
     * uninitialised until something reads it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            @Suppress("UNCHECKED_CAST")
            modelArrayList = it.getSerializable("data") as ArrayList<CommonModel>
            pos = it.getInt("pos")
            isFrom = it.getString("from")!!
        }
    }

    private fun setAdapter() {
        try {
            val recyclerView: RecyclerView = rootView!!.findViewById(R.id.recyclerView)

            val itemDecor = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
            rootView!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecor)

            // The adapter holds the modelArrayList reference itself, which is why the search code
            // edits that list rather than replacing it.
            rootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = RecyclerAdapter(
                activity!!,
                this.modelArrayList, object : RecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, data: BaseData, type: String) {
                        data as CommonModel
                        // With "activity" the host activity must implement UpdateDataListener. Any
                        // other value casts parentFragment instead. A host that does not implement
                        // it makes the cast throw.
                        if (isFrom == "activity")
                            (activity as UpdateDataListener).onUpdate(pos!!, data)
                        else
                            (parentFragment as UpdateDataListener).onUpdate(pos!!, data)
                        // Dismisses only after the host has been told of the choice.
                        dismiss()
                    }
                })
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager?.isAutoMeasureEnabled = true

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            val displayMetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            dialog!!.window!!.setGravity(Gravity.BOTTOM)
            // Width matches the screen and height is 90% of the display. For example, 2000 px tall
            // gives 1800 px.
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (displayMetrics.heightPixels * 0.9).toInt()
            )
            // A transparent window background means only the sheet's own layout is drawn.
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.window!!.attributes.windowAnimations =
                R.style.DialogAnimation
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {


        // Builds the Material dialog with the theme returned by getTheme.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
}
