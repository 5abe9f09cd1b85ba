/*
 * Shows one job vacancy on a tablet layout: a title block, a list of title/value info rows and a
 * linkified description, all read from the model passed in the fragment arguments. fillUI builds
 * the info rows once into infoViewContainer. buildInfoForConfiguration then places those same view
 * objects either in one vertical column or split across two columns, and it runs again on each
 * configuration change. Share, email-row taps and the phone button go to the host activity only
 * when it implements JobDetailsFragmentInteraction; otherwise they do nothing.
 */
package com.quadelor.main.job.details

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.span.ViewUtils
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.widget.TitleValueView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlin.math.ceil

@InjectLayout(R.layout.fragment_job_details_tablet)
class JobVacancyTabletDetailsFragment : BaseFragment() {

    /**
     * The key "model" matches the argument key written by getInstance. While this is null, fillUI
     * builds nothing and the layout keeps its defaults.
     */
    @Arg("model")
    @State("model")
    private var mModel: JobVacancyModel? = null

    @JvmField
    @BindView(R.id.phone_button)
    var phoneButton: FloatingActionButton? = null

    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null

    @JvmField
    @BindView(R.id.horizontal_container)
    var horizontalContainer: LinearLayout? = null

    @JvmField
    @BindView(R.id.vertical_container)
    var verticalContainer: LinearLayout? = null

    @JvmField
    @BindView(R.id.vertical_container_1)
    var firstPartContainer: LinearLayout? = null

    @JvmField
    @BindView(R.id.vertical_container_2)
    var secondPartContainer: LinearLayout? = null

    @JvmField
    @BindView(R.id.auto_title_text_view)
    var titleTextView: TextView? = null

    @JvmField
    @BindView(R.id.auto_date_text_view)
    var dateTextView: TextView? = null

    @JvmField
    @BindView(R.id.auto_price_text_view)
    var priceTextView: TextView? = null

    @JvmField
    @BindView(R.id.description)
    var descriptionTextView: TextView? = null

    @JvmField
    @BindView(R.id.coordinator_layout)
    var mainLayout: CoordinatorLayout? = null

    /**
     * Holds the built rows in display order. On rotation these same views are moved between the
     * containers rather than recreated.
     */
    private val infoViewContainer = ArrayList<TitleValueView>()

