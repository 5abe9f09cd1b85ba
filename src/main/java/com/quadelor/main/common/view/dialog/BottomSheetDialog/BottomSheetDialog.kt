/*
 * Shows a list of DialogElement options in a bottom sheet and reports which one the user picks.
 * newInstances puts the elements into the fragment arguments under "data" and shows the sheet.
 * onCreate reads them back into the adapter, and the fragment lifecycle runs it before
 * setupDialog, so the adapter is ready when setupDialog attaches it to the inflated list.
 * setupDialog also registers a callback on the sheet's BottomSheetBehavior that dismisses the
 * dialog once the sheet is hidden. onStart then expands the sheet. A tap posts the element's id on
 * BusProvider and closes the sheet.
 */
package com.quadelor.main.common.view.dialog.BottomSheetDialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.widget.WowRecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetDialog : BottomSheetDialogFragment() {

    var adapter: BottomDialogListAdapter? = null

    var dialogListView: RecyclerView? = null

    var behavior: BottomSheetBehavior<*>? = null

    /**
     * When the user drags the sheet fully out of view, this turns that into a normal dismiss of
     * the dialog.
     */
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.bottom_sheet_layout, null)
        dialog.setContentView(contentView)

        dialogListView = contentView.findViewById<RecyclerView>(R.id.bottom_dialog_list)
        if (dialogListView != null)
            dialogListView!!.layoutManager = LinearLayoutManager(context)
        // Stable ids come from the adapter's getItemId, which returns the row position.
        adapter?.setHasStableIds(true)
        dialogListView?.adapter = adapter
        // This throws if the layout has no view with the bottom_dialog_list id, because
        // dialogListView is force-unwrapped here.
        WowRecyclerView.ItemClickSupport.addTo(dialogListView!!).setOnItemClickListener { recyclerView, position, v ->
            onElementSelected(position)
        }

        // After setContentView, the content's parent is the sheet container. Its CoordinatorLayout
        // params hold the behavior that the callback and onStart need.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            this.behavior = behavior
            this.behavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)
        }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        val params = arguments
        // Arguments must contain "data", which newInstances supplies. Without arguments, the !!
        // throws.
        val data = params!!.getParcelableArrayList<DialogElement>("data")
        adapter = BottomDialogListAdapter(context!!, data)
    }

    override fun onStart() {
        super.onStart()
        // If no BottomSheetBehavior was found in setupDialog, behavior is null and the sheet keeps
        // its default state.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
    private fun onElementSelected(position: Int) {
        val element = adapter!!.getDialogElement(position)
        // The element is null only when the adapter's list is null. In that case nothing is
        // posted, but the sheet still closes.
        if(element != null)
            BusProvider.post(OnBottomDialogElementSelectedEvent(element.id))
        dismiss()
    }

    companion object {


        fun newInstances(elements: ArrayList<DialogElement>, manager: FragmentManager) {
            val dialog = BottomSheetDialog()
            val params = Bundle()
            params.putParcelableArrayList("data", elements)
            dialog.arguments = params
            dialog.show(manager, dialog.tag)
        }
    }

}
