/*
 * Lets the user edit a map search filter form and sends it back when they tap search. The form
 * arrives in the fragment arguments (see getInstance) and is also kept as saved state under the
 * key request_form. onCreateView binds the widgets, builds the seven day buttons, wires the
 * listeners and then copies the form into the widgets. Search copies the widgets back into the
 * form, stores it in MapRequestFilter, posts OnMapFilterCreatedEvent and finishes the host
 * activity. The workDays array is shared state: day taps write to it, and the search handler hands
 * it to the form.
 */
package com.quadelor.main.catalog.search

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat

import com.appyvet.rangebar.RangeBar
import com.quadelor.main.R
import com.quadelor.main.catalog.api.GetMapFilterRequestForm
import com.quadelor.main.catalog.utils.MapRequestFilter
import com.quadelor.main.common.events.OnMapFilterCreatedEvent
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.SquareTextView
import com.quadelor.main.widget.common.TextView
import com.rengwuxian.materialedittext.MaterialEditText

import java.util.ArrayList

import net.cachapa.expandablelayout.ExpandableLayout

@InjectContent(R.layout.fragment_map_filter)
class MapFilterFragment : BaseFourStatesFragment() {
    private var etKeyWords: MaterialEditText? = null
    private var sbRemotness: RangeBar? = null
    private var sbWorkTime: RangeBar? = null
    private var tvRemotness: TextView? = null
    private var tvWorkTime: TextView? = null
    private var containerCheckPhone: RelativeLayout? = null
    private var containerCheckPhoto: RelativeLayout? = null
    private var cbPhone: CheckBox? = null
    private var cbPhoto: CheckBox? = null
    private var btnSearch: Button? = null
    /**
     * Day buttons in index order 0..6; each button's tag holds its own index.
     */
    private var days: ArrayList<SquareTextView>? = null
    /**
     * Per-day selection, parallel to days; setDay is the only code that writes it.
     */
    private var workDays: BooleanArray? = null
    private var cbWorkTime: CheckBox? = null
    private var containerWorkTime: RelativeLayout? = null;
    private var workContainerAnimator: ExpandableLayout? = null;

    /**
     * Must not be null once the views exist, because every form access below uses !!.
     */
    @State("request_form")
    @Arg("request_form")
    private var requestForm: GetMapFilterRequestForm? = null

    override fun getSection() = FAManager.Section.CATALOG

