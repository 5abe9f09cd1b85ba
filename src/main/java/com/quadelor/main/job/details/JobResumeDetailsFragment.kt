/*
 * Shows one job resume model as a detail screen with a collapsing toolbar, a header image and
 * title, contact and information rows, a phone button and an optional banner carousel.
 * onViewCreated sets up the toolbar, then fillUI runs the builders in order: title, contacts,
 * information, visibility, and finally the banner. Share, email-row taps and phone taps are not
 * handled here; they are passed to the host activity through the listener captured in onAttach.
 * The model is stored under the key "model", which both getInstance and the @Arg and @State
 * annotations use.
 */
package com.quadelor.main.job.details

import android.app.Activity
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.banners.views.BannerCarouselView
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.widget.TitleValueView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso

import me.grantland.widget.AutofitHelper

@InjectLayout(R.layout.fragment_job_details)
class JobResumeDetailsFragment : BaseFragment() {

    /**
     * When this is null, fillUI does nothing, so every builder below relies on that check before
     * its own !! access.
     */
    @Arg("model")
    @State("model")
    private var mModel: JobResumeModel? = null

    @JvmField
    @BindView(R.id.coordinator_layout)
    var mainLayout: CoordinatorLayout? = null
    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.collapsing_toolbar)
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    @JvmField
    @BindView(R.id.appbar)
    var appBarLayout: AppBarLayout? = null

    @JvmField
    @BindView(R.id.banner_container)
    var bannerContainer: LinearLayout? = null
    @JvmField
    @BindView(R.id.description_container)
    var descriptionContainer: LinearLayout? = null
    @JvmField
    @BindView(R.id.information_container)
    var informationContainer: LinearLayout? = null
    @JvmField
    @BindView(R.id.contacts_container)
    var contactsContainer: LinearLayout? = null

    @JvmField
    @BindView(R.id.phone_button)
    var phoneButton: FloatingActionButton? = null
    @JvmField
    @BindView(R.id.description_text_view)
    var descriptionTextView: TextView? = null

    //Item details
    @JvmField
    @BindView(R.id.details_title_text_view)
    var titleTextView: TextView? = null
    @JvmField
    @BindView(R.id.details_info_text_view)
    var subTitleTextView: TextView? = null
    @JvmField
    @BindView(R.id.imageBig)
    var bigImage: ImageView? = null

    /**
     * Set only when the host activity implements the interface, so share, email and phone actions
     * are silently dropped for any other host, and also after detach.
     */
    private var listener: JobDetailsFragmentInteraction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked and the share item never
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set on the collapsing layout rather than the toolbar, and the icon-colour
        // change is wired up only after fillUI has filled the content.
        initToolbar(toolbar)
        collapsingToolbarLayout!!.title = resources.getString(R.string.title_job)
        fillUI()
        initCollapsingToolbarIconColorChange(collapsingToolbarLayout, appBarLayout, toolbar)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Runs on every menu preparation, so the action icons are recoloured each time the menu is
        // rebuilt, not just once.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation finishes the whole host activity; the isAdded check keeps activity!!
            // from throwing when the fragment is detached.
            android.R.id.home -> {
                if (isAdded) {
                    activity!!.finish()
                }
            }
            R.id.share -> {
                if (listener != null && mModel != null) {
                    listener!!.onShare(mModel!!.shareText)
                }
            }
        }
        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun fillUI() {
        if (mModel != null) {
            buildTitle()
            buildContactsSection()
            buildInformationSection()
            updateUIVisibility()
            addBanner()
        }
    }

    private fun buildTitle() {
        val model = mModel!!
        if (model.title.isNotNullOrEmpty()) {
            // Autofit is attached only when a title exists; otherwise the view keeps its layout
            // text and updateUIVisibility hides it.
            AutofitHelper.create(titleTextView!!)
            titleTextView!!.text = model.title
        }
        if (model.dateNumber.isNotNullOrEmpty()) {
            subTitleTextView!!.text = model.dateNumber
        }

        // Both an empty icon string and a failed download end with the same placeholder_work
        // drawable, the latter through Picasso's error().
        if (model.icon.isNotEmpty()) {
            Picasso.get().load(model.icon)
                    .error(R.drawable.placeholder_work)
                    .into(bigImage)
        } else {
            bigImage!!.setImageResource(R.drawable.placeholder_work)
        }
    }

    private fun buildContactsSection() {
        val model = mModel!!
        if (model.contactName.isNotNullOrEmpty()) {
            contactsContainer!!.addView(addSection(getString(R.string.contact_face), model.contactName, R.drawable.ic_person, false))
        }
        // Each email is checked against Patterns.EMAIL_ADDRESS, and entries that fail get no row
        // at all. Email rows are the only clickable sections.
        if (model.emails.isNotEmpty()) {
            model.emails.forEach {
                if (Patterns.EMAIL_ADDRESS.matcher(it).matches()) {
                    contactsContainer!!.addView(addSection(getString(R.string.email), it, R.drawable.ic_mail, true))
                }
            }
        }
    }

    private fun buildInformationSection() {
        val model = mModel!!
        if (model.payment.isNotNullOrEmpty()) {
            // Information rows are passed a null icon, so addSection leaves their icon unset.
            informationContainer!!.addView(addSection(getString(R.string.salary), model.payment, null, false))
        }
        if (model.experience.isNotNullOrEmpty()) {
            informationContainer!!.addView(addSection(getString(R.string.experience), model.experience, null, false))
        }
        if (model.education.isNotNullOrEmpty()) {
            informationContainer!!.addView(addSection(getString(R.string.education), model.education, null, false))
        }
        if (model.age.isNotNullOrEmpty()) {
            informationContainer!!.addView(addSection(getString(R.string.age), model.age, null, false))
        }
    }

    private fun updateUIVisibility() {
        val model = mModel!!
        UIController.switchViewState(titleTextView, model.title.isNotNullOrEmpty())
        UIController.switchViewState(subTitleTextView, model.dateNumber.isNotNullOrEmpty())
        // A container is shown only when its childCount exceeds 1, and that count includes any
        // children it has from the layout. For example, if a container starts empty, a single
        // contact row gives a count of 1 and the section stays hidden; two rows give a count of 2
        // and it is shown.
        UIController.switchViewState(contactsContainer, contactsContainer!!.childCount > 1)
        UIController.switchViewState(informationContainer, informationContainer!!.childCount > 1)

        if (!model.hasPhones()) {
            // The button is removed from the coordinator rather than hidden, so onPhoneButtonClick
            // cannot fire when there are no phones.
            mainLayout!!.removeView(phoneButton)
        }
    }

    /**
     * Builds a row but does not attach it; each caller adds it to its own container. A click
     * reports the row's value at click time, or an empty string if that value is null.
     */
    private fun addSection(title: String, value: String?, iconRes: Int?, clickable: Boolean): TitleValueView {
        val section = TitleValueView(activity!!)
        section.background = ResourcesCompat.getDrawable(context!!.resources, R.drawable.white_selector, requireContext().theme)
        if (iconRes != null) {
            section.setIconImage(iconRes)
        }
        section.title = title
        section.value = value
        section.setShowDivider(true)

        if (clickable) {
            section.setOnClickListener {
                listener?.onEmailSectionClick(section.value ?: "")
            }
        }
        return section
    }

    private fun addBanner() {
        // Asks for the JOB_DETAILS placement, passing false and the tablet flag as given. The
        // method returns without adding anything when there is no banner or the fragment has no
        // context.
        val banner = BannerManager.getBannerInfo(BannerPlace.JOB_DETAILS, false, isTablet)
        if (banner == null || context == null) {
            return
        }
        BannerCarouselView(context!!).apply {
            setBanners(banner)
            // The safe call skips adding the carousel if the container was not bound.
            bannerContainer?.addView(this)
        }
    }

    @OnClick(R.id.phone_button)
    internal fun onPhoneButtonClick() {
        // The phone list is forwarded unchanged; choosing or dialling a number is left to the
        // host.
        listener?.onPhoneButtonClick(mModel!!.phones)
    }

    companion object {
        fun getInstance(model: JobResumeModel): JobResumeDetailsFragment {
            val fragment = JobResumeDetailsFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("model", model)
            }
            return fragment
        }
    }

}
