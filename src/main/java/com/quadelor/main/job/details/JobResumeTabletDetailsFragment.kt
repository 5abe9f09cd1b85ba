/*
 * Shows a job resume model on a tablet as a title row, a set of detail sections, an experience row
 * and a phone button. The model comes from the "model" bundle entry that getInstance writes.
 * onViewCreated fills the title and builds the section views once into infoViewContainer.
 * buildInfoForConfiguration then places those same views in one vertical list in portrait, or in
 * two columns otherwise, and runs again on each configuration change. Share, email and phone
 * actions go to the host activity only if it implements JobDetailsFragmentInteraction; that
 * reference is held between onAttach and onDetach.
 */
package com.quadelor.main.job.details

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import butterknife.BindView
import butterknife.OnClick
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.widget.TitleValueView
import com.google.android.material.floatingactionbutton.FloatingActionButton

@InjectLayout(R.layout.fragment_job_details_tablet)
class JobResumeTabletDetailsFragment : BaseFragment() {

    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.coordinator_layout)
    var mainLayout: CoordinatorLayout? = null

    @JvmField
    @BindView(R.id.auto_title_text_view)
    var titleTextView: TextView? = null
    @JvmField
    @BindView(R.id.auto_price_text_view)
    var priceTextView: TextView? = null
    @JvmField
    @BindView(R.id.auto_date_text_view)
    var dateTextView: TextView? = null
    @JvmField
    @BindView(R.id.experience)
    var experienceView: TitleValueView? = null

    @JvmField
    @BindView(R.id.description)
    var descriptionTextView: TextView? = null

    @JvmField
    @BindView(R.id.vertical_container)
    var verticalContainer: LinearLayout? = null

    @JvmField
    @BindView(R.id.horizontal_container)
    var horizontalContainer: LinearLayout? = null

    @JvmField
    @BindView(R.id.vertical_container_1)
    var firstPartContainer: LinearLayout? = null

    @JvmField
    @BindView(R.id.vertical_container_2)
    var secondPartContainer: LinearLayout? = null

    @JvmField
    @BindView(R.id.phone_button)
    var phoneButton: FloatingActionButton? = null

    /**
     * The key matches the one getInstance writes. While this is null, fillUI does nothing, so the
     * layout keeps its default content.
     */
    @Arg("model")
    @State("model")
    private var model: JobResumeModel? = null


    private var listener: JobDetailsFragmentInteraction? = null
    /**
     * Holds the section views built by buildInformationSection. The same instances are moved
     * between containers on every orientation change rather than being recreated.
     */
    private val infoViewContainer = ArrayList<TitleValueView>()

    companion object {

        // Packs the model into the arguments bundle under "model", the key the model field is
        // annotated with.
        fun getInstance(model: JobResumeModel): JobResumeTabletDetailsFragment {
            val fragment = JobResumeTabletDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable("model", model)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the share action never appears.
        setHasOptionsMenu(true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Hosts that do not implement the interface leave listener null, so the share, email and
        // phone actions silently do nothing.
        if (activity is JobDetailsFragmentInteraction)
            listener = activity
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Only re-lays out the existing sections for the new orientation; the sections and title are
     * not rebuilt.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        buildInfoForConfiguration(newConfig.orientation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(toolbar)
        toolbar?.title = getString(R.string.title_job)
        fillUI()
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs after the share menu is inflated, so the colouring also reaches the inflated action
        // icon.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Guards against finishing through a fragment that is no longer attached to its
                // activity.
                if (isAdded) {
                    activity?.finish()
                }
            }
            R.id.share -> {
                // Sends the model's ready-made share text to the host.
                if (listener != null && model != null && listener != null) {
                    listener!!.onShare(model!!.shareText)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun fillUI() {
        if (model != null) {
            buildTitle()
            buildInformationSection()
            // Uses the orientation in effect right now, so the first layout matches the screen
            // without waiting for a configuration change.
            buildInfoForConfiguration(activity!!.resources.configuration.orientation)
        }
    }

    private fun buildTitle() {
        val jobModel = model!!
        // Empty or null fields are skipped, leaving whatever text the layout defines.
        if (jobModel.title.isNotNullOrEmpty())
            titleTextView!!.text = jobModel.title
        if (jobModel.dateNumber.isNotNullOrEmpty())
            dateTextView!!.text = jobModel.dateNumber
        if (jobModel.payment.isNotNullOrEmpty())
            priceTextView!!.text = jobModel.payment
    }

    private fun buildInformationSection() {
        val jobModel = model!!
        // Clearing first prevents duplicate sections if fillUI runs more than once.
        infoViewContainer.clear()

        if (jobModel.contactName.isNotNullOrEmpty())
            infoViewContainer.add(addSection(getString(R.string.contact_face), jobModel.contactName!!, R.drawable.ic_person, false))
        if (jobModel.emails.isNotEmpty()) {
            for (email in jobModel.emails) {
                // Each address that matches Android's EMAIL_ADDRESS pattern gets its own clickable
                // section. Non-matching entries are dropped, so a list of only invalid addresses
                // produces no email row.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    infoViewContainer.add(addSection(getString(R.string.email), email, R.drawable.ic_mail, true))
            }
        }
        if (jobModel.education.isNotNullOrEmpty())
            infoViewContainer.add(addSection(getString(R.string.education), jobModel.education!!, null, false))
        if (jobModel.age.isNotNullOrEmpty())
            infoViewContainer.add(addSection(getString(R.string.age), jobModel.age!!, null, false))
        // Experience uses a fixed view from the layout, not infoViewContainer, so it never moves
        // between columns.
        if (jobModel.experience.isNotNullOrEmpty()) {
            experienceView!!.setValue(jobModel.experience!!)
            experienceView!!.visibility = View.VISIBLE
        } else {
            experienceView!!.visibility = View.GONE
        }
    }

    private fun buildInfoForConfiguration(configuration: Int) {
        // With no sections at all, both layouts are hidden instead of showing an empty block.
        if (infoViewContainer.isEmpty()) {
            verticalContainer!!.visibility = View.GONE
            horizontalContainer!!.visibility = View.GONE
        } else {
            // Every possible parent is emptied first because the same section views are re-added.
            // Calling addView on a view that still has a parent throws IllegalStateException.
            firstPartContainer!!.removeAllViews()
            secondPartContainer!!.removeAllViews()
            verticalContainer!!.removeAllViews()

            if (configuration == Configuration.ORIENTATION_PORTRAIT) {
                horizontalContainer!!.visibility = View.GONE
                verticalContainer!!.visibility = View.VISIBLE
                for (v in infoViewContainer) {
                    verticalContainer!!.addView(v)
                }
            } else {
                horizontalContainer!!.visibility = View.VISIBLE
                verticalContainer!!.visibility = View.GONE

                // Split sections into two columns, the first one taking the extra item
                val marker = Math.ceil(infoViewContainer.size / 2.0).toInt()
                // With 5 sections, marker = ceil(2.5) = 3, so indices 0–2 go left and 3–4 go
                // right. With 4 sections the split is 2 and 2.
                for (index in 0 until infoViewContainer.size) {
                    if (index < marker) {
                        firstPartContainer!!.addView(infoViewContainer[index])
                    } else {
                        secondPartContainer!!.addView(infoViewContainer[index])
                    }
                }
            }
        }
    }

    /**
     * Builds one titled row with the shared selector background. A null icon leaves the icon
     * unset. A clickable row reports its displayed value to the listener on tap, or "" when
     * getValue returns null.
     */
    private fun addSection(title: String, value: String, icon: Int?, clickable: Boolean): TitleValueView {
        val section = TitleValueView(activity!!)
        section.background = ResourcesCompat.getDrawable(context!!.resources, R.drawable.white_selector, null)

        if (icon != null)
            section.setIconImage(icon)
        section.setTitle(title)
        section.setValue(value)
        section.setShowDivider(true)

        if (clickable)
            section.setOnClickListener {
                listener?.onEmailSectionClick(section.getValue() ?: "")
            }

        return section
    }

    @OnClick(R.id.phone_button)
    fun onPhoneButtonClick() {
        // The listener is read at click time, so a click after onDetach is ignored.
        listener?.onPhoneButtonClick(model!!.phones)
    }
}
