/*
 * Shows a dialog that lists area options as rows with checkboxes, lets the user toggle single rows
 * or select and clear all of them, and posts the chosen areas on the bus when done is tapped.
 * getInstance puts the options and an earlier selection into the argument bundle, and onCreate
 * reads them back. onCreateView inflates the layout and binds its views, and onViewCreated then
 * attaches the adapter and the button listeners. The fragment's selectedAreas list is the one
 * selection state: the inner adapter reads and edits it, and the button handlers clear or fill it.
 */
package com.quadelor.main.estate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.common.view.adapter.Selectable
import com.quadelor.main.estate.event.OnAreasSelectedEvent
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.widget.WowRecyclerView

class SelectAreaDialog : DialogFragment(), View.OnClickListener {

    protected var areaOptions: ArrayList<StringPair>? = null
    /**
     * Shared selection state, created empty in onCreate and edited by both the adapter and
     * onClick.
     */
    private var selectedAreas: ArrayList<StringPair>? = null

    @JvmField
    @BindView(R.id.deselect_all)
    var mDeselectButton: View? = null

    @JvmField
    @BindView(R.id.select_all)
    var mSelectAllButton: View? = null

    @JvmField
    @BindView(R.id.list)
    var mList: WowRecyclerView? = null

    @JvmField
    @BindView(R.id.done_button)
    var mDoneButton: TextView? = null

    private var mAdapter: DialogAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created even when no arguments are set, so it is non-null from here on.
        selectedAreas = ArrayList()

        if (getArguments() != null) {
            areaOptions = arguments!!.getParcelableArrayList("areas")
            // The earlier selection is copied element by element, so later toggling never changes
            // the caller's list.
            if (isNotNullOrEmpty(arguments!!.getParcelableArrayList<StringPair>("selected_areas")))
                selectedAreas!!.addAll(arguments!!.getParcelableArrayList<StringPair>("selected_areas")!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog!!.window!!
        // Requested here, before the dialog sets its content view, which is when Android allows
        // window features to be requested.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        val rootView = inflater.inflate(R.layout.dialog_select_area, null)
        // Fills the four bound view fields that fillUI dereferences with !!.
        ButterKnife.bind(this, rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fillUI()
    }

    private fun fillUI() {
        if (mAdapter == null) {
            mList!!.layoutManager = LinearLayoutManager(activity)
            mAdapter = DialogAdapter()
            // Stable ids must be set before the adapter is attached, because RecyclerView rejects
            // the change once it has observers.
            mAdapter!!.setHasStableIds(true)
            mList!!.adapter = mAdapter
        }

        mSelectAllButton!!.setOnClickListener(this)
        mDeselectButton!!.setOnClickListener(this)
        mDoneButton!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.select_all -> {
                // Clearing first avoids duplicates: with options A, B, C and A already selected,
                // the result is A, B, C, not A, A, B, C.
                mAdapter!!.clear()
                selectedAreas!!.addAll(areaOptions!!)
                mAdapter!!.notifyDataSetChanged()
            }

            R.id.deselect_all -> {
                mAdapter!!.clear()
                mAdapter!!.notifyDataSetChanged()
            }

            R.id.done_button -> {
                // Posts the fragment's own selection list, not a copy, and then closes the dialog.
                BusProvider.post(OnAreasSelectedEvent(selectedAreas!!))
                dialog!!.dismiss()
            }

        }
    }

    /**
     * Rows come from areaOptions by position. Every Selectable method works on the fragment's
     * selectedAreas, so the checked state outlives recycled rows.
     */
    inner class DialogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Selectable<StringPair> {

        override fun getSelected(): List<StringPair> = selectedAreas ?: emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(activity).inflate(R.layout.item_list_multiple_choise, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ViewHolder).BindView(areaOptions!![position])
        }

        override fun getItemCount(): Int {
            return areaOptions!!.size
        }

        override fun setSelected(item: StringPair) {
            selectedAreas?.add(item)
        }

        override fun setUnselected(item: StringPair) {
            // Removes the first element equal to the item, as judged by StringPair's equals.
            selectedAreas?.remove(item)
        }

        override fun isSelected(item: StringPair): Boolean {
            return selectedAreas?.contains(item) ?: false
        }

        override fun clear() {
            selectedAreas!!.clear()
        }

        override fun selectionCount(): Int {
            return selectedAreas!!.size
        }

        override fun getItemId(position: Int): Long {
            // Each id is its row position, which stays stable only while areaOptions keeps its
            // order.
            return position.toLong()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            @JvmField
            @BindView(R.id.text)
            var textView: TextView? = null

            @JvmField
            @BindView(R.id.checkbox)
            var checkBox: CheckBox? = null

            init {
                ButterKnife.bind(this, itemView)
            }

            /**
             * A null pair leaves the row as it is. The label is set only when second is non-empty.
             */
            fun BindView(pair: StringPair?) {
                if (pair != null) {
                    if (isNotNullOrEmpty(pair.second)) {
                        textView!!.text = pair.second
                    }
                    itemView.setOnClickListener {
                        // Toggles membership, then refreshes every row so each checkbox is re-read
                        // from the selection.
                        if (!isSelected(pair)) setSelected(pair)
                        else setUnselected(pair)
                        notifyDataSetChanged()
                    }

                    // Checkbox taps are routed through the row so toggling happens in one place
                    checkBox!!.setOnClickListener({
                        itemView.performClick()
                    })

                    // Recomputed on every bind, because a holder may have shown a different pair
                    // before.
                    if (isSelected(pair)) {
                        checkBox!!.isChecked = true
                    } else {
                        checkBox!!.isChecked = false
                    }
                }
            }


        }
    }

    companion object {
        /**
         * Stores both lists under the keys that onCreate reads back.
         */
        fun getInstance(areasOptions: ArrayList<StringPair>, selectedAreasBefore: ArrayList<StringPair>): SelectAreaDialog {
            val dialog = SelectAreaDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("areas", areasOptions)
            bundle.putParcelableArrayList("selected_areas", selectedAreasBefore)
            dialog.arguments = bundle
            return dialog
        }
    }
}