    override fun getScreenName(): String = "Map filter"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendFAScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        root: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, root, savedInstanceState)
        if (view != null) {
            etKeyWords = view.findViewById(R.id.et_key_words)
            sbRemotness = view.findViewById(R.id.sb_remoteness)
            sbWorkTime = view.findViewById(R.id.rsb_work_time)
            tvRemotness = view.findViewById(R.id.tv_remoteness)
            tvWorkTime = view.findViewById(R.id.tv_work_time)
            containerCheckPhone = view.findViewById(R.id.container_check_phone)
            containerCheckPhoto = view.findViewById(R.id.container_check_photo)
            cbPhone = view.findViewById(R.id.cb_with_phone)
            cbPhoto = view.findViewById(R.id.cb_with_photo)
            btnSearch = view.findViewById(R.id.btn_search)
            cbWorkTime  = view.findViewById(R.id.cb_with_work_time);
            containerWorkTime = view.findViewById(R.id.container_check_work_time);
            workContainerAnimator = view.findViewById(R.id.work_time_container_animator)
            // Must run before implementValuesFromRequest, because setDay indexes into days and
            // workDays.
            initDays(view)
        }
        // Listeners are wired before the values are loaded. Setting cbWorkTime to a new checked
        // value then fires its listener, so the expandable work-time block opens or closes to
        // match the form.
        initUI()
        implementValuesFromRequest()
        injectViews(view!!)
        showContent()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableToolbar(true, false)
        setHasOptionsMenu(true)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_default, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (isAdded) {
                    // Closes the screen without writing anything back to the form.
                    activity!!.finish()
                }
            }
            R.id.menu_default -> {
                // Restores the form's defaults, then reloads every widget so the screen shows
                // them.
                requestForm!!.resetToDefault()
                implementValuesFromRequest()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRetryClick() {
    }

    private fun initUI() {
        btnSearch!!.setOnClickListener {
            createMapFilterRequest()
        }
        sbRemotness!!.setOnRangeBarChangeListener { _, _, _, _, _ ->
            showRemotness()
        }
        sbWorkTime!!.setOnRangeBarChangeListener { _, _, _, _, _ ->
            showWorkTime()
        }
        // Tapping anywhere on a row flips its checkbox, so the whole row works as the toggle
        // target.
        containerCheckPhone!!.setOnClickListener {
            cbPhone!!.isChecked = !cbPhone!!.isChecked
        }
        containerCheckPhoto!!.setOnClickListener {
            cbPhoto!!.isChecked = !cbPhoto!!.isChecked
        }
        containerWorkTime!!.setOnClickListener {
            cbWorkTime!!.isChecked = !cbWorkTime!!.isChecked
        }
        // Shows or hides the hours range bar block to follow the work-time checkbox.
        cbWorkTime!!.setOnCheckedChangeListener { _, state ->
            if(state) {
                workContainerAnimator!!.expand()
            } else {
                workContainerAnimator!!.collapse()
            }
        }
        showRemotness()
        showWorkTime()
    }

    private fun initDays(view: View) {
        days = ArrayList()
        workDays = BooleanArray(7)
        // Day views are looked up by id name: day_1 .. day_7
        for (i in 0..6) {
            val dayTagName = "day_${i + 1}"
            // Resolves the id by name at runtime; the !! throws if the layout lacks a matching
            // view.
            val day: SquareTextView = view.findViewById<SquareTextView>(resources.getIdentifier(dayTagName, "id", context!!.packageName))!!
            // A single click handler serves all seven buttons; it reads the tag to find its day
            // and flips that day's current value.
            day.tag = i
            day.setOnClickListener { v ->
                setDay(v.tag as Int, !workDays!![v.tag as Int])
            }
            days!!.add(day)
        }
    }

    private fun showWorkTime() {
        // A span shorter than 24 steps shows a from–to text; a full span shows the all-day text.
        // For example, 9..18 gives a difference of 9 and prints the two hours, while 0..24 gives
        // 24 and prints all day.
        if (sbWorkTime!!.rightIndex - sbWorkTime!!.leftIndex < 24) {
            tvWorkTime!!.text = String.format(getString(R.string.work_time_text), sbWorkTime!!.leftIndex, sbWorkTime!!.rightIndex)
        } else {
            tvWorkTime!!.text = getString(R.string.work_time_all_day);
        }
    }

    private fun showRemotness() {
        // The right index is zero-based, so 1 is added. A pin at index 4 is shown as 5.
        tvRemotness!!.text = String.format(getString(R.string.remotness_text), sbRemotness!!.rightIndex + 1)
    }

    private fun implementValuesFromRequest() {
        etKeyWords!!.setText(requestForm!!.searchQuery)

        // The left pin stays at 0. The stored distance is one more than the right index, so a
        // distance of 5 puts the pin at index 4, mirroring setDistance(rightIndex + 1) below.
        sbRemotness!!.setRangePinsByIndices(0, requestForm!!.distance!!.toInt() - 1)

        sbWorkTime!!.setRangePinsByIndices(requestForm!!.workTimeFrom, requestForm!!.workTimeUpTo)

        cbPhoto!!.isChecked = requestForm!!.isWithPhoto()
        cbPhone!!.isChecked = requestForm!!.isWithPhone()
        cbWorkTime!!.isChecked = requestForm!!.needCheckWorkTime()

        // Reads the form's workDays by the same index as days, so the form's array needs at least
        // seven entries.
        for (i in 0 until days!!.size) {
            setDay(i, requestForm!!.workDays!![i])
        }
    }

    /**
     * Records the day's state, then restyles its button: selected days get the highlighted
     * background and white text, others the plain background and dark text.
     */
    private fun setDay(number: Int, isWorking: Boolean) {
        workDays!![number] = isWorking
        if (workDays!![number]) {
            days!![number].setBackgroundDrawable(getDrawable(R.drawable.bg_filter_day_button_selected))
            days!![number].setTextColor(ResourcesCompat.getColor(context?.resources!!, R.color.white, null))
        } else {
            days!![number].setBackgroundDrawable(getDrawable(R.drawable.bg_filter_day_button))
            days!![number].setTextColor(ResourcesCompat.getColor(context?.resources!!, R.color.dark, null))
        }
    }

    private fun createMapFilterRequest() {
        requestForm!!.setSearchRequest(etKeyWords!!.text!!.toString())
        requestForm!!.setDistance(sbRemotness!!.rightIndex + 1)
        requestForm!!.workTimeFrom = sbWorkTime!!.leftIndex
        requestForm!!.workTimeUpTo = sbWorkTime!!.rightIndex
        // Hands over the same array reference, not a copy, so the form sees the screen's current
        // day selection.
        requestForm!!.workDays = workDays
        requestForm!!.setWithPhoto(cbPhoto!!.isChecked)
        requestForm!!.setWithPhone(cbPhone!!.isChecked)
        requestForm!!.setCheckWorkTime(cbWorkTime!!.isChecked);
        // The form is stored in MapRequestFilter and also broadcast on the bus before the screen
        // closes.
        MapRequestFilter.setRequestForm(requestForm!!)
        BusProvider.post(OnMapFilterCreatedEvent(requestForm!!))
        activity!!.finish()
    }

    private fun getDrawable(id: Int): Drawable? {
        // Loads the drawable without a theme through ResourcesCompat.
        return ResourcesCompat.getDrawable(context?.resources!!, id, null)
    }

    companion object {
        fun getInstance(form: GetMapFilterRequestForm): MapFilterFragment {
            val args = Bundle()
            // Uses the same key that the @Arg field reads, so the new fragment starts with this
            // form.
            args.putParcelable("request_form", form)
            val fragment = MapFilterFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