    /**
     * Set only when the attaching activity implements the interface, and cleared on detach, so
     * callbacks that arrive later are silently dropped.
     */
    private var listener: JobDetailsFragmentInteraction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onCreateOptionsMenu is never called and the share action never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is JobDetailsFragmentInteraction) {
            listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Android calls this only when the activity handles configuration changes itself. It
        // re-lays out the existing rows without rebuilding them from the model.
        buildInfoForConfiguration(newConfig.orientation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(toolbar)
        // The title is set after initToolbar so it is not overwritten by whatever that setup
        // applies.
        toolbar!!.setTitle(getString(R.string.title_job))
        fillUI()
    }

    private fun fillUI() {
        // Clearing first keeps a repeated fillUI from appending a second copy of every row.
        infoViewContainer.clear()
        if (mModel != null) {
            buildTitle()
            buildInformationSection()
            buildDescriptionSection()
            // The starting layout follows the activity's current orientation. Later changes arrive
            // through onConfigurationChanged.
            buildInfoForConfiguration(activity!!.resources.configuration.orientation)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (isAdded) {
                    activity!!.finish()
                }
            }

            R.id.share -> {
                if (listener != null && mModel != null) {
                    // Sharing needs both a listener and a model. The text itself comes from the
                    // model.
                    listener!!.onShare(mModel!!.getShareText())
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun buildTitle() {
        // Each field is written only when non-empty, so a missing value leaves the layout's own
        // text in place.
        if (mModel!!.title.isNotNullOrEmpty()) {
            titleTextView!!.text = mModel!!.title
        }

        if (mModel!!.dateNumber.isNotNullOrEmpty()) {
            dateTextView!!.text = mModel!!.dateNumber
        }

        if (mModel!!.payment.isNotNullOrEmpty()) {
            priceTextView!!.text = mModel!!.payment
        }
    }

    private fun buildInformationSection() {
        // ПОДСЕКЦИЯ <Кто разместил>
        if (mModel!!.contactName.isNotNullOrEmpty()) {
            infoViewContainer.add(
                addSection(
                    getString(R.string.contact_face),
                    mModel!!.contactName,
                    R.drawable.ic_person,
                    false
                )
            )
        }
        // Each email becomes its own clickable row. Entries that fail Android's EMAIL_ADDRESS
        // pattern are dropped without notice.
        if (!mModel!!.emails.isEmpty()) {
            for (email in mModel!!.emails) {
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    infoViewContainer.add(
                        addSection(
                            getString(R.string.email),
                            email,
                            R.drawable.ic_mail,
                            true
                        )
                    )
                }
            }
        }

        // ПОДСЕКЦИЯ <Требования к соискателю>
        if (mModel!!.address.isNotNullOrEmpty()) {
            infoViewContainer.add(
                addSection(
                    getString(R.string.section_address),
                    mModel!!.address,
                    R.drawable.ic_location_2,
                    false
                )
            )
        }
        // These rows pass a null icon, so addSection leaves the icon unset.
        if (mModel!!.employment.isNotNullOrEmpty()) {
            infoViewContainer.add(
                addSection(
                    getString(R.string.employment),
                    mModel!!.employment,
                    null,
                    false
                )
            )
        }
        if (mModel!!.experience.isNotNullOrEmpty()) {
            infoViewContainer.add(
                addSection(
                    getString(R.string.experience),
                    mModel!!.experience,
                    null,
                    false
                )
            )
        }
        if (mModel!!.education.isNotNullOrEmpty()) {
            infoViewContainer.add(
                addSection(
                    getString(R.string.education),
                    mModel!!.education,
                    null,
                    false
                )
            )
        }
        if (mModel!!.age.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.age), mModel!!.age, null, false))
        }
        if (mModel!!.sex.isNotNullOrEmpty()) {
            infoViewContainer.add(addSection(getString(R.string.sex), mModel!!.sex, null, false))
        }
    }

    private fun buildDescriptionSection() {
        // > ПОДСЕКЦИЯ <Описание>
        if (mModel!!.description.isNotNullOrEmpty()) {
            // The check is made on the raw description, but the displayed text comes from the
            // formatted version.
            val desc = SpannableString(mModel!!.getFormattedDescription())
            descriptionTextView!!.text = ViewUtils.showLink(desc)
            // Without LinkMovementMethod, the link spans from ViewUtils.showLink would render but
            // not respond to taps.
            descriptionTextView!!.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun buildInfoForConfiguration(mode: Int) {
        // With no rows at all, both layouts are hidden and the containers are left as they were.
        if (infoViewContainer.isEmpty()) {
            verticalContainer!!.visibility = View.GONE
            horizontalContainer!!.visibility = View.GONE
            return
        }

        // All three containers are emptied before adding, because a View that still has a parent
        // cannot be added to another container; Android throws IllegalStateException in that case.
        firstPartContainer!!.removeAllViews()
        secondPartContainer!!.removeAllViews()

        verticalContainer!!.removeAllViews()

        // Any orientation other than portrait, including undefined, uses the two-column layout.
        if (mode == Configuration.ORIENTATION_PORTRAIT) {
            horizontalContainer!!.visibility = View.GONE
            verticalContainer!!.visibility = View.VISIBLE
            for (view in infoViewContainer) {
                verticalContainer!!.addView(view)
            }
        } else {
            horizontalContainer!!.visibility = View.VISIBLE
            verticalContainer!!.visibility = View.GONE
            // Split the sections into two columns, the first one taking the larger half
            val divider = ceil((infoViewContainer.size / 2.0)).toInt()
            for (i in infoViewContainer.indices) {
                if (i < divider) {
                    firstPartContainer!!.addView(infoViewContainer[i])
                } else {
                    secondPartContainer!!.addView(infoViewContainer[i])
                }
            }
        }
    }

    private fun addSection(
        title: String,
        value: String?,
        icon: Int?,
        clickable: Boolean
    ): TitleValueView {
        // This needs an attached activity and throws when called while detached.
        val section = TitleValueView(activity!!)
        section.background = drawable(R.drawable.white_selector)

        if (icon != null) {
            section.setIconImage(icon)
        }

        section.setTitle(title)
        section.value = value
        // Every row shows its divider, whatever its position in the list.
        section.showDivider = true

        if (clickable) {
            // The value is read when the click happens and passed as an empty string if null. The
            // listener is also looked up at click time, so a tap after detach does nothing.
            section.setOnClickListener {
                val interaction = listener
                if (interaction != null) {
                    interaction.onEmailSectionClick(section.value.orEmpty())
                }
            }
        }
        return section
    }

    @OnClick(R.id.phone_button)
    internal fun onPhoneButtonClick() {
        if (listener != null) {
            // The whole phones list is handed over, and the host decides which number to use.
            listener!!.onPhoneButtonClick(mModel!!.phones)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs each time the menu is prepared, so the inflated share icon picks up the theme's
        // toolbarIconColor.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        super.onPrepareOptionsMenu(menu)
    }

    companion object {

        /**
         * This writes the model under "model", the key that mModel's annotations read.
         * putParcelable requires the model to be Parcelable.
         */
        fun getInstance(model: JobVacancyModel): JobVacancyTabletDetailsFragment {
            val jobVacancyDetailsFragment = JobVacancyTabletDetailsFragment()
            val arguments = Bundle()
            arguments.putParcelable("model", model)
            jobVacancyDetailsFragment.arguments = arguments
            return jobVacancyDetailsFragment
        }
    }
}
